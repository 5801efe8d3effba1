/*
 * Builds the backend request URLs. A static block picks the host with DesUtils, one value in
 * sandbox and another otherwise, and each constant appends an API path to it. The sandbox check
 * happens once, when the class loads, so changing it later leaves the URLs as they were.
 */
package com.obtalor.community;

import com.obtalor.community.utils.DesUtils;
import com.obtalor.community.utils.LogUtils;

/**
 * 此类用于配置请求地址
 */
public class MyUrls {
    /**
     * Java runs static initializers in source order. The block that sets IP must stay above the
     * URL constants; moved below them, each URL would start with "null", for example
     * "null/v1/init".
     */
    private static  String IP;
    static {
        if(LogUtils.isSandBox()){
            IP = DesUtils.decode("ledes-keys-simple1","F1D5574D83BDBED9580E12F61411FC72CD8441DACAC8006068E57CE8099488E89027D37FAB7AC485");
        }else {
            IP = DesUtils.decode("ledes-keys-simple2","F1D5574D83BDBED9580E12F61411FC72C57B0FDD14455BC94D5D314A267C567A");
        }
    }

    //初始化
    public static final String initUrl = IP + "/v1/init";
    //下单
    public static final String pay = IP + "/v1/order/pay";
    //构建订单
    public static final String create = IP + "/v1/order/create";
    //支付成功回调
    public static final String paySuccess = IP + "/v1/order/paySuccess";
    //游戏中支付
    public static final String gamePay = IP + "/v1/order/gamePay";
    //渠道上报
    public static final String login = IP + "/v1/passport/login";
    //游戏角色上报
    public static final String reportGameUser = IP + "/v1/user/reportGameuser";
    //任务上报
    public static final String taskData = IP + "/v1/report/taskData";
    //安装成功上报
    public static final String successInstall = IP + "/v1/game/successInstall";
    //启动app上报
    public static final String startReport = IP + "/v1/game/startReport";
    //卸载，打开失败上报
    public static final String uploadClientExce = IP + "/v1/log/uploadClientExce";

    //检查当前用户是否拥有长期授权
    public static final String checkAuthorization = IP + "/v1/index/checkAuthorization";

    //获取礼包下载资质
    public static final String getGameDownloadQualification = IP + "/v1/user/getGameDownloadQualification";

    //获取星币数量(包含赠送星币)
    public static final String getStarCoin = IP + "/v1/user/getStarCoin";

    //星币充值
    public static final String starCoinRecharge = IP + "/v1/order/starCoinRecharge";

    //获取未过期的优惠券
    public static final String getNotExpiredCoupons = IP + "/v1/coupon/getNotExpiredCoupons";

    //离线日志上报
    public static final String recordLog = IP + "/v1/log/recordLog";

    //获取当前用户所有优惠券
    public static final String getUserCoupons = IP + "/v1/coupon/getUserCoupons";

}
