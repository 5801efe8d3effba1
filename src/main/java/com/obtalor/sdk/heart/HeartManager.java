/*
 * Sends a heartbeat report each time heartRate minutes of foreground game time have built up,
 * counting the increments that GameTimeChecker passes to its listener. stop unregisters that
 * listener.
 */
package com.obtalor.sdk.heart;

import android.app.Application;

import com.obtalor.sdk.base.utils.ThreadPool;

/**
 * Heart beat
 */
public class HeartManager {

    private static GameTimeChecker.OnTimeTicker _listener;

    private static long timeCount = 0;
    private static Application application;

    public static void startHeart(Application _app, final Integer heartRate) {
        if (heartRate <= 0)
            return;

        application = _app;

        // Carries over today's progress: heartRate 5 gives a 300000 ms period, and 720000 ms
        // already played today leaves timeCount 120000, so the first beat comes after 180000 more
        // ms.
        timeCount = GameTimeChecker.getTodayGameRunningTime() % (heartRate * 60000);

        GameTimeChecker.addGameChecker(_listener = new GameTimeChecker.OnTimeTicker() {
            @Override
            public void ticker(int t, final long curGameTotalMillis, final long curDayTotalMillis, final long totalGameRunningTime) {
                timeCount += t;

                if (timeCount >= (heartRate * 60000)) {
                    final long time = timeCount;
                    // The report runs on the thread pool, off the main thread that delivers ticks;
                    // the counter then restarts at 0.
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            NetConnection.heart(application, time, curGameTotalMillis, curDayTotalMillis, totalGameRunningTime);
                        }
                    });

                    timeCount = 0;
                }

            }
        });
        GameTimeChecker.doInitialize(_app, "");
    }

    public static void stop() {
        if (_listener == null)
            return;
        GameTimeChecker.removeGameChecker(_listener);
    }
}
