package com.obtalor.community.console;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's start: runs the app under Robolectric with the stand-in server on a loopback port and
 * plays the parts of the absent Dart UI and of the device, one command a line from standard input.
 * Type "help" for the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {
    private static final String EOF = "\u0000EOF";

    public static void main(String[] args) {
        int failures = new JUnitCore().run(Request.method(AppConsole.class, "console")).getFailureCount();
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        AppHost host = AppHost.start(System.out::println);
        host.replyWaitMs = 3000;
        System.out.println("ready: server " + host.server.baseUrl() + " (type help)");
        while (true) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                host.advance(20);
                continue;
            }
            if (line.equals(EOF) || line.trim().equals("quit")) {
                break;
            }
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            try {
                run(host, line.trim());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
        host.stop();
    }

    private static void run(AppHost host, String line) throws Exception {
        String[] p = line.split("\\s+", 2);
        String cmd = p[0];
        String rest = p.length > 1 ? p[1].trim() : "";
        switch (cmd) {
            case "help":
                System.out.println(String.join("\n",
                        "<method> [json]           call a channel method as Dart does, e.g. channel_id, toast {\"toast\":\"hi\"}",
                        "start <class> [json]      start an activity of the app with string/number/boolean extras",
                        "game <type> <json> [code] start AdapterDataActivity as a game does, with a Messenger",
                        "open <uri>                a VIEW intent, e.g. open lsq://game?id=5",
                        "broadcast <action> [uri]  send a broadcast, e.g. broadcast android.intent.action.PACKAGE_ADDED package:com.x",
                        "clip <text>               put text on the clipboard (as another app) and come back",
                        "return [ok]               come back from another app's screen (installer, settings), ok or cancelled",
                        "grant <permission|overlay> the device grants a permission",
                        "views | tap <id|text> | type <id|text> <text> | back | shot <file.png> | wait <ms> | quit"));
                break;
            case "start": {
                String[] q = rest.split("\\s+", 2);
                Intent intent = new Intent().setClassName(host.app, q[0]);
                putExtras(intent, q.length > 1 ? q[1] : "{}");
                host.start(intent);
                break;
            }
            case "game": {
                String[] q = rest.split("\\s+", 2);
                String json = q.length > 1 ? q[1] : "{}";
                int code = 0;
                int space = json.lastIndexOf(' ');
                if (space > 0 && json.substring(space + 1).matches("-?\\d+")) {
                    code = Integer.parseInt(json.substring(space + 1));
                    json = json.substring(0, space);
                }
                host.startGame(q[0], json, code);
                break;
            }
            case "open":
                host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                break;
            case "broadcast": {
                String[] q = rest.split("\\s+", 2);
                Intent intent = new Intent(q[0]);
                if (q.length > 1) {
                    intent.setData(Uri.parse(q[1]));
                }
                host.app.sendBroadcast(intent);
                host.idle();
                break;
            }
            case "clip":
                host.clip(rest);
                break;
            case "return":
                host.returnToApp("ok".equals(rest));
                break;
            case "grant":
                host.grant(rest);
                break;
            case "views":
                for (String v : host.views()) {
                    System.out.println(v);
                }
                break;
            case "tap":
                System.out.println(host.tap(rest) ? "tapped " + rest : "no view " + rest);
                break;
            case "type": {
                String[] q = rest.split("\\s+", 2);
                System.out.println(host.type(q[0], q.length > 1 ? q[1] : "") ? "typed into " + q[0] : "no text view " + q[0]);
                break;
            }
            case "back":
                host.back();
                break;
            case "shot":
                System.out.println("saved " + host.shot(new File(rest.isEmpty() ? "shot.png" : rest)).getAbsolutePath());
                break;
            case "wait":
                host.waitFor(() -> false, Long.parseLong(rest));
                break;
            default:
                reply(host, cmd, rest.isEmpty() ? null : rest);
        }
    }

    private static void reply(AppHost host, String method, String json) {
        System.out.println("reply: " + AppHost.toJson(host.call(method, json)));
    }

    private static void putExtras(Intent intent, String json) throws Exception {
        JSONObject o = new JSONObject(json);
        Bundle b = new Bundle();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            Object v = o.get(k);
            if (v instanceof Integer) {
                b.putInt(k, (Integer) v);
            } else if (v instanceof Boolean) {
                b.putBoolean(k, (Boolean) v);
            } else if (v instanceof Number) {
                b.putDouble(k, ((Number) v).doubleValue());
            } else {
                b.putString(k, String.valueOf(v));
            }
        }
        intent.putExtras(b);
    }
}
