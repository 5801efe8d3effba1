/*
 * Runs a star-coin top-up screen: the user picks a preset amount or types one up to 3000, picks
 * one of two payment options and a coupon, then pays. onCreate reads the launch extras, and
 * initView wires the listeners. initData then fetches the star-coin status and the user's coupons
 * in the background, and initSet applies them on the UI thread. The listeners share the fields
 * selectMoneyType, currentMoney, item and noChoose, and every change goes through
 * refreshMoneyView, which picks the coupon and redraws the price. pay() sends the amount and
 * coupon id through Operate and hands the reply map to PlatformWX.pay. finish() always returns a
 * RESULT_OK intent carrying map.
 */
package com.obtalor.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.community.Constraint;
import com.obtalor.community.R;
import com.obtalor.community.dialog.MakeSureDialog;
import com.obtalor.community.entity.CouponItem;
import com.obtalor.community.utils.KwaiUitls;
import com.obtalor.community.utils.LogUtils;
import com.obtalor.community.utils.MyGameReportHelper;
import com.obtalor.community.utils.Operate;
import com.obtalor.community.wxapi.MyCallback;
import com.obtalor.community.wxapi.PlatformWX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DepositMoneyActivity extends Activity {

    RelativeLayout aliPay;
    RelativeLayout back;
    RelativeLayout pay10;
    RelativeLayout pay50;
    RelativeLayout pay100;
    RelativeLayout pay500;
    RelativeLayout pay1000;
    RelativeLayout payOther;
    RelativeLayout pay;
    RelativeLayout help;
    RelativeLayout weixinPay;
    RelativeLayout couponView;
    TextView moneyTextView;
    TextView userId;
    EditText moneyOther;
    View notice;
    TextView select_coupon;
    TextView couponText;
    /**
     * Passed in by the caller and handed back in finish; after a finished payment, a non-empty
     * value routes to setAliPayFalse instead of a reload.
     */
    String map = "";
    /**
     * True highlights weixinPay and sends payType 2; false highlights aliPay and sends payType 1.
     */
    boolean selectWeixinOrAli = true;
    /**
     * 10, 50, 100, 500 or 1000 means that preset tier is chosen; 0 means the amount typed into
     * moneyOther is used.
     */
    int selectMoneyType = 10;
    private Messenger mMessenger;
    private int requestCode = 0;
    boolean isDouble = false;
    /**
     * Star coins granted per unit paid, shown in moneyTextView: 2 while double coins are on, else
     * 1.
     */
    int multiple = 1;
    /**
     * Coupon id to preselect; initData looks it up in the fetched list to set item, and
     * refreshMoneyView overwrites it with the coupon actually applied.
     */
    int couponId = 0;
    /**
     * Coupon to apply on the next refreshMoneyView; that method consumes it and sets it back to
     * null.
     */
    CouponItem item = null;
    /**
     * Text before the latest edit, kept so an amount over 3000 can be rolled back.
     */
    String lastText = "";
    /**
     * Amount forced into the typed field once; refreshMoneyView applies it and then clears it to
     * 0.
     */
    int diffPrice = 0;
    int currentMoney = 10;
    /**
     * Id of the coupon picked automatically in the last refresh, or 0; only an automatic pick
     * makes couponView visible.
     */
    int bestCouponId = 0;
    /**
     * Coupon id sent with the recharge request and passed to SelectCouponActivity as the current
     * choice; 0 means none.
     */
    int depositCouponId = 0;
    /**
     * Set when the user explicitly chose no coupon, so the next refresh skips the automatic pick.
     */
    boolean noChoose = false;

    List<CouponItem> couponItemList = new ArrayList<>();

    String backPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_money);

        // Expects the launching intent to carry extras; the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        map = bundle.getString("map", "");
        isDouble = bundle.getBoolean("isDouble", false);
        multiple = isDouble ? 2 : 1;
        if (bundle.containsKey("couponId")) {
            couponId = bundle.getInt("couponId");
        }
        LogUtils.d("DepositMoneyActivity.isDouble:" + isDouble);
        // A failure while reading these extras is only logged, so the fields not yet read keep
        // their defaults (no messenger, diffPrice 0).
        try {
            mMessenger = bundle.getParcelable("replay_to");
            requestCode = bundle.getInt("requestCode");
            backPackageName = bundle.getString("backPackageName");
            diffPrice = bundle.getInt("diffPrice");

        } catch (Exception e) {
            LogUtils.e("flutter", "DepositMoney:" + e.getMessage());
            e.printStackTrace();
        }

        // initView must come first: initData's callbacks end in initSet, which writes to the views
        // found here.
        initView();
        initData();

        LogUtils.e("flutter", "DepositMoney:加载完成");
    }

    /**
     * Runs on the UI thread once the coupon list has arrived, and applies the incoming amount and
     * coupon before the first full redraw.
     */
    final void initSet() {

        LogUtils.e("flutter", "DepositMoney:initSet");
        userId.setText(Constraint.getUid(this) + "(" + Constraint.getNickName(this) + ")");

        // A positive diffPrice switches to typed-amount mode with that amount.
        if (diffPrice > 0) {
            selectMoneyType = 0;
            currentMoney = diffPrice;
        }

        //是否满足优惠券的最低金额
        if (item != null && currentMoney < item.minAmount) {
            // For example, a chosen coupon with minAmount 50 and a current amount of 10 puts 50
            // into the typed field.
            selectMoneyType = 0;
            currentMoney = item.minAmount;
            // The text watcher's refresh consumes item; it is kept for the refresh below.
            CouponItem chosen = item;
            moneyOther.setText(currentMoney != 0 ? "" + currentMoney : "");
            item = chosen;
        }

        // refreshMoneyType applies the tier or typed mode and ends in refreshMoneyView, which then
        // uses the restored item.
        refreshPayType();
        refreshMoneyType();
    }

    private void initView() {

        LogUtils.e("flutter", "DepositMoney:initView");
        back = findViewById(R.id.back);
        help = findViewById(R.id.help);
        userId = findViewById(R.id.user_id);
        weixinPay = findViewById(R.id.weixin_btn);
        aliPay = findViewById(R.id.ali_btn);
        pay10 = findViewById(R.id.pay_10);
        pay50 = findViewById(R.id.pay_50);
        pay100 = findViewById(R.id.pay_100);
        pay500 = findViewById(R.id.pay_500);
        pay1000 = findViewById(R.id.pay_1000);
        payOther = findViewById(R.id.pay_other);
        moneyTextView = findViewById(R.id.money_textview);
        moneyOther = findViewById(R.id.money_edit);
        pay = findViewById(R.id.deposit_money_btn);
        notice = findViewById(R.id.notice);
        select_coupon = findViewById(R.id.select_coupon);
        couponView = findViewById(R.id.view_coupon);
        couponText = findViewById(R.id.text_coupon);
        // Gaining focus switches to typed mode with amount 0; refreshMoneyType keeps the text in
        // this mode, and the caret moves to its end.
        moneyOther.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    selectMoneyType = 0;
                    currentMoney = 0;
                    refreshMoneyType();
                    moneyOther.setHint(" ");
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(moneyOther, InputMethodManager.SHOW_IMPLICIT);
                    if (moneyOther.getText().length() > 0) {
                        moneyOther.setSelection(moneyOther.getText().length());
                    }
                }
            }
        });

        moneyOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every edit so onTextChanged can restore it.
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (str.length() > 0) {
                    // The field may hold only digits; read as a double, a long run of digits is
                    // just a large amount. Amounts over 3000 are rolled back to the text captured
                    // in beforeTextChanged.
                    double money = Double.parseDouble(str);
                    if (money > 3000) {
                        Toast.makeText(DepositMoneyActivity.this, "请输入1~3000元之间的整数金额", Toast.LENGTH_SHORT).show();
                        // Restoring the old text re-enters this watcher, which reparses it and
                        // resets currentMoney. For example, "3000" followed by another "0" gives
                        // 30000, which is rolled back to "3000".
                        moneyOther.setText(lastText);
                        moneyOther.setSelection(start);
                    } else {
                        currentMoney = Integer.parseInt(str);
                        refreshMoneyView();
                    }
                } else {
                    // Clearing the text counts only in typed mode; refreshMoneyType also clears
                    // the field when a tier is picked, and that must not zero currentMoney.
                    if (selectMoneyType == 0) {
                        currentMoney = 0;
                        refreshMoneyView();
                        moneyTextView.setText("单笔充值1~3000元");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the coupon picker with the amount and coupon in force; its result comes back in
        // onActivityResult.
        select_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DepositMoneyActivity.this, SelectCouponActivity.class);
                intent.putExtra("price", currentMoney);
                intent.putExtra("currentId", depositCouponId);
                startActivityForResult(intent, 1);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pay();
            }
        });

        // Enters typed mode using whatever text is already in the field, then focuses it and opens
        // the keyboard.
        moneyOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMoneyType = 0;

                String str = moneyOther.getText().toString();
                currentMoney = str.length() > 0 ? Integer.parseInt(str) : 0;
                moneyOther.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(moneyOther, InputMethodManager.SHOW_IMPLICIT);
                refreshMoneyType();
                if (moneyOther.getText().length() > 0) {
                    moneyOther.setSelection(moneyOther.getText().length());
                }
            }
        });

        // Same steps as a tap on the field itself, so the whole "other" row acts as the entry
        // point.
        payOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMoneyType = 0;
                String str = moneyOther.getText().toString();
                currentMoney = str.length() > 0 ? Integer.parseInt(str) : 0;
                moneyOther.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(moneyOther, InputMethodManager.SHOW_IMPLICIT);
                refreshMoneyType();
                if (moneyOther.getText().length() > 0) {
                    moneyOther.setSelection(moneyOther.getText().length());
                }
            }
        });

        // The preset tiers redraw only when the tier actually changes.
        pay1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectMoneyType != 1000) {
                    selectMoneyType = 1000;

                    refreshMoneyType();
                }
            }
        });

        pay500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectMoneyType != 500) {
                    selectMoneyType = 500;

                    refreshMoneyType();
                }
            }
        });

        pay100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectMoneyType != 100) {
                    selectMoneyType = 100;

                    refreshMoneyType();
                }
            }
        });

        pay50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectMoneyType != 50) {
                    selectMoneyType = 50;

                    refreshMoneyType();
                }
            }
        });

        pay10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectMoneyType != 10) {
                    selectMoneyType = 10;

                    refreshMoneyType();
                }
            }
        });

        // The two payment options only switch the highlight; the choice is read in pay().
        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectWeixinOrAli = false;
                refreshPayType();
            }
        });
        weixinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectWeixinOrAli = true;
                refreshPayType();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns the coupon with the largest discount among those whose minAmount is at most
     * currentMoney. It returns null when no coupon qualifies or every discount is 0. On a tie the
     * first in the list is kept, since the check is strictly greater. For example, at 100, a type
     * 1 coupon with discount 0.9 saves 10 and a 15 deduction saves 15, so the deduction wins.
     */
    private CouponItem getBestCoupon() {
        double maxDiscount = 0;
        CouponItem couponItem = null;
        for (CouponItem item : couponItemList) {
            if (item.minAmount <= currentMoney) {
                double discount = 0;
                if (item.type == 1) {
                    discount = currentMoney * (1.0 - item.discount);
                } else {
                    discount = item.deductionAmount;
                }
                if (discount > maxDiscount) {
                    maxDiscount = discount;
                    couponItem = item;
                }
            }
        }
        return couponItem;
    }

    private void pay() {

        // One-element arrays let the nested callbacks write the order number, result (2 until
        // success, then 1) and failure reason that payResultLog reports.
        final String[] chargeOrder = {"0"};
        final int[] chargeResult = {2};
        final String[] reason = {""};
        int payType = selectWeixinOrAli ? 2 : 1;
        int inputMoney = selectMoneyType;
        // In typed mode the amount is reparsed from the field; an empty or non-numeric entry shows
        // a toast and returns before any request.
        if (selectMoneyType == 0) {
            try {
                inputMoney = Integer.parseInt(moneyOther.getText().toString());
            } catch (Exception e) {
                Toast.makeText(this, "请输入正确输入金额", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // This is the face amount before any coupon; the coupon goes to the request separately as
        // depositCouponId.
        int amountPrice = inputMoney;
        try {
            Operate.openPayLog(this, "0", "星币充值", amountPrice, "starCoinRecharge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Operate.starCoinRecharge(this, amountPrice, payType, depositCouponId, new Operate.CallMapBack() {
            @Override
            public void onResult(boolean successful, Map<String, Object> resultMap) {
                LogUtils.e("flutter", "获取配置:" + successful);
                if (successful) {
                    // The reply's type decides what happens after the payment callback.
                    int type = (int) resultMap.get("type");
                    int mapPrice = 0;
                    if (resultMap.containsKey("price")) {
                        mapPrice = (int) resultMap.get("price");
                    }

                    if (resultMap.containsKey("order_no")) {
                        chargeOrder[0] = resultMap.get("order_no").toString();
                    }

                    // When the reply has pay_success set to 1, PlatformWX.pay is skipped: data is
                    // reloaded, a success toast is shown, and the method returns without calling
                    // payResultLog.
                    if (resultMap.containsKey("pay_success")) {
                        LogUtils.e("flutter.pay_success", ":");
                        int paySuccess = (int) resultMap.get("pay_success");
                        LogUtils.e("flutter.pay_success", ":" + paySuccess);
                        if (paySuccess == 1) {
                            initData();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DepositMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                    }

                    LogUtils.d("flutter", mapPrice + "android");
                    // Copied into a local so the inner callback can read it.
                    int price = mapPrice;
                    new PlatformWX().pay(resultMap, new MyCallback() {
                        @Override
                        public void onCallback(int errorCode, String errorMessage, Object resultData) {
                            // 100 表示支付成功
                            if (errorCode == PlatformWX.PAY_SUCCESS) {
                                chargeResult[0] = 1;
                                //充值成功
                                MyGameReportHelper.onEventPurchase(price);
                                KwaiUitls.onPay(price);
                            } else {
                                reason[0] = errorMessage;
                            }

                            // The && binds first: this branch runs for type 2 whatever the
                            // outcome, or for type 1 only on success. With a non-empty map it
                            // notifies the caller and leaves; otherwise it reloads the data.
                            if (type == 2 || errorCode == PlatformWX.PAY_SUCCESS && type == 1) {
                                if (DepositMoneyActivity.this.map.length() > 0) {
                                    DepositMoneyActivity.this.setAliPayFalse();
                                } else {
                                    DepositMoneyActivity.this.initData();
                                }

                            } else {
                                initData();
                            }
                            // Logged after every payment callback, with chargeResult 1 on success
                            // and otherwise 2 plus the error message.
                            try {
                                Operate.payResultLog(DepositMoneyActivity.this, "0", "星币充值", amountPrice, "starCoinRecharge", chargeOrder[0], chargeResult[0], reason[0]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The recharge request itself failed, so the log carries order "0", result 2
                    // and this reason.
                    reason[0] = "starCoinRecharge网络请求失败";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DepositMoneyActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                    try {
                        Operate.payResultLog(DepositMoneyActivity.this, "0", "星币充值", amountPrice, "starCoinRecharge", chargeOrder[0], chargeResult[0], reason[0]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showHelpDialog() {
        // The dialog's result is ignored; it only shows the rules text.
        MakeSureDialog dialog = new MakeSureDialog(this, new MakeSureDialog.GAction() {
            @Override
            public void onResult(int type) {

            }
        });

        dialog.setTitle("充值说明");
        dialog.setMessage("1、1星币价值1元钱，1RMB=1星币\n"
                + "2、星币仅在乐社区下载注册的游戏内使用，用于抵扣充值金额（1星币=1元）\n"
                + "3、星币可在乐社区“福利—商城”里兑换专属豪华礼包");
        dialog.show();
    }

    private void refreshPayType() {
        if (selectWeixinOrAli) {
            weixinPay.setBackgroundResource(R.drawable.pay_style_borde_green_press);
            aliPay.setBackgroundResource(R.drawable.pay_style_borde_green_normal);
        } else {
            aliPay.setBackgroundResource(R.drawable.pay_style_borde_green_press);
            weixinPay.setBackgroundResource(R.drawable.pay_style_borde_green_normal);
        }

    }

    /**
     * Resets all six amount backgrounds, then highlights the one matching selectMoneyType; any
     * other value leaves none highlighted.
     */
    private void refreshMoneyType() {

        pay10.setBackgroundResource(R.drawable.pay_style_borde_green_normal);
        pay50.setBackgroundResource(R.drawable.pay_style_borde_green_normal);
        pay100.setBackgroundResource(R.drawable.pay_style_borde_green_normal);
        pay500.setBackgroundResource(R.drawable.pay_style_borde_green_normal);
        pay1000.setBackgroundResource(R.drawable.pay_style_borde_green_normal);
        payOther.setBackgroundResource(R.drawable.pay_style_borde_green_normal);

        switch (selectMoneyType) {
            case 10:
                pay10.setBackgroundResource(R.drawable.pay_style_borde_green_press);
                break;
            case 50:
                pay50.setBackgroundResource(R.drawable.pay_style_borde_green_press);
                break;
            case 100:
                pay100.setBackgroundResource(R.drawable.pay_style_borde_green_press);
                break;
            case 500:
                pay500.setBackgroundResource(R.drawable.pay_style_borde_green_press);
                break;
            case 1000:
                pay1000.setBackgroundResource(R.drawable.pay_style_borde_green_press);
                break;
            case 0:
                payOther.setBackgroundResource(R.drawable.pay_style_borde_green_press);
                break;
        }

        // A preset tier empties the typed field and takes the tier as the amount; the watcher
        // ignores that empty text because the mode is not 0.
        if (selectMoneyType != 0) {
            moneyOther.setText("");
            currentMoney = selectMoneyType;

            moneyOther.setHint("其他金额");

        }
        refreshMoneyView();
    }

    private void refreshMoneyView() {
        // Reset each time, so the coupon row shows only while this refresh made an automatic pick.
        bestCouponId = 0;

        CouponItem newItem = null;
        // A coupon chosen by the user (item) or an explicit "no coupon" choice (noChoose) wins
        // over the automatic best pick. Both are consumed here: item is nulled and noChoose reset,
        // so the next refresh falls back to getBestCoupon unless initData sets item again.
        if (item != null || noChoose) {
            newItem = item;
            item = null;
        } else {
            CouponItem bestItem = getBestCoupon();
            if (bestItem != null) {
                bestCouponId = bestItem.id;
                newItem = bestItem;
            }
        }
        noChoose = false;

        // A coupon the user chose, or none, leaves couponView invisible even though the discount
        // still applies.
        if (bestCouponId == 0) {
            couponView.setVisibility(View.INVISIBLE);
        } else {
            couponView.setVisibility(View.VISIBLE);
        }

        // In typed mode the amount is raised to the coupon's minimum. setText re-enters this
        // method through the watcher, but item has already been consumed by then.
        if (selectMoneyType == 0) {
            if (newItem != null && currentMoney < newItem.minAmount) {
                currentMoney = newItem.minAmount;
                moneyOther.setText(currentMoney == 0 ? "" : "" + currentMoney);
            }
            if (diffPrice > 0) {
                currentMoney = diffPrice;
                // Cleared before setText, so the refresh that the watcher starts does not apply it
                // again.
                diffPrice = 0;
                moneyOther.setText("" + currentMoney);

            }
        } else {
            // With a preset tier the typed field gives up focus.
            moneyOther.clearFocus();
        }

        double price = currentMoney;
        if (newItem != null) {
            depositCouponId = newItem.id;
            couponId = newItem.id;
            select_coupon.setText(newItem.name + " 》");
            // With a preset tier the discount is always worked out on the tier amount.
            if (selectMoneyType > 0) {
                currentMoney = selectMoneyType;
            }
            double discount = 0;
            if (newItem.type == 1) {
                discount = currentMoney * (1.0 - newItem.discount);
            } else {
                discount = newItem.deductionAmount;
            }
            // Rounds to two decimals, for example a raw 0.123 becomes 0.12.
            discount = Math.round(discount * 100) / 100.0;
            // A double, so the payable price may show cents, such as 88.12.
            price = currentMoney - discount;
            couponText.setVisibility(View.VISIBLE);
            couponText.setText("已优惠￥" + discount);
        } else {
            depositCouponId = 0;
            couponId = 0;
            couponText.setVisibility(View.GONE);
            // With no coupon applied, the label tells whether any coupon would qualify for the
            // current amount.
            if (getBestCoupon() == null) {
                select_coupon.setText("暂无可使用优惠劵 》");
            } else {
                select_coupon.setText("可使用优惠劵 》");
            }

        }
        if (currentMoney > 0) {
            // Coins are counted on the face amount, not the discounted price: a 100 charge with 10
            // off and double coins shows "90.0元(200星币)".
            moneyTextView.setText(price + "元(" + currentMoney * multiple + "星币" + ")");
        } else {
            moneyTextView.setText("单笔充值1~3000元");
        }
    }

    /**
     * Starts two independent async requests whose order of completion is not fixed. The star-coin
     * reply sets multiple and the notice; the coupon reply replaces the list, sets item when
     * couponId matches, and runs initSet on the UI thread.
     */
    private void initData() {
        Operate.getStarCoin(this, (count, doubleCoins, couponAvailable, starCoinRechargeOpen) -> {
            isDouble = doubleCoins;
            multiple = isDouble ? 2 : 1;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notice.setVisibility(isDouble ? View.VISIBLE : View.GONE);
                }
            });
        });

        Operate.getUserCoupons(this, list -> {

            // The list is rebuilt on every reload so getBestCoupon sees only the current coupons.
            couponItemList.clear();
            couponItemList.addAll(list);

            for (CouponItem item : list) {

                if (couponId == item.id) {
                    this.item = item;
                    break;
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSet();
                }
            });
        });
    }

    /**
     * Every exit, including the back button and setAliPayFalse, returns RESULT_OK with result true
     * and the original map.
     */
    @Override
    public void finish() {

        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", true);
        resultIntent.putExtra("map", map);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    /**
     * Messages the caller's messenger once, then brings the package named backPackageName to the
     * front and closes this screen.
     */
    private void setAliPayFalse() {
        if (mMessenger == null) {
            return;
        }
        Message msg = new Message();
        msg.obj = new Bundle();
        msg.arg1 = 19;
        msg.arg2 = 0;
        try {
            mMessenger.send(msg);
            // Dropped after a successful send, so later calls return early at the null check.
            mMessenger = null;
        } catch (RemoteException e) {
            LogUtils.e("flutter", ":" + e.getMessage());
            e.printStackTrace();
        }
        // Falls back to a bare MAIN intent scoped to that package when it has no launch intent.
        Intent intent = getPackageManager().getLaunchIntentForPackage(backPackageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
        }
        intent.setPackage(backPackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            couponId = extras.getInt("id");
            // Id 0 means the user picked "no coupon", so the next refresh applies none instead of
            // the automatic best.
            if (couponId == 0) {
                noChoose = true;
            }
            // The reload looks the returned id up in the fresh coupon list and sets item, which
            // initSet then applies.
            initData();
        }
    }
}
