/*
 * Checks a 15- or 18-character resident id in steps and returns "yes" or the reason for the first
 * failure: length, digits, a real birth date that is not in the future, the two-digit area prefix,
 * and, for 18 characters, the check character.
 */
package com.obtalor.certification.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验（15位、18位居民身份证）
 */
public class IDCardUtil {

    /**
     * Each weight multiplies the digit at the same place among the first 17; the weighted sum
     * modulo 11 is the index into CHECK_CODES.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * @return "yes" when the number is a valid resident id, else the reason
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!body.matches("[0-9]+")) {
            return idCard.length() == 18 ? "身份证号码前17位应为数字" : "15位身份证号码应全为数字";
        }
        // A 15-digit number holds a two-digit year, so "19" is put in front: digits 6 to 11
        // "850317" become "19850317".
        String birthday = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 0230 instead of rolling them into March.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birthday);
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
            return "身份证生日不在有效范围";
        }
        int area = Integer.parseInt(idCard.substring(0, 2));
        if (area < 11 || area > 91) {
            return "身份证地区编码错误";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            char check = CHECK_CODES[sum % 11];
            // toUpperCase lets a lowercase x match the 'X' that a remainder of 2 selects.
            if (Character.toUpperCase(idCard.charAt(17)) != check) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "yes";
    }
}
