/*
 * Routes HTTP and log calls to Support, rewriting request URLs to sandbox test hosts when a local
 * JSON config enables it. The first rewrite reads that config once, and the two static flags then
 * cache the result for every later post call. check, parse and the print methods pass through
 * unchanged.
 */
package com.support.utils;

import android.text.TextUtils;

import com.fxlib.util.android.FAToast;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClientSupport {
	/**
	 * Set only when the config's "测试Log" entry has state true, and never cleared afterwards.
	 */
	private static AtomicBoolean isSandbox=new AtomicBoolean(false);
	/**
	 * Set by the finally block after the first attempt whatever its outcome, so a missing, empty
	 * or malformed config is never read again.
	 */
	private static boolean sandboxChecked=false;
	public static void post1(String command_url, JSONObject json) {
		Support.post1(sandboxUrl(command_url),json);
	}

	public static String post2(String command_url, JSONObject json) {
		return Support.post2(sandboxUrl(command_url),json);
	}

	public  static String check(String command) {
		 return Support.check(command);
	}

	public static String parse(String message, int site) {
		return Support.parse(message,site);
	}

	public static String post3(String command_url, String url, JSONObject jo) {
		return Support.post3(sandboxUrl(command_url),url,jo);
	}

	public static String post4(String url, JSONObject jo) {
		return Support.post4(sandboxUrl(url),jo);
	}

	public static void printI(String tag, String msg) {
		Support.printI(tag,msg);
	}

	public static void printE(String tag, String msg) {
		Support.printE(tag,msg);
	}
	private static String sandboxUrl(String sCommand_url){
		String sCommand_url_new=sCommand_url;
		try {
			GLog.i("isSanbox="+isSandbox);
			GLog.i("isScend="+sandboxChecked);
			if (sandboxChecked) {
				if (isSandbox.get()) {
					// 在第一个"."之前的部分后追加"_test"
					String str=sCommand_url.split("\\.")[0];
					// Prefixes containing "log" or "cgsbox" keep the URL as given.
					if (!str.contains("log")&&!str.contains("netlog")&&!str.contains("cgsbox")){
						sCommand_url_new=sCommand_url.replace(str,str+"_test");
						sCommand_url_new=sCommand_url_new.replace("joyapi", "cgsbox");//请求沙箱服务器
						sCommand_url_new=sCommand_url_new.replace("https", "http");
					}
				}
			}
			else {
				String sOpenLog="";
				final String sLtextPaths=SDKConfig.getApp().getFilesDir().getPath() + "/.aa/aa/aa/lttext.txt";//app sdk配置
				File mf = new File(sLtextPaths);
				if (mf.exists()) {
					GLog.i("file exist");
					String sConfigs=readFile(mf);
					if (TextUtils.isEmpty(sConfigs)){
						sandboxChecked=true ;
						return sCommand_url;
					}
					JSONArray mJsonArray = new JSONArray(sConfigs);
					for (int i = 0; i < mJsonArray.length(); i++) {
						JSONObject obj = mJsonArray.getJSONObject(i);
						// Only the first entry with this name counts, and its boolean becomes the
						// text "true" or "false".
						if ("测试Log".equals(obj.getString("name"))) {
							sOpenLog=sOpenLog+ obj.getBoolean("state");//测试Log的状态
							break;
						}
					}
					GLog.i("json ="+mJsonArray.toString());
					GLog.i("openLog111 ="+sOpenLog);
					if ("true".equals(sOpenLog)) {
						isSandbox.set(true);
						FAToast.show(SDKConfig.getApp(),"当前是沙箱测试模式");
						String str=sCommand_url.split("\\.")[0];
						if (!str.contains("log")&&!str.contains("netlog") ){
							sCommand_url_new=sCommand_url.replace(str,str+"_test");
							sCommand_url_new=sCommand_url_new.replace("joyapi", "cgsbox");//请求沙箱服务器
							sCommand_url_new=sCommand_url_new.replace("https", "http");
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any failure, such as bad JSON or a missing "name" key, returns whatever rewrite was
			// reached, usually the original URL.
			e.printStackTrace();
		}finally {
			sandboxChecked=true ;
		}

		return sCommand_url_new;
	}
	/**
	 * Returns the file decoded as UTF-8, or null when it is missing or on error; the buffer is
	 * sized by available() and filled by a single read.
	 */
	public static String readFile(File file ) {
		String jsStr = null;
		try {
			if(file.exists()) {
				FileInputStream inputStream = new FileInputStream(file);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				jsStr = new String(buffer,"UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsStr;
	}
}
