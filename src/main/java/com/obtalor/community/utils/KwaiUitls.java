/*
 * Wraps TurboAgent reporting calls for activation, retention, registration, e-commerce, game, ad
 * and page events. init configures the agent at most once per process, and only when
 * Constraint.CHANNELID is one of two channel codes. onRegister adds a registration report that is
 * sent once per install; its done flag lives in shared preferences. Apart from init and
 * onRegister, each reporting method forwards straight to TurboAgent without checking the channel
 * or isInit.
 */
package com.obtalor.community.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.obtalor.community.Constraint;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KwaiUitls {

    /**
     * Static, so it lasts for the life of the process, and a new process initializes again.
     */
    private static boolean isInit = false;//是否已经初始化

    /**
     * 初始化快手SDK，只初始化一次
     */
    public static void init(Context context,final String oaid) {
        // isInit is set before TurboAgent.init runs, so later calls do not retry even if that init
        // throws.
        if (checkChannel(Constraint.CHANNELID)&&!isInit) {
            isInit = true;
            LogUtils.d("flutter", "快手初始化！");
            TurboAgent.init(
                    TurboConfig.TurboConfigBuilder.create(context)
                            .setAppId("YOUR_KWAI_APP_ID")
                            .setAppName("leshequ_kuaishou")
                            .setAppChannel(Constraint.CHANNELID)
                            .setEnableDebug(false)
                            .setOAIDProxy(new OAIDProxy() {
                                @Override
                                public String getOAID() {
                                    // Returns the oaid captured by the call that performed
                                    // initialization; later init calls with another oaid do not
                                    // change it.
                                    return oaid;
                                }
                            })
                            .build());
        }
    }


    //激活
    public static void onAppActive() {
        TurboAgent.onAppActive();
    }


    //次日留存
    public static void onNextDayStay() {
        TurboAgent.onNextDayStay();
    }

    //周留存
    public static void onWeekStay() {
        TurboAgent.onWeekStay();
    }


    //注册-----------
    //只上报一次，延迟2秒上报
    public static void onRegister(final Context context,final String oaid) {
        // The stored flag is written only when the delayed task runs, so two calls within those 2
        // seconds both pass this check and both schedule a report.
        if (checkChannel(Constraint.CHANNELID) && !isRegister(context)) {
            LogUtils.d("flutter", "快手注册账号！");
            init(context,oaid);
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread, or the constructor throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is saved before the report call, so registration is attempted at
                    // most once per install even if TurboAgent.onRegister fails.
                    setRegister(context);
                    TurboAgent.onRegister();
                }
            },2000);
        }
    }

    //表单提交
    public static void onFormSubmit() {
        TurboAgent.onFormSubmit();
    }

    public static void onAffairFinish() {
        TurboAgent.onAffairFinish();
    }

    //付费，空实现
    public static void onPay(double cost) {
    }


    public static void onCreditGrant() {
        TurboAgent.onCreditGrant();
    }

    //电商：商品浏览
    public static void onGoodsView(double amount) {
        TurboAgent.onGoodsView(amount);
    }

    //电商：加入购物车事件---------
    //加入金额
    public static void onAddShoppingCart(double amount) {
        TurboAgent.onAddShoppingCart(amount);
    }

    //电商：提交订单事件----------
    public static void onOrderSubmit(double amount) {
        TurboAgent.onOrderSubmit(amount);
    }

    //电商：付费-------------
    //amount是实际支付金额
    public static void onOrderPayed(double amount) {
        TurboAgent.onOrderPayed(amount);
    }

    //游戏：创角色---------
    //string 角色名
    public static void onGameCreateRole(String string) {
        TurboAgent.onGameCreateRole(string);
    }

    //游戏：升级-----------
    //角色等级提升
    public static void onGameUpgradeRole(int level) {
        TurboAgent.onGameUpgradeRole(level);
    }

    //游戏：观看激励广告-----------
    public static void onGameWatchRewardVideo() {
        TurboAgent.onGameWatchRewardVideo();
    }

    //观看应用广告-----------
    public static void onWatchAppAd() {
        TurboAgent.onWatchAppAd();
    }

    //埋点-----------
    public static void onPageResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    //埋点-----------
    public static void onPagePause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }

    //埋点-----------
    public static void onPageResume() {
        TurboAgent.onPageResume();
    }

    //埋点-----------
    public static void onPagePause() {
        TurboAgent.onPagePause();
    }

    //通关类-----------
    public static void onPassKeyGameCard() {
        TurboAgent.onPassKeyGameCard();
    }

    //vip升级-----------
    //integer int is the level after update
    public static void onVipLevelUp(int integer) {
        TurboAgent.onVipLevelUp(integer);
    }

    //2日留存----------
    public static void on2dayStay() {
        TurboAgent.on2dayStay();
    }

    //3日留存----------
    public static void on3dayStay() {
        TurboAgent.on3dayStay();
    }

    //4日留存----------
    public static void on4dayStay() {
        TurboAgent.on4dayStay();
    }

    //5日留存----------
    public static void on5dayStay() {
        TurboAgent.on5dayStay();
    }

    //6日留存----------
    public static void on6dayStay() {
        TurboAgent.on6dayStay();
    }

    //14日留存----------
    public static void on14dayStay() {
        TurboAgent.on14dayStay();
    }

    //30日留存----------
    public static void on30dayStay() {
        TurboAgent.on30dayStay();
    }


    /**
     * 判断渠道号是否为0002980或0002981
     */
    private static boolean checkChannel(String channel) {
        // Channel codes must match exactly, and a null channel throws NullPointerException.
        return channel.equalsIgnoreCase("0002980") || channel.equalsIgnoreCase("0002981");
    }

    private static boolean isRegister(Context context){
        // A missing key defaults to "0", so nothing counts as registered until the value "1" is
        // stored.
        String state = context.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE).getString(Constraint.isKuaiShouRegister,"0");
        LogUtils.d("flutter","setSave："+state);
        return state.equalsIgnoreCase("1");
    }

    private static void setRegister(Context context){
        // apply() writes asynchronously but updates memory at once, so isRegister in this process
        // sees "1" immediately.
        context.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE).edit().putString(Constraint.isKuaiShouRegister,"1").apply();
    }
}
