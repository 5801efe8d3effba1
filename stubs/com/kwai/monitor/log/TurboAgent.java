// Stand-in for Kuaishou's attribution SDK (com.kwai.monitor.log), which can't be had here.
// Plain: events are only logged (with the app id, channel and OAID given at init); nothing is
// sent anywhere.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Each event goes only to the Android log, with the channel and an OAID that is fetched from the
 * proxy on every call. Events that come before init are logged as dropped. The real Kuaishou SDK
 * reports these events to its servers.
 */
public class TurboAgent {

    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.d("TurboAgent", "init appId=" + turboConfig.appId + " channel=" + turboConfig.appChannel);
    }

    private static void event(String name, Object value) {
        if (config == null) {
            Log.d("TurboAgent", name + " " + value + " (not initialised, dropped)");
            return;
        }
        String oaid = config.oaidProxy == null ? "" : config.oaidProxy.getOAID();
        Log.d("TurboAgent", name + " " + value + " channel=" + config.appChannel + " oaid=" + oaid);
    }

    public static void onAppActive() {
        event("onAppActive", "");
    }

    public static void onNextDayStay() {
        event("onNextDayStay", "");
    }

    public static void onWeekStay() {
        event("onWeekStay", "");
    }

    public static void onRegister() {
        event("onRegister", "");
    }

    public static void onFormSubmit() {
        event("onFormSubmit", "");
    }

    public static void onAffairFinish() {
        event("onAffairFinish", "");
    }

    public static void onCreditGrant() {
        event("onCreditGrant", "");
    }

    public static void onGameWatchRewardVideo() {
        event("onGameWatchRewardVideo", "");
    }

    public static void onWatchAppAd() {
        event("onWatchAppAd", "");
    }

    public static void onPageResume() {
        event("onPageResume", "");
    }

    public static void onPagePause() {
        event("onPagePause", "");
    }

    public static void onPassKeyGameCard() {
        event("onPassKeyGameCard", "");
    }

    public static void on2dayStay() {
        event("on2dayStay", "");
    }

    public static void on3dayStay() {
        event("on3dayStay", "");
    }

    public static void on4dayStay() {
        event("on4dayStay", "");
    }

    public static void on5dayStay() {
        event("on5dayStay", "");
    }

    public static void on6dayStay() {
        event("on6dayStay", "");
    }

    public static void on14dayStay() {
        event("on14dayStay", "");
    }

    public static void on30dayStay() {
        event("on30dayStay", "");
    }

    public static void onGoodsView(double amount) {
        event("onGoodsView", amount);
    }

    public static void onAddShoppingCart(double amount) {
        event("onAddShoppingCart", amount);
    }

    public static void onOrderSubmit(double amount) {
        event("onOrderSubmit", amount);
    }

    public static void onOrderPayed(double amount) {
        event("onOrderPayed", amount);
    }

    public static void onGameCreateRole(String role) {
        event("onGameCreateRole", role);
    }

    public static void onGameUpgradeRole(int level) {
        event("onGameUpgradeRole", level);
    }

    public static void onVipLevelUp(int level) {
        event("onVipLevelUp", level);
    }

    public static void onPageResume(Activity activity) {
        event("onPageResume", activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        event("onPagePause", activity.getClass().getSimpleName());
    }
}
