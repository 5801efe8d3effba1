package com.obtalor.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.community.Constraint;
import com.obtalor.community.R;
import com.obtalor.community.utils.DesUtils;

/**
 * Asks the user to let a game log in with the community account. Extras: "packageName",
 * "le_appid", "sign". On consent the game's package is stored with the user's uid (the marker
 * AdapterDataActivity reads to skip this screen next time). Always returns RESULT_OK with the
 * boolean "result": true on consent, false on refusal or back.
 */
public class EmpowerActivity extends Activity {
    String packageName = "";
    String leAppId = "";
    String sign = "";
    boolean result = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empower);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packageName = bundle.getString("packageName", "");
            leAppId = bundle.getString("le_appid", "");
            sign = bundle.getString("sign", "");
        }

        TextView game = findViewById(R.id.empower_game);
        TextView user = findViewById(R.id.empower_user);
        Button agree = findViewById(R.id.empower_agree);
        Button refuse = findViewById(R.id.empower_refuse);

        // When the package is unknown, getGameName shows the package name itself.
        game.setText(getGameName() + " 申请使用您的乐社区账号登录");
        user.setText("账号：" + Constraint.getUid(this) + "(" + Constraint.getNickName(this) + ")");

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid is stored encoded with DesUtils, keyed by the game's package in this
                // app's own preferences file. A later consent for the same package overwrites it.
                String data = DesUtils.encode("lsq19key", Constraint.getUid(EmpowerActivity.this));
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(packageName, data).apply();
                result = true;
                finish();
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result = false;
                finish();
            }
        });
    }

    /**
     * Any failure, such as the game not being installed, falls back to the package name.
     */
    private String getGameName() {
        try {
            PackageManager pm = getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    /**
     * Every way out (agree, refuse, back) goes through here, so the caller always gets RESULT_OK
     * and reads the answer from "result". Back leaves it false.
     */
    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", result);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }
}
