/*
 * Enforces play-time limits for the current account and shows the dialogs that go with them.
 * initRecordingtime stores the user in static fields, then either shows an exit prompt when
 * offline or, on a worker thread, schedules timed prompts for real-name minors or starts
 * per-minute counting for users without a real name. Every delayed task is posted through GHandler
 * and kept in the shared timers list, so stop() can cancel it, while isRunning blocks a second
 * round of scheduling. Counting adds one stored minute per tick until guestTime is reached, then
 * shows a single guest-timeout dialog whose closing re-runs certification init. The showGameTime
 * overloads build dialogs on the UI thread and can end the process once they close.
 */
package com.obtalor.certification.preventaddition;

import android.app.Activity;

import com.fxlib.util.android.FAUtil;
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.certification.CertificationAPI;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 防沉迷工具类
 */
public class PreventAddiction {

    private static PreventAddictionDialogV2 mPreventAddictionDialog;

    static Activity currentActivity;
    static String currentUsername;
    static int currentUserAge;
    static boolean isCurrentUserRealName;
    static Params currentParam;
    static boolean isRunning;
    /** The prompt and counting timers posted to GHandler; stop() cancels those still pending. */
    private static final List<Runnable> timers = new CopyOnWriteArrayList<>();

    /**
     * 未实名用户的游戏时间是否已用完
     */
    public static boolean isCurrentUserTimeUsed(String username, boolean isCurrentUserRealName, Params param) {
        // The stored total is read on every call, so the answer follows minutes added by
        // countPlayedTime; a real-name user or a disabled switch always gives false, e.g. total 60
        // with guestTime 60 gives true only for a user without a real name.
        int totalPlayedTime = SharedPreferencesDataManager.getPreventPlayedTotalTime(username);
        GLog.i("已经玩的总时间=" + totalPlayedTime + ", " + username);
        boolean isUsed = totalPlayedTime >= param.guestTime;
        return isUsed && !isCurrentUserRealName && param.openPreventAddiction;
    }

    public static boolean isGuestUserTimeUsed(Params param) {
        // Reads the total stored under an empty username, so all guests share one count.
        int totalPlayedTime = SharedPreferencesDataManager.getPreventPlayedTotalTime("");
        GLog.i("已经玩的总时间=" + totalPlayedTime);
        boolean isUsed = totalPlayedTime >= param.guestTime && param.openPreventAddiction;
        // ispaymodel or app id 307 make the result true whatever the played time or the prevention
        // switch.
        return isUsed || param.ispaymodel || GameBaseConfig.getInstance().getAppId() == 307;
    }


    /**
     * Cancels the timers still pending, and clearing this flag lets the next initRecordingtime
     * call schedule its timers again.
     */
    static void stop() {
        isRunning = false;
        for (Runnable timer : timers) {
            GHandler.cancel(timer);
        }
        timers.clear();
    }

    private static void waitForSecondMillis(Runnable timer, long millis) {
        // Adding the task before posting it means stop() can find and cancel it even if it has not
        // run yet.
        timers.add(timer);
        GHandler.waitForSecondMillis(timer, millis);
    }

    /**
     * 防沉迷入口方法
     */
    static void initRecordingtime(Activity activity, boolean isCurrentUserRealName, String username, int age,
                                  Params param, int remainMinutes) {
        currentActivity = activity;
        PreventAddiction.isCurrentUserRealName = isCurrentUserRealName;
        PreventAddiction.currentUsername = username;
        PreventAddiction.currentUserAge = age;
        PreventAddiction.currentParam = param;

        GLog.i("版本： 11111");
        // The current* fields above are refreshed on every call, but the timers are scheduled only
        // once while isRunning stays true, so a second call keeps the first call's age and
        // remainMinutes for the pending prompts.
        if (isRunning) {
            return;
        }
        isRunning = true;

        GLog.i("版本： 22222");
        // This path returns with isRunning still true, so later calls schedule nothing until
        // stop() clears it.
        if (!FAUtil.isNetworkAvailable(activity)) {    //无网络时提示并退出游戏
            showGameTime(activity, 5, 12, 3, "3", age, param, true);
            return;
        }

        try {
            GLog.i("获取时间时用户名>" + username + ", 年龄=" + age + ", 是否实名=" + isCurrentUserRealName);

            GLog.i("版本： 33333");
            // Runs the stored-time read and scheduling off the caller's thread; showGameTime moves
            // itself back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Only logged below; the schedule comes from remainMinutes, not this
                        // value.
                        int GametimeLenth = SharedPreferencesDataManager.getPreventPlayedTime(username);//获取已经玩的游戏时间

                        // Real-name users under 18 get timed prompts; users without a real name
                        // (guests) have their minutes counted; adults get nothing.
                        if (isCurrentUserRealName && age < 18) {
                            GLog.i("进入已实名但是未成年 ");
                            GLog.i("用户=" + username + "——年龄 " + age + "——GametimeLenth = " + GametimeLenth);
                            /**
                             * 已实名但是未成年
                             */
                            if (age < 8) {
                                showGameTime(activity, 3, 10, 2, "3", age, param, false);
                            } else {
                                showGameTime(activity, 3, 11, 2, "3", age, param, false);
                            }
                            // 剩余提示

                            if (remainMinutes >= 5) {
                                waitForSecondMillis(new Runnable() {
                                    @Override
                                    public void run() {
                                        GLog.i("提前5分钟提示");
                                        showGameTime(activity, 4, 19, 2, "3", age, param, false);
                                    }
                                }, (remainMinutes - 5) * 60 * 1000);
                            }
                            //到达防沉迷时间
                            waitForSecondMillis(new Runnable() {
                                @Override
                                public void run() {
                                    GLog.i("到点提示");
                                    showGameTime(activity, 4, 20, 3, "3", age, param, true);
                                }
                            }, remainMinutes * 60 * 1000);

                        } else if (!isCurrentUserRealName) {
                            countPlayedTime(activity, username, age, param);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 未实名用户（游客）每玩一分钟计入已玩时间，guestTime 用完时提示；换了用户或已实名则不再计
     */
    private static void countPlayedTime(final Activity activity, final String username, final int age, final Params param) {
        // Checked before each tick is scheduled; clearing isRunning here lets a later
        // initRecordingtime call start again once the timeout dialog is handled.
        if (SharedPreferencesDataManager.getPreventPlayedTotalTime(username) >= param.guestTime) {
            isRunning = false;
            onGuestTimeout(activity, 3, 8, 2, "", age, param);
            return;
        }
        // Each tick fires after one minute and calls this method again, forming a chain, e.g.
        // guestTime 60 and stored 58 gives ticks to 59 and 60, then the next check shows the
        // timeout.
        waitForSecondMillis(new Runnable() {
            @Override
            public void run() {
                // The task has fired, so it leaves the list stop() cancels from.
                timers.remove(this);
                // currentUsername and isCurrentUserRealName are refreshed by later
                // initRecordingtime calls, so switching user or gaining a real name ends the chain
                // here without adding a minute; isRunning is left as it was.
                if (username.equals(currentUsername) && !isCurrentUserRealName) {
                    SharedPreferencesDataManager.addPreventPlayedTime(username, 1);
                    countPlayedTime(activity, username, age, param);
                }
            }
        }, 60 * 1000);
    }

    public static void showGameTime(Activity activity, int titleType, int bodyMsg, int button, String playTime,
                                    int age, Params param, boolean isExitGame) {
        // Same as the full overload with no callback.
        showGameTime(activity, titleType, bodyMsg, button, playTime, age, param, isExitGame, null);
    }

    /**
     * 显示防沉迷弹窗，关闭后按需退出游戏
     */
    public static void showGameTime(final Activity activity, final int titletype, final int bodymsg,
                                    final int Button, final String playtime, final int age, final Params param,
                                    final boolean isExitGame, final GAction<Boolean> callback) {
        // Dialogs must be built on the UI thread, and callers include the worker thread and
        // GHandler timers.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Tag is "1" while a dialog is open and set back to "0" when it closes.
                Utils.setDialogTag("1");
                PreventAddictionDialogV2 pad = new PreventAddictionDialogV2(activity, titletype, bodymsg, Button, playtime, age,
                        param, new GAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        Utils.setDialogTag("0");
                        if (isExitGame) {
                            GLog.i("退出游戏");
                            // System.exit does not return, so the callback below runs only when
                            // isExitGame is false.
                            activity.finish();
                            System.exit(0);
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
                pad.show();
            }
        });
    }

    /**
     * Same open, close and exit flow as the int overload, but the body text is passed as a string
     * to the V3 dialog.
     */
    public static void showGameTime(final Activity activity, final int titletype, final String bodymsg,
                                    final int Button, final String playtime, final int age, final Params param,
                                    final boolean isExitGame, final GAction<Boolean> callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Utils.setDialogTag("1");
                PreventAddictionDialogV3 pad = new PreventAddictionDialogV3(activity, titletype, bodymsg, Button, playtime,
                                age, param, new GAction<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                Utils.setDialogTag("0");
                                if (isExitGame) {
                                    GLog.i("退出游戏");
                                    activity.finish();
                                    System.exit(0);
                                }
                                if (callback != null) {
                                    callback.onResult(result);
                                }
                            }
                        });
                pad.show();
            }
        });
    }

    public static void onGuestTimeout(final Activity activity, final int titletype, final int bodymsg, final int Button, final String playtime, final int age, final Params param) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // The static field keeps at most one guest-timeout dialog on screen; repeat
                // timeouts while it shows are dropped.
                if(mPreventAddictionDialog != null && mPreventAddictionDialog.isShowing()){
                    return;
                }
                Utils.setDialogTag("1");
                mPreventAddictionDialog = new PreventAddictionDialogV2(activity, titletype, bodymsg, Button, playtime, age, param, new GAction<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        Utils.setDialogTag("0");
                        // Closing re-runs certification init with the same activity and params,
                        // then clears the field so a later timeout can show a new dialog.
                        CertificationAPI.doInit(activity, param);
                        mPreventAddictionDialog = null;
                    }
                });
                mPreventAddictionDialog.show();
            }
        });
    }

    /**
     * 获得当前时间.
     *
     * @return 当前时分，比如19:15
     */
    private static String getTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    private static boolean isin2, isin3;

    /**
     * 0 means not yet worked out; otherwise it holds 90 for a working day or 180 for a holiday.
     */
    private static int DayType = 0;

    private static boolean isNotHoliday() {
        // Worked out once and kept for the life of the process, so a date change while running
        // does not update it.
        if (DayType == 0) {
            try {
                /**
                 * 节假日应该是180分钟;Defult = 90
                 */
                if (!SharedPreferencesTimeManager.getHolidays().contains(Utils.getdate())) {
                    GLog.i("当前工作日");
                    DayType = 90;
                } else {
                    GLog.i("当前节假日");
                    DayType = 180;
                }
            } catch (Exception e) {

                e.printStackTrace();
                GLog.i("当前工作日");
                DayType = 90;

            }
        }
        // True for a working day, false for a holiday.
        return DayType == 90;
    }

    /**
     * @param date      此时时间（开始玩的时间）
     * @param strDateBegin 不允许玩的开始时间
     * @param strDateEnd   不允许玩的结束时间
     */
    private static boolean isEffectiveDate(Date date, Date strDateBegin, Date strDateEnd) {

        // Equal timestamps on either bound count as inside, making the range inclusive at both
        // ends, e.g. begin 22:00 and end 23:00 give true for 22:00 and 22:30 and false for 23:01.
        if (date.getTime() == strDateBegin.getTime() || date.getTime() == strDateEnd.getTime()) {
            return true;
        }

        Calendar current = Calendar.getInstance();
        current.setTime(date);

        Calendar begin = Calendar.getInstance();
        begin.setTime(strDateBegin);

        Calendar end = Calendar.getInstance();
        end.setTime(strDateEnd);

        // Calendar compares full timestamps, date included, so the bounds must fall on the same
        // day as the checked time to match by clock time alone.
        if (current.after(begin) && current.before(end)) {
            return true;
        } else {
            return false;
        }
    }

}
