/*
 * Groups Android helpers for the operator login: a network and carrier query through OperatorAPI's
 * auth helper, a dialog builder and an orientation check.
 */
package com.obtalor.sdk.operator.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obtalor.sdk.operator.OperatorAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * @return 网络类型及运营商信息
     */
    public static String getNetAndOperator() {

        // Relies on OperatorAPI.mAuthnHelper and OperatorAPI.mContext having been set before this
        // call.
        JSONObject networkInfo = OperatorAPI.mAuthnHelper.getNetworkType(OperatorAPI.mContext);
        String isp = "";
        String network = "";
        // A missing key raises JSONException, which is only logged; the method still returns the
        // full JSON text the helper gave.
        try {
            isp = networkInfo.getString("operatorType");
            Integer.parseInt(isp);
            network = networkInfo.getString("networkType");
            Integer.parseInt(network);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return networkInfo.toString();
    }

    private String[] operatorArray = {"未知", "移动", "联通", "电信",};
    private String[] networkArray = {"未知", "数据流量", "纯WiFi", "流量+WiFi"};

    public void customDialog(Context context, int layout, int theme, int gravity, int width, int height, int animstyle) {

        Dialog dialog = null;
        // The dialog is built, sized, placed and animated before show, so the window attributes
        // take effect on first display.
        View dialogView = View.inflate(context, layout, null);
        dialog = new Dialog(context, theme);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(gravity);
        dialog.getWindow().setWindowAnimations(animstyle);
        dialog.show();

    }

    /**
     * 获取横竖屏.
     */
    public static boolean isLandscape(Context context) {

        // True only for ORIENTATION_LANDSCAPE; portrait and undefined orientations both give
        // false.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return true;
        return false;
    }
}
