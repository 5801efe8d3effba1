/*
 * Persists per-user certification state through Saver, building every Saver key from a fixed
 * prefix or suffix plus the username, so each user on a device has separate values. Flags are
 * stored as ints in which only 1 means set; any other value, including the 0 default for a missing
 * key, reads as false. setLocalCertifiactionStatus turns an ID number or birthday into a yyyyMMdd
 * string, which getAge later parses to compute the user's age.
 */
package com.obtalor.certification.certification;

import android.content.Context;
import android.text.TextUtils;

import com.obtalor.certification.save.Saver;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RealNameSaver {
	/**
	 * Reads the flag that setLocalCertifiactionStatus writes as 1 or 0.
	 */
	static boolean checkLocalCertifiaction(Context ctx, String username) {
		return Saver.get(ctx, "certifiaction_status" + username, 0) == 1;
	}

	// 先从本地查询生日，有本地生日计算后返回，若本地没有则从本地查询年龄
	public static int getAge(Context ctx, String username) {
		// -1 means no age yet. Both -1 and a computed 0 fall through to the stored age below.
		int age = -1;
		String dateStr = Saver.get(ctx, username + "user_birthday", "");
		if (!TextUtils.isEmpty(dateStr)) {
			GLog.i("dateStr=" + dateStr);
			// 如果不为空，根据用户数字计算年龄
			try {
				// Any parse failure lands in the catch, which resets age to -1 so the stored age
				// is used.
				Date date = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
				Calendar dob = Calendar.getInstance();
				dob.setTime(date);
				Calendar cal = Calendar.getInstance();
				// one day less, so that the birthday itself does not roll back into the month before
				cal.add(Calendar.DAY_OF_MONTH, 1 - dob.get(Calendar.DAY_OF_MONTH));
				// After the day step, the birth month index and birth year are subtracted, so YEAR
				// holds the completed years. With today on day 10 of month index 2 and a birth on
				// day 20 of month index 4, the day step crosses into the month before and the
				// month step borrows a year, so a birth year 23 years back yields 22.
				cal.add(Calendar.MONTH, -dob.get(Calendar.MONTH));
				cal.add(Calendar.YEAR, -dob.get(Calendar.YEAR));
				age = cal.get(Calendar.YEAR);
			} catch (Exception e) {
				e.printStackTrace();
				age = -1;
			}

		}
		// Only reached without a usable birthday. The stored username+"age" value, default 0, is
		// returned as it is.
		if (age <= 0) {
			// 如果本地没有生日，
			age = Saver.get(ctx, username + "age", 0);
		}
		return age;
	}
	
	
	static boolean isAlreadyCheckedCertifiaction(Context ctx, String username) {
		return Saver.get(ctx, "certifiaction_check_flag_" + username, 0) == 1;
	}

	/**
	 * The flag is only ever set to 1 here; nothing in this class clears it.
	 */
	static void setAlreadyCheckedCertifiaction(Context ctx, String username) {
		Saver.set(ctx, "certifiaction_check_flag_" + username, 1);
	}

	public static boolean isRequestServerFaild(Context ctx, String username) {
		return Saver.get(ctx, "RequestServerFaild_" + username, 0) == 1;
	}

	/**
	 * status is stored as given, but only the value 1 reads back as a failed request.
	 */
	public static void setRequestServerFaild(Context ctx, String username, int status) {
		Saver.set(ctx, "RequestServerFaild_" + username, status);
	}

	public static boolean isLocalCertifiaction(Context ctx, String username) {
		return Saver.get(ctx, "isLocalCertifiaction" + username, 0) == 1;
	}

	/**
	 * Like the checked flag, this class can only set it to 1.
	 */
	public static void setLocalCertifiaction(Context ctx, String username) {
		Saver.set(ctx, "isLocalCertifiaction" + username, 1);
	}

	public static void setInLocalCertifiactionStatus(Context ctx, boolean inCertifiaction,
			String username) {
		Saver.set(ctx, "incertifiaction_status_" + username, inCertifiaction ? 1 : 0);
	}

	public static boolean getInLocalCertifiactionStatus(Context ctx, String username) {
		int inCertifiaction = Saver.get(ctx, "incertifiaction_status_" + username, 0);
		return inCertifiaction == 1 ? true : false;
	}

	public static boolean getOverlayInstall(Context ctx, String username) {
		return Saver.get(ctx, "overlay_install_" + username, 0) == 1;
	}
	
	public static void setOverlayInstall(Context ctx,boolean overlayInstall,String username) {
		Saver.set(ctx, "overlay_install_" + username, overlayInstall==true?1:0);
	}
	
	/**
	 * The value is written per user and also into the "certiPi" params group under a key without
	 * the username, so the group keeps only the most recent user's value.
	 */
	public static void setLocalCertifiactionPi(Context ctx, String username, String pi) {
		Saver.set(ctx, "certifiaction_pi_" + username, pi);
		Utils.setParamKey(ctx, "certiPi", "certifiaction_pi_", pi);
	}

	/**
	 * Returns the string "0" when nothing was saved for this user.
	 */
	public static String getLocalCertifiactionPi(Context ctx, String username) {
		return Saver.get(ctx, "certifiaction_pi_" + username, "0");
	}

	/**
	 * An 8-character value is taken as a yyyyMMdd birthday and stored unchanged; any other length
	 * is read as an ID number. Lengths under 14 other than 8 and 15 make substring throw, and a
	 * null value throws on length().
	 */
	public static void setLocalCertifiactionStatus(Context ctx, boolean status,
			String username, String idOrBirthday) {
		if (idOrBirthday.length() != 8) {
			String user_birthday;
			if (idOrBirthday.length() == 15) {
				// 15-digit ids carry the birthday as yyMMdd at 6..12, born in the 1900s
				String user_birthday_yy = "19" + idOrBirthday.substring(6, 8);
				String user_birthday_mm = idOrBirthday.substring(8, 10);
				String user_birthday_day = idOrBirthday.substring(10, 12);
				user_birthday = user_birthday_yy + user_birthday_mm + user_birthday_day;
			} else {
				// Longer IDs carry a 4-digit year at 6..10, so for an 18-character ID the
				// characters at 6 through 13 become the yyyyMMdd string.
				String user_birthday_yy = idOrBirthday.substring(6, 10);
				String user_birthday_mm = idOrBirthday.substring(10, 12);
				String user_birthday_day = idOrBirthday.substring(12, 14);
				user_birthday = user_birthday_yy + user_birthday_mm + user_birthday_day;
			}
			idOrBirthday = user_birthday;
		}
		// Status and birthday are written together, so getAge can work out the age as soon as the
		// status is saved.
		Saver.set(ctx, "certifiaction_status" + username, status ? 1 : 0);
		Saver.set(ctx, username + "user_birthday", idOrBirthday);
	}
}
