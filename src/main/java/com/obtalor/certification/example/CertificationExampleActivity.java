package com.obtalor.certification.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.certification.CertificationAPI;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction2;

/**
 * The plug-in's start, as a game uses it: at start CertificationAPI.doInit runs login, the
 * real-name check and anti-addiction with the game's Params; the pay button asks
 * IPreventAddition.doBilling and, when allowed, counts the pay with addBillingPrice.
 * The extras usePhoneLogin and quickRegUserName choose how the player logs in; no extra turns a
 * check off.
 */
public class CertificationExampleActivity extends Activity {
    private final Params params = new Params();
    private EditText etAmount;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getLayout(this, "cert_example_activity"));
        etAmount = findViewById(Utils.getId(this, "cert_example_amount"));
        tvResult = findViewById(Utils.getId(this, "cert_example_result"));
        findViewById(Utils.getId(this, "cert_example_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        Intent intent = getIntent();
        // Without the extra, the value already in Params is kept.
        params.usePhoneLogin = intent.getBooleanExtra("usePhoneLogin", params.usePhoneLogin);
        // Without the extra, the name is "lt" plus the clock in milliseconds mod 100000000. E.g.
        // 1700000012345 gives "lt12345", since leading zeros of the remainder are not printed.
        String quickReg = intent.getStringExtra("quickRegUserName");
        // The account a quick registration gets.
        params.quickRegUserName = quickReg != null ? quickReg : "lt" + (System.currentTimeMillis() % 100000000L);
        CertificationAPI.doInit(this, params);
    }

    private void pay() {
        final float price;
        try {
            // Any text that is not a float ends here with a message and no billing call.
            price = Float.parseFloat(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            tvResult.setText("金额无效");
            return;
        }
        tvResult.setText("支付检查中…");
        CertificationAPI.getPreventAddition().doBilling(this, price, new GAction2<Boolean, String>() {
            @Override
            public void onResult(final Boolean allowed, final String msg) {
                // The answer is moved to the UI thread before the views are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allowed) {
                            // The amount is recorded only after doBilling allowed it, so a refused
                            // pay is not counted.
                            CertificationAPI.getPreventAddition().addBillingPrice(CertificationExampleActivity.this, price);
                            tvResult.setText("已支付 " + price + " 元");
                        } else {
                            tvResult.setText("不能支付：" + msg);
                        }
                    }
                });
            }
        });
    }
}
