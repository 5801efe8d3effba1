// Stand-in for China Mobile's one-tap login SDK (com.cmic.sso.sdk), which can't be had: how the
// auth page looks and the listeners it calls.
package com.cmic.sso.sdk;

import android.view.View;

import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.LoginClickListener;

public class AuthThemeConfig {
    public View authContentView;
    public int statusBarColor;
    public int navTextSize;
    public int navTextColor;
    public int numberSize = 16;
    public int numberColor = 0xff333333;
    public int numFieldOffsetY;
    public String logBtnText = "";
    public int logBtnTextColor = 0xffffffff;
    public int logBtnTextSize = 15;
    public String logBtnImgPath;
    public int logBtnOffsetY;
    public int logBtnMarginLeft;
    public int logBtnMarginRight;
    public BackPressedListener backPressedListener;
    public LoginClickListener loginClickListener;
    public String checkedImgPath;
    public String uncheckedImgPath;
    public boolean privacyState;
    public String privacyText = "";
    public int privacyTextSize = 11;
    public int privacyTextColor = 0xff333333;
    public int clauseColor;
    public int privacyMarginLeft;
    public int privacyMarginRight;
    public int privacyOffsetYBottom;
    public int windowWidth;
    public int windowHeight;
    public int themeId;

    public static class Builder {
        private final AuthThemeConfig c = new AuthThemeConfig();

        public Builder setStatusBar(int color, boolean lightColor) {
            c.statusBarColor = color;
            return this;
        }

        public Builder setAuthContentView(View view) {
            c.authContentView = view;
            return this;
        }

        public Builder setNavTextSize(int size) {
            c.navTextSize = size;
            return this;
        }

        public Builder setNavTextColor(int color) {
            c.navTextColor = color;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size) {
            c.logBtnText = text;
            c.logBtnTextColor = color;
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(String drawableName) {
            c.logBtnImgPath = drawableName;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            c.logBtnMarginLeft = left;
            c.logBtnMarginRight = right;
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
            c.checkedImgPath = drawableName;
            return this;
        }

        public Builder setUncheckedImgPath(String drawableName) {
            c.uncheckedImgPath = drawableName;
            return this;
        }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            c.checkedImgPath = checked;
            c.uncheckedImgPath = unchecked;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            c.privacyState = checked;
            return this;
        }

        /** "$$" marks where the carrier's clause goes; the four clause names/urls may be null. */
        public Builder setPrivacyAlignment(String text, String clause1, String url1, String clause2, String url2) {
            c.privacyText = text;
            return this;
        }

        public Builder setPrivacyText(int size, int color, int clauseColor, boolean center) {
            c.privacyTextSize = size;
            c.privacyTextColor = color;
            c.clauseColor = clauseColor;
            return this;
        }

        public Builder setClauseColor(int color, int clauseColor) {
            c.clauseColor = clauseColor;
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            c.privacyMarginLeft = left;
            c.privacyMarginRight = right;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetY) {
            c.privacyOffsetYBottom = offsetY;
            return this;
        }

        /** The auth page as a window of this size (dp) instead of a full screen. */
        public Builder setAuthPageWindowMode(int width, int height) {
            c.windowWidth = width;
            c.windowHeight = height;
            return this;
        }

        public Builder setThemeId(int themeId) {
            c.themeId = themeId;
            return this;
        }

        public AuthThemeConfig build() {
            return c;
        }
    }
}
