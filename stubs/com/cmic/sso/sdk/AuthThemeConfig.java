// Stand-in for China Mobile's one-tap login SDK (com.cmic.sso.sdk), which can't be had: the auth
// page's content view and the listeners it calls. The looks the app sets are not drawn here.
package com.cmic.sso.sdk;

import android.view.View;

import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.LoginClickListener;

/**
 * Holds only the content view and the back-press and login-click listeners, which
 * AuthnHelper.loginAuth reads when it builds its page; every other builder setter ignores its
 * arguments and just returns the builder. The real SDK applies those settings to the look of its
 * auth page. build hands back the one instance the builder fills, not a copy.
 */
public class AuthThemeConfig {
    public View authContentView;
    public BackPressedListener backPressedListener;
    public LoginClickListener loginClickListener;

    public static class Builder {
        private final AuthThemeConfig c = new AuthThemeConfig();

        public Builder setStatusBar(int color, boolean lightColor) {
            return this;
        }

        public Builder setAuthContentView(View view) {
            c.authContentView = view;
            return this;
        }

        public Builder setNavTextSize(int size) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnImgPath(String drawableName) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            return this;
        }

        public Builder setBackPressedListener(BackPressedListener listener) {
            c.backPressedListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(LoginClickListener listener) {
            c.loginClickListener = listener;
            return this;
        }

        public Builder setCheckedImgPath(String drawableName) {
            return this;
        }

        public Builder setUncheckedImgPath(String drawableName) {
            return this;
        }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setPrivacyAlignment(String text, String clause1, String url1, String clause2, String url2) {
            return this;
        }

        public Builder setPrivacyText(int size, int color, int clauseColor, boolean center) {
            return this;
        }

        public Builder setClauseColor(int color, int clauseColor) {
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            return this;
        }

        public Builder setAuthPageWindowMode(int width, int height) {
            return this;
        }

        public Builder setThemeId(int themeId) {
            return this;
        }

        public AuthThemeConfig build() {
            return c;
        }
    }
}
