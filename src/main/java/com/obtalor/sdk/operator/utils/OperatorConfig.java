/*
 * Carries the login screen options that the Builder collects; callers set values on a Builder and
 * call build, which copies each one into a fresh config. Only the close-button flag has a public
 * setter on the config itself, so the other options are fixed once built.
 */
package com.obtalor.sdk.operator.utils;

public final class OperatorConfig {

    private boolean PhoneLogin = false;

    private boolean isshowclose = false;

    private boolean SmsLogin = false;

    private boolean DefaultLogin = true;

    private String loginType = "0";

    public boolean isDefaultLogin() {
        return DefaultLogin;
    }

    public boolean isPhoneLogin() {
        return PhoneLogin;
    }

    public boolean isIsshowclose() {
        return isshowclose;
    }

    public void setIsshowclose(boolean isshowclose) {
        this.isshowclose = isshowclose;
    }

    private void setPhoneLogin(boolean phoneLogin) {
        PhoneLogin = phoneLogin;
    }

    private void setDefaultLogin(boolean defaultLogin) {
        DefaultLogin = defaultLogin;
    }

    public boolean isSmsLogin() {
        return SmsLogin;
    }

    private void setSmsLogin(boolean smsLogin) {
        SmsLogin = smsLogin;
    }

    public String getLoginType() {
        return loginType;
    }

    private void setLoginType(String loginType) {
        this.loginType = loginType;
    }


    /**
     * Private so that a config can only come from Builder.build.
     */
    private OperatorConfig() {
    }

    /**
     * Builder fields start at Java defaults, false and null, not at the config's own defaults.
     */
    public static class Builder {
        private boolean PhoneLogin;

        private boolean isshowclose;

        private boolean SmsLogin;

        private boolean DefaultLogin;

        private String loginType;


        public Builder setIsshowclose(boolean isshowclose) {
            this.isshowclose = isshowclose;
            return this;
        }

        public Builder setDefaultLogin(boolean defaultLogin) {
            DefaultLogin = defaultLogin;
            return this;
        }

        public Builder setPhoneLogin(boolean phoneLogin) {
            PhoneLogin = phoneLogin;
            return this;
        }

        public Builder setSmsLogin(boolean smsLogin) {
            SmsLogin = smsLogin;
            return this;
        }


        public Builder setLoginType(String loginType) {
            this.loginType = loginType;
            return this;
        }

        /**
         * Copies every Builder field, so unset ones overwrite the config defaults: new
         * Builder().build() yields DefaultLogin false and loginType null, not true and "0".
         */
        public OperatorConfig build() {
            OperatorConfig config = new OperatorConfig();
            config.setIsshowclose(this.isshowclose);
            config.setPhoneLogin(this.PhoneLogin);
            config.setSmsLogin(this.SmsLogin);
            config.setLoginType(this.loginType);
            config.setDefaultLogin(this.DefaultLogin);
            return config;

        }
    }


}
