/*
 * Measures how long a game activity is in the foreground and hands each increment to registered
 * OnTimeTicker listeners. doInitialize posts a runnable on the main looper that calls callback
 * about once a second, and lifecycle callbacks stop it when the game activity pauses and restart
 * it on resume. callback adds the time since lastTimer to the session, today and all-time totals;
 * the latter two live in a private SharedPreferences file, and the today total restarts when the
 * calendar day changes.
 */
package com.obtalor.sdk.heart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 游戏时间检测
 */
public class GameTimeChecker {

    /**
     * Called by callback in registration order; add, remove and callback all synchronize on the
     * class.
     */
    private static ArrayList<OnTimeTicker> listeners = new ArrayList<>();

    /**
     * Wall-clock ms of the last tick or resume; each callback counts the time elapsed since then.
     */
    private static long lastTimer = -1;

    //记录的游戏时间
    private static long curGameRunningTime = 0;
    //记录每日游戏时间
    private static long mTodayGameRunningTime = 0;
    //记录游戏运行总时间
    private static long mTotalGameRunningTime = 0;

    //记录第一次恢复
    private static boolean isFirstResume = true;

    /**
     * 获取当前游戏运行的时间
     *
     * @return
     */
    public static long getCurrentGameRunningTime() {
        return curGameRunningTime;
    }

    /**
     * 获取每日游戏时间
     *
     * @return
     */
    public static long getTodayGameRunningTime() {
        return mTodayGameRunningTime;
    }

    /**
     * 游戏总运行时间
     *
     * @return
     */
    public static long getTotalGameRunningTime() {
        return mTotalGameRunningTime;
    }

    public interface OnTimeTicker {
        /**
         * @param t                   距离上次回调时间
         * @param curGameRunningTime  当前游戏运行时间
         * @param todayGameRunningTime
         * @param totalGameRunningTime
         */
        void ticker(int t, long curGameRunningTime, long todayGameRunningTime, long totalGameRunningTime);
    }

    private static Runnable task = null;

    public synchronized static void addGameChecker(OnTimeTicker ticker) {
        listeners.add(ticker);
    }

    public synchronized static void removeGameChecker(OnTimeTicker ticker) {
        listeners.remove(ticker);
    }

    static synchronized void callback(Context context) {

        // Runs first so that a day change zeroes mTodayGameRunningTime before this tick's time is
        // added to it.
        _checkGameTimeToday(context);
        // Milliseconds since the previous tick, narrowed to int; lastTimer 10000 and now 11003
        // give tsp 1003, which is added to all three totals before listeners see it.
        int tsp = (int) (System.currentTimeMillis() - lastTimer);
        curGameRunningTime += tsp;
        mTodayGameRunningTime = _addTodayGameTime(context, tsp);

        for (int i = 0; i < listeners.size(); i++) {
            OnTimeTicker r = listeners.get(i);
            if (r != null) {
                r.ticker(tsp, curGameRunningTime, mTodayGameRunningTime, mTotalGameRunningTime);
            }
        }
        // lastTimer is reset after the listeners return, so time spent inside them is counted in
        // the next tick.
        lastTimer = System.currentTimeMillis();
    }

    /**
     * Walks the class and its superclasses comparing names ignoring case, so a subclass of the
     * game activity matches too; an empty name means the Unity player activity named below.
     */
    private static boolean isGameActivity(Class cls, String gameActivityName) {
        if (TextUtils.isEmpty(gameActivityName))
            gameActivityName = "com.unity3d.player.UnityPlayerActivity";

        if (cls.getName().equalsIgnoreCase(gameActivityName)) {
            return true;
        }


        Class superClass = cls.getSuperclass();
        if (superClass == null)
            return false;
        return isGameActivity(superClass, gameActivityName);

    }

    public static void doInitialize(Application app, String gameActivityName) {
        // A second call returns here, so its app and gameActivityName are ignored.
        if (task != null) {
            return;
        }

        lastTimer = System.currentTimeMillis();
        // Today and all-time totals continue from the stored values, while the session time starts
        // at 0.
        mTodayGameRunningTime = _getTodayGameTime(app);
        mTotalGameRunningTime = _getTotalGameTime(app);
        task = new Runnable() {
            @Override
            public void run() {
                callback(app);
                // Reschedules itself, so one tick runs per second for as long as it stays posted.
                mHandler.postDelayed(this, 1000);
            }
        };
        // Removing first keeps at most one copy of the task queued.
        mHandler.removeCallbacks(task);
        mHandler.post(task);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                if (isGameActivity(activity.getClass(), gameActivityName)) {
                    Log.i("Unity", "onActivityResumed");
                    // Resetting lastTimer keeps the paused interval out of every total. The first
                    // resume does not repost, because doInitialize already posted the task.
                    lastTimer = System.currentTimeMillis();
                    if (!isFirstResume) {
                        mHandler.removeCallbacks(task);
                        mHandler.post(task);
                    }
                    isFirstResume = false;
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isGameActivity(activity.getClass(), gameActivityName)) {
                    Log.i("Unity", "onActivityPaused");
                    // The pending tick is dropped, and one final callback counts the time from the
                    // last tick up to the pause.
                    mHandler.removeCallbacks(task);
                    callback(activity);
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }


        });

    }

    /**
     * Ticks and the tick task are posted through this handler onto the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static String lastDayKey = "";

    private static String _getDayKey() {
        Calendar calendar = Calendar.getInstance();
        // Gives year_month_day; Calendar.MONTH is zero-based, but the key is only compared for
        // equality.
        return "" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean _checkGameTimeToday(Context context) {
        try {
            // Loaded from preferences once per process, then kept in memory.
            if (TextUtils.isEmpty(lastDayKey)) {
                lastDayKey = _get(context, "last_game_day");
            }
            String dayKey = _getDayKey();
            // On a new day the stored day and last_game_time are replaced, today's total restarts
            // at 0 and false is returned; the stored today value is overwritten by the following
            // _addTodayGameTime.
            if (!dayKey.equals(lastDayKey)) {
                _set(context, "last_game_day", dayKey);
                _set(context, "last_game_time", "0");
                lastDayKey = dayKey;
                mTodayGameRunningTime = 0;

                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    private static long _getTodayGameTime(Context context) {
        try {
            return context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).getLong("value", 0);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 is returned if the preferences cannot be read.
            return -1;
        }
    }

    private static long _getTotalGameTime(Context context) {
        try {
            return context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).getLong("value4", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static long _addTodayGameTime(Context context, long runTime) {
        long todayTime = mTodayGameRunningTime;
        try {
            // The all-time total is updated in place, while the new today total is returned for
            // callback to keep; both are written in one apply.
            mTotalGameRunningTime += runTime;
            todayTime += runTime;
            context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).edit()
                    .putLong("value", todayTime).putLong("value4", mTotalGameRunningTime).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayTime;
    }

    private static String _get(Context context, String key) {
        try {
            return context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void _set(Context context, String key, String value) {
        try {
            context.getSharedPreferences("____gtc____", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 保存上次的游戏时间（单位：秒）
     *
     * @param context
     * @param sec
     */
    public static void setLastGameTime(Context context, Long sec) {
        _set(context, "last_game_time", sec + "");
    }

    public static String getLastGameTime(Context context) {
        return _get(context, "last_game_time");
    }


}
