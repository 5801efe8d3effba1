// Part of the stand-in server (see StandInServer): its endpoints of one area.
// The login server (`/ac/...`, `/sms/sd`) answers {status (1 = ok), msg, data}. It keeps the
// accounts (table "accounts": username -> {password, phone}), the last SMS code sent to each phone
// ("sms_codes") and the phones bound to accounts ("bound_phones": phone -> username). Every login it
// accepts answers data.token and puts it in "tokens" (token -> username) for the community server.
// WeChat's code-for-token exchange (`/sns/oauth2/access_token`) is answered here too, since the
// WeChat login goes through it before `/ac/lgPlt`.
package com.obtalor.stub.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

final class LoginApi {
    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();

    private LoginApi(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        LoginApi api = new LoginApi(server);
        server.register("/ac/cg", api::checkPhone);
        server.register("/sms/sd", api::sendSms);
        server.register("/ac/lgSms", api::smsLogin);
        server.register("/ac/lgAcc", api::accountLogin);
        server.register("/ac/aRg", api::register);
        server.register("/ac/pwdRs", api::resetPassword);
        server.register("/ac/aBp", api::bindPhone);
        server.register("/ac/lgPlt", api::platformLogin);
        server.register("/ac/getPhone", api::operatorPhone);
        server.register("/ac/getPbu", api::phoneOfAccount);
        server.register("/ac/getUbp", api::accountOfPhone);
        server.register("/ac/lgOne", api::oneTapLogin);
        server.register("/sns/oauth2/access_token", api::wxAccessToken);
    }

    private static JSONObject answer(int status, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    private Map<String, Object> accounts() {
        return server.table("accounts");
    }

    private Map<String, Object> boundPhones() {
        return server.table("bound_phones");
    }

    private JSONObject account(String username) {
        Object a = accounts().get(username);
        return a instanceof JSONObject ? (JSONObject) a : null;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private boolean codeMatches(String phone, String code) {
        Object sent = server.table("sms_codes").get(phone);
        return sent != null && !code.isEmpty() && sent.equals(code);
    }

    /** The account a phone signs in to: the one it is bound to, else the one named by the number. */
    private String usernameOfPhone(String phone) {
        Object bound = boundPhones().get(phone);
        if (bound != null) {
            return bound.toString();
        }
        return account(phone) != null ? phone : null;
    }

    private JSONObject loggedIn(String username, String msg) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.table("tokens").put(token, username);
        JSONObject a = account(username);
        return answer(1, msg, new JSONObject().put("token", token).put("username", username)
                .put("phone", a == null ? "" : a.optString("phone")));
    }

    private void create(String username, String password, String phone) throws Exception {
        accounts().put(username, new JSONObject().put("password", password).put("phone", phone));
        if (!phone.isEmpty()) {
            boundPhones().put(phone, username);
        }
    }

    /** Whether a phone may use phone login: it belongs to an account already. */
    private Object checkPhone(Request r) throws Exception {
        String phone = r.param("username");
        if (usernameOfPhone(phone) == null) {
            return answer(0, "该手机号未注册", null);
        }
        return answer(1, "ok", null);
    }

    private Object sendSms(Request r) throws Exception {
        String phone = r.param("phone");
        if (!isPhone(phone)) {
            return answer(0, "手机号码不正确", null);
        }
        String code = String.format("%04d", random.nextInt(10000));
        server.table("sms_codes").put(phone, code);
        return answer(1, "验证码已发送", new JSONObject().put("type", r.param("type").trim()));
    }

    private Object smsLogin(Request r) throws Exception {
        String phone = r.param("phone");
        if (!codeMatches(phone, r.param("sms_code"))) {
            return answer(0, "验证码错误", null);
        }
        String username = usernameOfPhone(phone);
        if (username == null) {
            create(phone, "", phone);
            username = phone;
        }
        return loggedIn(username, "登录成功");
    }

    private Object accountLogin(Request r) throws Exception {
        JSONObject a = account(r.param("username"));
        if (a == null || a.optString("password").isEmpty() || !a.optString("password").equals(r.param("password"))) {
            return answer(0, "账号或密码错误", null);
        }
        return loggedIn(r.param("username"), "登录成功");
    }

    private Object register(Request r) throws Exception {
        String username = r.param("username");
        String password = r.param("password");
        if (!username.matches("[A-Za-z0-9]{4,10}") || !password.matches("[A-Za-z0-9]{4,10}")) {
            return answer(0, "账号和密码须为4-10位字母或数字", null);
        }
        synchronized (this) {
            if (account(username) != null) {
                return answer(0, "账号已存在", null);
            }
            create(username, password, "");
        }
        return loggedIn(username, "注册成功");
    }

    private Object resetPassword(Request r) throws Exception {
        String phone = r.param("phone");
        String username = r.param("username");
        String password = r.param("reset_password");
        JSONObject a = account(username);
        if (a == null) {
            return answer(0, "账号不存在", null);
        }
        if (!phone.equals(a.optString("phone"))) {
            return answer(0, "手机号与账号绑定的不一致", null);
        }
        if (!codeMatches(phone, r.param("sms_code"))) {
            return answer(0, "验证码错误", null);
        }
        if (!password.matches("[A-Za-z0-9]{4,10}")) {
            return answer(0, "密码须为4-10位字母或数字", null);
        }
        a.put("password", password);
        return answer(1, "密码重置成功", null);
    }

    private Object bindPhone(Request r) throws Exception {
        String username = r.param("username");
        String phone = r.param("phone");
        JSONObject a = account(username);
        if (a == null || !a.optString("password").equals(r.param("password"))) {
            return answer(0, "账号或密码错误", null);
        }
        if (!codeMatches(phone, r.param("sms_code"))) {
            return answer(0, "验证码错误", null);
        }
        Object other = boundPhones().get(phone);
        if (other != null && !other.equals(username)) {
            return answer(0, "该手机已绑定其他账号", null);
        }
        a.put("phone", phone);
        boundPhones().put(phone, username);
        return answer(1, "绑定成功", null);
    }

    /** WeChat or QQ login: access_token is the platform's token answer, naming the user by openid. */
    private Object platformLogin(Request r) throws Exception {
        String plat = r.param("plat");
        JSONObject auth;
        try {
            auth = new JSONObject(r.param("access_token"));
        } catch (Exception e) {
            return answer(0, "授权信息无效", null);
        }
        String openid = auth.optString("openid");
        if (openid.isEmpty() || auth.optString("access_token").isEmpty() || !(plat.equals("wx") || plat.equals("qq"))) {
            return answer(0, "授权信息无效", null);
        }
        if ("wx".equals(plat) && !openid.equals(server.table("wx_tokens").get(auth.optString("access_token")))) {
            return answer(0, "微信授权已失效", null);
        }
        String username = plat + "_" + openid;
        synchronized (this) {
            if (account(username) == null) {
                create(username, "", "");
            }
        }
        return loggedIn(username, "登录成功");
    }

    /** The number behind a one-tap token of the carrier stand-in ("cmcc_" + number). */
    private Object operatorPhone(Request r) throws Exception {
        String token = r.param("token");
        String phone = token.startsWith("cmcc_") ? token.substring(5) : "";
        if (!isPhone(phone)) {
            return answer(0, "token校验失败", new JSONObject().put("desc", "本机号码校验失败"));
        }
        return answer(1, "ok", new JSONObject().put("msisdn", phone));
    }

    private Object phoneOfAccount(Request r) throws Exception {
        JSONObject a = account(r.param("username"));
        if (a == null) {
            return answer(0, "账号不存在", null);
        }
        return answer(1, "ok", new JSONObject().put("phone", a.optString("phone")));
    }

    private Object accountOfPhone(Request r) throws Exception {
        Object bound = boundPhones().get(r.param("phone"));
        return answer(1, "ok", new JSONObject().put("username", bound == null ? "" : bound.toString()));
    }

    /** One-tap login with the number the carrier confirmed; a new number gets an account. */
    private Object oneTapLogin(Request r) throws Exception {
        String phone = r.param("phone");
        if (!isPhone(phone)) {
            return answer(0, "手机号码不正确", null);
        }
        String username;
        synchronized (this) {
            username = usernameOfPhone(phone);
            if (username == null) {
                create(phone, "", phone);
                username = phone;
            }
        }
        return loggedIn(username, "登录成功");
    }

    /** WeChat's exchange of a sign-in code for an access token; the code names the WeChat user. */
    private Object wxAccessToken(Request r) throws Exception {
        String code = r.param("code");
        // Only code and appid are checked, and the secret is ignored. WeChat also requires secret
        // and grant_type=authorization_code, and refuses a wrong secret.
        if (code.isEmpty() || r.param("appid").isEmpty()) {
            // A refused exchange answers {error} here, whereas WeChat answers errcode and errmsg.
            return new JSONObject().put("error", "no code");
        }
        // The openid is derived from the code, so a code can be reused and the same code always
        // gives the same openid. WeChat accepts each code only once, and its openid does not
        // depend on the code.
        String openid = "o" + Integer.toHexString(code.hashCode());
        String token = UUID.randomUUID().toString().replace("-", "");
        server.table("wx_tokens").put(token, openid);
        // WeChat's answer also holds expires_in, refresh_token and scope, which this stub leaves
        // out.
        return new JSONObject().put("access_token", token).put("openid", openid);
    }
}
