/*
 * Helpers for the certification flow: posting a JSON body built from fixed device and game-type
 * fields plus caller parameters, a cached check of the "BHPackage" manifest flag combined with the
 * channel id, today's date string, forwarding a dialog tag to Unity, and a background fetch of
 * holiday data into SharedPreferencesTimeManager.
 */
package com.obtalor.certification.utils;

import com.obtalor.certification.preventaddition.SharedPreferencesTimeManager;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.UnityHelper;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.utils.Sysgetter;
import com.support.utils.HttpClientSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Utils {
    /**
     * Defaults go into the map first and caller params are added after them, so a caller key such
     * as "type" overrides the default. Any exception is printed and the method returns "".
     */
    public static String uploadParams(String url, boolean isSingle, HashMap<String, String> params){
        String response="";
        try {
            JSONObject jsonObject=new JSONObject();
            Map<String,String> configMap = new HashMap<String, String>();
            // gameType and type always get the same value, "online" or "single", chosen by
            // isSingle.
            if(!isSingle){
                configMap.put("gameType", "online");
                configMap.put("type", "online");
            }else{
                configMap.put("gameType", "single");
                configMap.put("type", "single");

            }
            configMap.put("phoneType", "android");
            configMap.put("is_ios", "0");

            if(params!= null){
                configMap.putAll(params);
            }

            for (String key : configMap.keySet()) {
                String value = configMap.get(key);
                try {
                    jsonObject.put(key, value);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
             response=HttpClientSupport.post2(url,jsonObject);

        }catch (Throwable t){
            t.printStackTrace();
        }
        return response;
    }

    /**
     * Only a positive result is cached; a false answer is recomputed on every call.
     */
    private static boolean isBH =false;
    public static boolean isBHPackage(){
        if(isBH){
            return true;
        }
        GLog.i("判断是否是版号包");
        // Concatenating with "" turns the int metadata into a string, so only a metadata value of
        // 1 passes the check below.
        String strBHMetaValue = "" + Sysgetter.getIntMetaData(SDKConfig.getActivity(), "BHPackage");
        if ("1".equals(strBHMetaValue)) {
            GLog.i("mainfest中配置了版号");
            String cId = GameBaseConfig.getInstance().getChannelId();
            if ("0002984".equals(cId)) {
                GLog.i("是版号包");
                isBH =true;
                return true;
            }
        }
        return  false;
    }

    //获取当前日期
    public static String getdate(){
        SimpleDateFormat dfTime = new SimpleDateFormat("yyyy-MM-dd");
        return dfTime.format(new Date());
    }

    public static void setDialogTag(String tag){
        UnityHelper.sendMessageToUnity("SDKDialogShow", tag);
    }

    public static void getHolidaydata(){

        // The request runs on a new thread because NetUtils.request blocks. Holidays are saved
        // only when the response has status 1. Any failure, including the empty body from a
        // non-200 response, is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url="https://holidays.example/auth/getHolidays";
                    String data = NetUtils.request(url,"","post");
                    JSONObject jsonObject=new JSONObject(data);
                    if(jsonObject.getInt("status")==1){
                        String holidays=jsonObject.getString("data");
                        SharedPreferencesTimeManager.saveHolidays(holidays);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
