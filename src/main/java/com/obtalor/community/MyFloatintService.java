/*
 * Shows a web view in a system overlay window. onCreate sets the static isStarted flag and
 * instance and prepares a 300x600 window anchored top-left at the middle of the screen.
 * onStartCommand adds the view once, and MainActivity shows or hides it from its onStart and
 * onStop. onDestroy removes the view and clears the flag. Overlay permission has to be granted
 * before the service starts, and MainActivity checks it first.
 */
package com.obtalor.community;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obtalor.community.view.MyWebView;

/**
 * 本类为悬浮窗口
 * <p>
 * 启动方式 startService(new Intent(this, MyFloatintService.class))
 * 关闭方式 stopService(new Intent(this, MyFloatintService.class))
 */
public class MyFloatintService extends Service {

    private static final String CHANNEL = "com.obtalor.community";

    View displayView;
    ImageView imageView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    /**
     * Static so MainActivity can check it before touching instance. Set true in onCreate and false
     * in stopFloating.
     */
    public static boolean isStarted = false;
    public static MyFloatintService instance;


    @Override
    public IBinder onBind(Intent intent) {
        return null;//返回的是IBinder对象，实现进程间通讯
    }

    @Override
    public void onCreate() {//Service被创建时调用,第一次创建服务时用于初始化，而多次执行startService,不会多次调用onCreate(),仅调用onStartCommand()
        super.onCreate();
        isStarted = true;
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();


        //android8.0以上使用TYPE_APPLICATION_OVERLAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O an app overlay must use TYPE_APPLICATION_OVERLAY. Older versions use
            // TYPE_SYSTEM_ALERT.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {//低版本使用传统的悬浮窗类型
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = 300;
        layoutParams.height = 600;
        // With LEFT|TOP gravity, x and y place the window's top-left corner. On a 1080x2340 screen
        // the corner sits at (540,1170), so the window covers 540–840 by 1170–1770.
        layoutParams.x = windowManager.getDefaultDisplay().getWidth() / 2;
        layoutParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every startService call; the view is added only once, while none is shown.
        if (displayView == null) {
            // displayView is null again only after stopFloating, so repeated startService calls
            // don't stack views.
            showFloating();//展示悬浮窗口
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloating() {
        // The web view loads a fixed URL and gets no result callback. displayView keeps it so that
        // hideFloating and stopFloating can reach it.
        View view = MyWebView.setView(this, "https://v.douyin.com/RLmUNCM/", null);
        displayView = view;
        windowManager.addView(view, layoutParams);//添加到window
    }

    /**
     * true sets INVISIBLE, which keeps the window in place; false sets VISIBLE. Does nothing
     * before the view has been added.
     */
    public void hideFloating(boolean isHidden) {
        if (displayView == null) {
            return;
        }
        if (isHidden) {
            displayView.setVisibility(View.INVISIBLE);
        } else {
            displayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view is removed from the window manager before the reference is dropped. isStarted is
     * cleared even if no view was ever shown.
     */
    private void stopFloating() {
        if (displayView != null) {
            windowManager.removeView(displayView);
            displayView = null;
        }
        isStarted = false;
    }

    @Override
    public void onDestroy() { //关闭Service回收资源
        stopFloating();
        // Clearing the static instance keeps callers from reaching a destroyed service.
        instance = null;
        windowManager = null;
        layoutParams = null;
        super.onDestroy();
    }

    /**
     * 自定义监听器  可缺少 用来处理移动的
     * 1表示可以移动
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {   //通过记录按下时的坐标 进而计算改变的位移量
        /**
         * The last raw pointer position. It is updated on every move, so each delta is measured
         * from the previous event, not from the press.
         */
        private int x;
        private int y;
        private int select = 0;

        FloatingOnTouchListener(int select) {
            this.select = select;
        }

        /**
         * For example, a press at (100,200) then a move to (130,190) adds 30 to x and takes 10
         * from y, but only when select is 1. Returning false leaves the event to the view's own
         * handling.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    if (select == 1) {
                        layoutParams.x += movedX;
                        layoutParams.y += movedY;
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }//end of 自定义监听器

}//end of class
