package com.obtalor.community.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.community.MainActivity;
import com.obtalor.stub.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the absent Dart side and the device for the app running under Robolectric: starts the
 * stand-in server and the app as Android would, calls the method channel, collects the event
 * channel, launches the activities the app starts, and works on the window on top.
 * Must be used on a Robolectric test thread.
 */
public final class AppHost {
    /**
     * Both names must match the names the app registers its channel handlers under.
     */
    public static final String METHOD_CHANNEL = "com.obtalor.community.method";
    public static final String EVENT_CHANNEL = "com.obtalor.community.event";
    public static final Object NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    /**
     * What call returns when no reply came within replyWaitMs; a reply that arrives later is only
     * reported.
     */
    public static final Object NO_REPLY_YET = "NO REPLY YET";
    /** How long call waits for a reply. */
    public long replyWaitMs = 10000;
    /**
     * Random per JVM, not per host: every test in one run sees the same ANDROID_ID and signature.
     * Doubling it for the signature keeps the hex text an even length, as Signature needs: 15
     * digits give 30.
     */
    private static final String DEVICE_ID = Long.toHexString(new SecureRandom().nextLong());

    public final StandInServer server;
    public final Application app;
    public MainActivity activity;
    public final List<Object> events = new ArrayList<>();
    public final List<Object> messages = new ArrayList<>();
    /** Where every event, toast, launched activity and game reply is reported; may be null. */
    public Consumer<String> out;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private final Map<String, Object> smsSeen = new HashMap<>();

    private AppHost(StandInServer server, Consumer<String> out) {
        this.server = server;
        this.out = out;
        this.app = RuntimeEnvironment.getApplication();
    }

    /** Starts the server and the app, listens on the event channel and sends init. */
    public static AppHost start() throws Exception {
        return start((Consumer<String>) null);
    }

    public static AppHost start(Consumer<String> out) throws Exception {
        // Started before the app so the address set below is in place when MainActivity is built;
        // stop() clears it again.
        StandInServer server = StandInServer.start(0);
        System.setProperty("obtalor.server", server.baseUrl());
        AppHost host = new AppHost(server, out);
        // The device's own id, as a real device has one, the same for the whole run.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // An installed app is signed.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName())
                .signatures = new Signature[]{new Signature(DEVICE_ID + DEVICE_ID)};
        // setup() takes MainActivity through create, start and resume. It stays the bottom of the
        // stack, and pump() never finishes it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        host.stack.add(main);
        host.activity = main.get();
        // Listening before init so the events init sends are collected too. Events keep their
        // arrival order; an error event becomes an "ERROR code: message" string.
        FlutterEngine.getLast().getDartExecutor().listen(EVENT_CHANNEL, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                host.events.add(event);
                host.report("event: " + toJson(event));
            }

            @Override
            public void error(String code, String message, Object details) {
                host.events.add("ERROR " + code + ": " + message);
                host.report("event error: " + code + " " + message + " " + details);
            }
        });
        host.call("init", null);
        return host;
    }

    /**
     * Activities and services started here are not stopped.
     */
    public void stop() {
        server.stop();
        System.clearProperty("obtalor.server");
    }

    // ---------------------------------------------------------------- the channel

    /** Calls a channel method as Dart does, with JSON arguments (or null), and waits for its reply. */
    public Object call(String method, String jsonArgs) {
        // Trimmed because fromJson picks object or array by the first character.
        return call(method, jsonArgs == null ? null : fromJson(jsonArgs.trim()));
    }

    public Object call(String method, Object args) {
        // Arrays because the callback can only write to effectively final locals. done[0]: a reply
        // came; done[1]: call has stopped waiting.
        final Object[] reply = new Object[1];
        final boolean[] done = new boolean[2];
        FlutterEngine.getLast().getDartExecutor().invokeMethod(METHOD_CHANNEL, method, args,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer("ERROR " + code + ": " + message);
                    }

                    @Override
                    public void notImplemented() {
                        answer(NOT_IMPLEMENTED);
                    }

                    // Every outcome lands here, so an error or not-implemented answer also ends
                    // the wait.
                    private void answer(Object result) {
                        reply[0] = result;
                        done[0] = true;
                        if (done[1]) {
                            // Dart awaits a reply however long it takes: one that comes after the
                            // wait is reported.
                            report("late reply " + method + ": " + toJson(result));
                        }
                    }
                });
        // The callback runs on the main looper, which waitFor drives; without that no reply could
        // arrive.
        waitFor(() -> done[0], replyWaitMs);
        done[1] = true;
        // A reply that came after the wait ended is reported but not returned.
        return done[0] ? reply[0] : NO_REPLY_YET;
    }

    // ---------------------------------------------------------------- time and activities

    /** Runs the main looper, advancing its clock with real time, until cond holds or ms pass. */
    public boolean waitFor(BooleanSupplier cond, long ms) {
        // Wall-clock deadline: the looper's clock is moved by the loop itself, so it can't measure
        // the wait.
        long end = System.currentTimeMillis() + ms;
        // Idling first lets a condition met by work already due return true without sleeping; ms
        // of 0 still gives this one check.
        idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Sleep, then advance the looper by the same 20 ms. This keeps its clock near real
                // time for timers while replies from the server's threads arrive.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pump();
        }
        // Runs what the last step queued before returning.
        idle();
        return true;
    }

    /** Runs what is due on the main looper, launches started activities, reports toasts. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        pump();
    }

    /** Advances the main looper's clock by ms (timers, countdowns). */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        pump();
    }

    private void pump() {
        // Repeats while a round changed something, up to 20 rounds, so activities that keep
        // starting each other can't hang the test.
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            Activity top = top();
            // A finishing top goes first so its result reaches its caller before anything further
            // is read. The bottom activity is never removed.
            if (top != null && top.isFinishing() && stack.size() > 1) {
                finishTop();
                changed = true;
            }
            // Robolectric keeps one queue of started activities; the one on top started it.
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, top, next.requestCode);
                changed = true;
            }
            // changed is set only after a service was taken, by the loop's update step.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; changed = true) {
                startService(service);
            }
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; changed = true) {
                // Only services started through startService are known; a stop for any other is
                // ignored.
                ServiceController<? extends Service> c = services.remove(service.getComponent().getClassName());
                if (c != null) {
                    c.destroy();
                    report("service stopped: " + service.getComponent().getClassName());
                }
            }
            // Lets each round's lifecycle work run before the next round looks again.
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed) {
                break;
            }
        }
        // The phone's part: each SMS code the servers send is shown, as the phone would.
        for (String table : new String[]{"sms_codes", "cert_sms"}) {
            for (Map.Entry<String, Object> sms : server.table(table).entrySet()) {
                // put returns the previous text, so a code is reported when new or when it changed
                // for the same key.
                if (!sms.getValue().equals(smsSeen.put(table + sms.getKey(), sms.getValue()))) {
                    report("sms to " + sms.getKey() + ": " + sms.getValue());
                }
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // toastsSeen counts those already reported, so each toast is reported once across calls.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            report("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * One controller per service class name, kept until the service is stopped.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Shared by all services and only rising, starting at 1.
     */
    private int startId;

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        try {
            if (c == null) {
                // Created once; a later start of a running service only gets another
                // onStartCommand.
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
                report("service started: " + name);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    /** Puts text on the clipboard, as another app does, and comes back to the app on top. */
    public void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
        // Coming back with false answers any pending for-result screen of another app as
        // cancelled.
        returnToApp(false);
    }

    /**
     * Comes back to the app on top from another app or screen (an installer, the settings): it
     * restarts, an intent of another app started for a result gets its answer (ok or cancelled),
     * and it resumes.
     */
    public void returnToApp(boolean ok) {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        // The result is delivered after restart and start and before resume, as Android does.
        c.pause().stop().restart().start();
        if (away != null) {
            shadowOf((Activity) away[0]).callOnActivityResult((Integer) away[1],
                    ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            // Cleared so a result is delivered only once.
            away = null;
        }
        c.resume();
        idle();
    }

    /** The device's part: grants a permission, or "overlay" for drawing over other apps. */
    public void grant(String permission) {
        if ("overlay".equals(permission)) {
            ShadowSettings.setCanDrawOverlays(true);
        } else {
            shadowOf(app).grantPermissions(permission);
        }
    }

    /** The caller and request code of another app's screen started for a result, while away. */
    private Object[] away;

    /**
     * An activity started for a result, mapped to its caller and request code until it finishes.
     */
    private final Map<Activity, Object[]> callers = new HashMap<>();

    private void launch(Intent intent, Activity caller, int requestCode) {
        // Only activities of this package are run. Others are reported and, when started for a
        // result, wait in away until returnToApp.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            report("intent (not handled here): " + intent);
            // A negative requestCode means a plain start with no result expected. Only the latest
            // such screen is kept.
            if (caller != null && requestCode >= 0) {
                away = new Object[]{caller, requestCode};
            }
            return;
        }
        Intent explicit = new Intent(intent);
        explicit.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        // A running MainActivity is not built again.
        if (MainActivity.class.getName().equals(info.activityInfo.name) && activity != null) {
            shadowOf(Looper.getMainLooper()).idle();
            report("new intent: " + intent);
            // singleTop: the running instance gets it.
            try {
                // onNewIntent is protected, hence reflection.
                java.lang.reflect.Method m = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
                m.setAccessible(true);
                m.invoke(activity, explicit);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            report("started: " + info.activityInfo.name);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, explicit);
            // Pushed before setup so whatever it starts or finishes in onCreate is read from it as
            // the top.
            stack.add(c);
            if (caller != null && requestCode >= 0) {
                // Keyed before setup, since the activity may finish during it and finishTop looks
                // its caller up.
                callers.put(c.get(), new Object[]{caller, requestCode});
            }
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void finishTop() {
        // The result code and intent are read from the shadow after destroy.
        ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
        Activity done = c.get();
        c.pause().stop().destroy();
        report("finished: " + done.getClass().getName());
        Object[] caller = callers.remove(done);
        if (caller != null) {
            shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** Starts an activity of the app as another app would, with the given intent. */
    public Activity start(Intent intent) {
        // With no caller and -1, nothing gets a result. The returned top may differ from the
        // activity asked for if it started or finished another.
        launch(intent, null, -1);
        idle();
        return top();
    }

    /**
     * Starts AdapterDataActivity as a game does: type, its JSON map, and a Messenger whose replies
     * are kept in messages and reported.
     */
    public Activity startGame(String type, String json, int requestCode) {
        // On the main looper, so replies are handled while this host idles.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = (Bundle) msg.obj;
                // arg2 of -1 is Activity.RESULT_OK.
                String text = "game reply: requestCode=" + msg.arg1 + " ok=" + (msg.arg2 == -1)
                        + (data == null ? "" : " result=" + data.get("result") + (data.containsKey("user") ? " user=" + data.get("user") : ""));
                messages.add(text);
                report(text);
            }
        };
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(app, "com.obtalor.community.activity.AdapterDataActivity"));
        intent.putExtra("type", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("map", json);
        intent.putExtra("packageName", "com.example.game");
        intent.putExtra("replay_to", new Messenger(handler));
        return start(intent);
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    // ---------------------------------------------------------------- the window on top

    /**
     * The root views of every window, bottom first: an activity's window with the dialogs over
     * it (a dialog shown in onCreate is added before its activity's window), in the order the
     * activities came; system windows such as overlays over all.
     */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        // WindowManagerGlobal keeps every root view in mViews in the order the windows were added.
        // It is read by reflection and copied before sorting.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field f = global.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(instance));
            List<long[]> keys = new ArrayList<>();
            for (int i = 0; i < views.size(); i++) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) views.get(i).getLayoutParams();
                // base is the index of the activity window sharing this window's token, else its
                // own index. Tokens compare by identity, and the last match wins.
                int base = i;
                for (int j = 0; j < views.size(); j++) {
                    WindowManager.LayoutParams q = (WindowManager.LayoutParams) views.get(j).getLayoutParams();
                    if (q.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && p.token != null && p.token == q.token) {
                        base = j;
                    }
                }
                boolean system = p.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
                // Sort key: system flag, base, type, add order. With a dialog shown in A's
                // onCreate at 0 and A's window at 1, the keys are dialog [0,1,2,0] and A
                // [0,1,1,1], so A sorts below its dialog.
                keys.add(new long[]{system ? 1 : 0, base, p.type, i});
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < views.size(); i++) {
                order.add(i);
            }
            order.sort((a, b) -> java.util.Arrays.compare(keys.get(a), keys.get(b)));
            List<View> sorted = new ArrayList<>();
            for (int i : order) {
                sorted.add(views.get(i));
            }
            return sorted;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The root view of the window on top that is shown. */
    public View topWindow() {
        // Idle first so windows added or removed by due work are counted.
        idle();
        List<View> all = windows();
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = all.get(i);
            // The last one shown wins; null when none is visible.
            if (v.isShown() || v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    /** One line a view of the top window: id name, class, text, shown or not. */
    public List<String> views() {
        List<String> lines = new ArrayList<>();
        View root = topWindow();
        if (root != null) {
            list(root, 0, lines);
        }
        return lines;
    }

    private void list(View v, int depth, List<String> lines) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            b.append("  ");
        }
        b.append(idName(v)).append(' ').append(v.getClass().getSimpleName());
        if (v instanceof TextView) {
            b.append(" \"").append(((TextView) v).getText()).append('"');
        }
        b.append(v.isShown() ? " shown" : " hidden");
        lines.add(b.toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                list(g.getChildAt(i), depth + 1, lines);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            // Ids with no resource entry, such as generated ones, throw here and are named by
            // their number.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }

    /** The shown view of the top window with this id name (or text), else null. */
    public View find(String name) {
        View root = topWindow();
        return root == null ? null : find(root, name);
    }

    private View find(View v, String name) {
        // Depth-first, parent before children: the first shown match in that order wins, and text
        // must match exactly.
        if (v.isShown() && (name.equals(idName(v)) || (v instanceof TextView && name.equals(String.valueOf(((TextView) v).getText()))))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean tap(String name) {
        View v = find(name);
        if (v == null) {
            return false;
        }
        // performClick is false when no click listener is set.
        if (!v.performClick()) {
            // A row of a list is tapped through its list.
            View row = v;
            // Climbs to the direct child of an AdapterView, the row, which the list maps to a
            // position.
            while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else if (v.getParent() instanceof View) {
                ((View) v.getParent()).performClick();
            }
        }
        // True once the view was found, even if no listener took the tap.
        idle();
        return true;
    }

    public boolean type(String name, String text) {
        View v = find(name);
        if (!(v instanceof TextView)) {
            return false;
        }
        // Focus moves to the field before its whole text is replaced.
        v.requestFocus();
        ((TextView) v).setText(text);
        idle();
        return true;
    }

    /** Presses back on the window on top. */
    public void back() {
        View root = topWindow();
        Activity a = top();
        // A direct finish applies only with no dialog over the activity, never to the bottom
        // activity, and not when the activity handles back itself. Otherwise back goes as key
        // events to the top window.
        if (a != null && stack.size() > 1 && root == a.getWindow().getDecorView() && !handlesBack(a)) {
            // As Android's own back does, through the activity's finish() (Robolectric's skips
            // an override of it).
            a.finish();
        } else if (root != null) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        idle();
    }

    private static boolean handlesBack(Activity a) {
        try {
            // getMethod sees public methods, inherited ones included, so an override in any
            // subclass counts.
            return a.getClass().getMethod("onBackPressed").getDeclaringClass() != Activity.class
                    || a.getClass().getMethod("onKeyDown", int.class, KeyEvent.class).getDeclaringClass() != Activity.class
                    || a.getClass().getMethod("onKeyUp", int.class, KeyEvent.class).getDeclaringClass() != Activity.class;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    /** Draws the window on top into a PNG file. */
    public File shot(File file) throws Exception {
        View root = topWindow();
        // createBitmap rejects a zero size, so a window not laid out gives a 1×1 image.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return file;
    }

    // ---------------------------------------------------------------- helpers

    private void report(String line) {
        if (out != null) {
            out.accept(line);
        }
    }

    /** JSON text as Dart sends it: Map, List, String, Integer/Long, Double, Boolean. */
    public static Object fromJson(String text) {
        try {
            if (text.startsWith("{")) {
                return unwrap(new JSONObject(text));
            } else if (text.startsWith("[")) {
                return unwrap(new JSONArray(text));
            }
            // A bare value such as 42, true or "x" is parsed inside an array. Text that parses as
            // none of these comes back as the string itself.
            return unwrap(new JSONArray("[" + text + "]").get(0));
        } catch (Exception e) {
            return text;
        }
    }

    private static Object unwrap(Object o) throws Exception {
        if (o instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject j = (JSONObject) o;
            for (Iterator<String> keys = j.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, unwrap(j.get(k)));
            }
            return map;
        } else if (o instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) {
                list.add(unwrap(a.get(i)));
            }
            return list;
        } else if (o == JSONObject.NULL) {
            return null;
        } else if (o instanceof Long && (Long) o == ((Long) o).intValue()) {
            return ((Long) o).intValue();
        }
        return o;
    }

    public static String toJson(Object o) {
        if (o instanceof Map) {
            // Keys are sorted so the same map always prints the same way.
            return new JSONObject(new TreeMap<>((Map<?, ?>) o)).toString();
        }
        Object w = JSONObject.wrap(o);
        // Values JSONObject can't wrap are printed with String.valueOf.
        return w == null ? String.valueOf(o) : w.toString();
    }
}
