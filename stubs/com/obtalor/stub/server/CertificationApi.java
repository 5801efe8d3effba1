// Part of the stand-in server (see StandInServer): its endpoints of one area.
// Real-name and anti-addiction (hosts real.sdk-api, adan.sdk-api, real/api.sdk-service, holidays):
// real-name submissions and checks, SMS login codes, the login and pay risk checks by age, hour
// and amount, and the holiday list. State in memory: the real names submitted per account and
// the SMS codes per phone.
package com.obtalor.stub.server;

import org.json.JSONObject;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class CertificationApi {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** The server's clock (its date and hour decide the time rules); tests may set their own. */
    private static volatile Clock clock = Clock.systemDefaultZone();
    private static final Random RANDOM = new Random();

    private CertificationApi() {
    }

    public static void setClock(Clock c) {
        clock = c == null ? Clock.systemDefaultZone() : c;
    }

    static void register(StandInServer server) {
        Map<String, Object> realNames = server.table("cert_realnames");
        Map<String, Object> sms = server.table("cert_sms"); // phone -> code, as the phone shows it

        StandInServer.Endpoint auth = r -> auth(r, realNames);
        StandInServer.Endpoint checkAuth = r -> checkAuth(r, realNames);
        server.register("/anti/auth", auth);
        server.register("/antiversion/auth", auth);
        server.register("/anti/checkAuth", checkAuth);
        server.register("/antiversion/checkAuth", checkAuth);
        server.register("/user/sms", r -> sendSms(r, sms));
        server.register("/user/smsVy", r -> verifySms(r, sms));
        server.register("/antiversion/checkLogin", CertificationApi::remainTime);
        server.register("/Antiaddiction/checkLogin", CertificationApi::checkLogin);
        server.register("/Antiaddiction/checkPay", CertificationApi::checkPay);
        server.register("/auth/getHolidays", r -> answer(1, "ok", String.join(",", holidays(year(r)))));
    }

    private static JSONObject answer(int status, String msg, Object data) throws Exception {
        JSONObject o = new JSONObject().put("status", status).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    // ---- real name ----

    /** The birthday (yyyyMMdd) of a valid 15- or 18-digit id, else null. */
    static String birthday(String id) {
        if (id == null || !(id.matches("\\d{15}") || id.matches("\\d{17}[\\dXx]"))) {
            return null;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
                return null;
            }
        }
        String b = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        try {
            LocalDate d = LocalDate.parse(b, DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return d.isAfter(now().toLocalDate()) ? null : b;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static int age(String birthday) {
        LocalDate d = LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE);
        return Period.between(d, now().toLocalDate()).getYears();
    }

    /**
     * Submits a real name. A bad id or empty name: 3 with the reason. A first-generation 15-digit
     * id goes to manual review: 2 (pending). Else 1 with age, birthday and pi.
     */
    private static Object auth(Request r, Map<String, Object> realNames) throws Exception {
        String account = r.param("account");
        String name = r.param("name").trim();
        String id = r.param("id_num").trim();
        if (account.isEmpty()) {
            return answer(3, "账号不能为空", null);
        }
        if (name.isEmpty()) {
            return answer(3, "姓名不能为空", null);
        }
        String birthday = birthday(id);
        if (birthday == null) {
            return answer(3, "身份证号码与姓名不匹配", null);
        }
        JSONObject record = new JSONObject().put("name", name).put("id_num", id).put("birthday", birthday)
                .put("pi", "pi" + Integer.toHexString((id.toUpperCase(Locale.ROOT) + name).hashCode()))
                .put("status", id.length() == 15 ? 2 : 1);
        realNames.put(account, record);
        if (id.length() == 15) {
            return answer(2, "实名信息审核中", null);
        }
        return answer(1, "实名认证成功", realNameData(record));
    }

    private static JSONObject realNameData(JSONObject record) throws Exception {
        return new JSONObject().put("age", age(record.getString("birthday")))
                .put("birthday", record.getString("birthday")).put("pi", record.getString("pi"));
    }

    /** The account's state: 1 verified (with data), 2 pending, 3 no real name yet. */
    private static Object checkAuth(Request r, Map<String, Object> realNames) throws Exception {
        JSONObject record = (JSONObject) realNames.get(r.param("account"));
        if (record == null) {
            return answer(3, "未实名", null);
        }
        if (record.getInt("status") == 2) {
            return answer(2, "实名信息审核中", null);
        }
        return answer(1, "已实名", realNameData(record));
    }

    // ---- sms ----

    private static Object sendSms(Request r, Map<String, Object> sms) throws Exception {
        String phone = r.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return answer(4001, "手机号码不合法", null);
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        sms.put(phone, code);
        return answer(1, "发送成功", new JSONObject().put("sms_code", code).toString());
    }

    private static Object verifySms(Request r, Map<String, Object> sms) throws Exception {
        Object code = sms.get(r.param("phone"));
        if (code == null) {
            return answer(4004, "短信验证码过期", null);
        }
        if (!code.equals(r.param("sms_code").trim())) {
            return answer(4003, "短信验证码错误", null);
        }
        sms.remove(r.param("phone"));
        return answer(1, "验证成功", new JSONObject().put("phone", r.param("phone")));
    }

    // ---- anti-addiction ----

    static int year(Request r) {
        return r.intParam("year", now().getYear());
    }

    /** The statutory holidays of fixed date: New Year, Labour Day, National Day. */
    static List<String> holidays(int year) {
        List<String> days = new ArrayList<>();
        days.add(year + "-01-01");
        for (int d = 1; d <= 5; d++) {
            days.add(String.format(Locale.ROOT, "%d-05-%02d", year, d));
        }
        for (int d = 1; d <= 7; d++) {
            days.add(String.format(Locale.ROOT, "%d-10-%02d", year, d));
        }
        return days;
    }

    /**
     * Minutes left to play (data.remain): a not real-named player (age 0) gets the 60 guest
     * minutes, an adult the rest of the day; a minor only plays on Friday to Sunday and holidays
     * from 20:00 to 21:00, else 2.
     */
    private static Object remainTime(Request r) throws Exception {
        int age = r.intParam("age", 0);
        LocalDateTime t = now();
        int minuteOfDay = t.getHour() * 60 + t.getMinute();
        if (age <= 0) {
            return answer(1, "游客", new JSONObject().put("remain", 60));
        }
        if (age >= 18) {
            return answer(1, "成年", new JSONObject().put("remain", 24 * 60 - minuteOfDay));
        }
        DayOfWeek day = t.getDayOfWeek();
        boolean playDay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY
                || holidays(t.getYear()).contains(t.toLocalDate().toString());
        if (playDay && t.getHour() == 20) {
            return answer(1, "未成年", new JSONObject().put("remain", 21 * 60 - minuteOfDay));
        }
        return answer(2, "未成年人仅可在周五、周六、周日及法定节假日的20:00至21:00进行游戏",
                new JSONObject().put("remain", 0));
    }

    private static boolean isNight(LocalDateTime t) {
        return t.getHour() >= 22 || t.getHour() < 8;
    }

    /** Login risk check: adults and the not real-named pass, minors are refused at night, else warned. */
    private static Object checkLogin(Request r) throws Exception {
        int age = r.intParam("age", 0);
        if ("1".equals(r.param("isAdult")) || age <= 0) {
            return answer(1, "ok", null);
        }
        if (isNight(now())) {
            return answer(2, "未成年人每日22:00至次日8:00不能登录游戏", null);
        }
        return answer(3, "您是未成年用户，游戏时间将受到防沉迷限制", null);
    }

    /**
     * Pay risk check: adults and the not real-named (the SDK asks for the real name) pass; under 8
     * and minors at night are refused; a minor paying over the single limit (50 under 16, else
     * 100) is warned.
     */
    private static Object checkPay(Request r) throws Exception {
        int age = r.intParam("age", 0);
        if ("1".equals(r.param("isAdult")) || age <= 0) {
            return answer(1, "ok", null);
        }
        if (age < 8) {
            return answer(2, "未满8周岁的用户不能付费", null);
        }
        if (isNight(now())) {
            return answer(2, "未成年人每日22:00至次日8:00不能付费", null);
        }
        double amount;
        try {
            amount = Double.parseDouble(r.param("amount"));
        } catch (NumberFormatException e) {
            return answer(2, "金额无效", null);
        }
        int limit = age < 16 ? 50 : 100;
        if (amount > limit) {
            return answer(3, "未成年人单次付费不能超过" + limit + "元", null);
        }
        return answer(1, "ok", null);
    }
}
