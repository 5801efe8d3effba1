/*
 * Tests the request helpers in Support and HttpClientSupport against a local StandInServer whose
 * address is put in the Support.SERVER_PROPERTY system property. With that property set, requests
 * for any host reach the local server with path and query kept, and the /echo/here handler
 * reflects them back as JSON. The tests cover JSON posts, NetUtils GET requests, multipart uploads
 * through postFs, failures that return an empty string, and a shared-storage file that must not
 * change where requests go. tearDown stops the server and clears the property so no later test
 * inherits the redirect.
 */
package com.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.obtalor.certification.utils.NetUtils;
import com.obtalor.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() then carries the one chosen.
        server = StandInServer.start(0);
        System.setProperty(Support.SERVER_PROPERTY, server.baseUrl());
        // Echoes path, query parameter q, body field a and method, so a test sees exactly what
        // reached the server.
        server.register("/echo/here", r -> new JSONObject().put("path", r.path).put("q", r.param("q"))
                .put("a", r.param("a")).put("method", r.method));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(Support.SERVER_PROPERTY);
    }

    @Test
    public void settingSendsEveryRequestToTheBaseAddressKeepingPathAndQuery() throws Exception {
        // The host and port 8443 are dropped; only /echo/here?q=1 and the JSON body reach the
        // local server.
        JSONObject viaSdk = new JSONObject(HttpClientSupport.post2("https://remote.example:8443/echo/here?q=1",
                new JSONObject().put("a", "json body")));
        assertEquals("/echo/here", viaSdk.getString("path"));
        assertEquals("1", viaSdk.getString("q"));
        assertEquals("json body", viaSdk.getString("a"));

        // NetUtils takes the query as a separate string and a lowercase method; the echo shows it
        // went out as GET with q=2.
        JSONObject viaNetUtils = new JSONObject(NetUtils.request("http://holidays.remote.example/echo/here", "q=2", "get"));
        assertEquals("2", viaNetUtils.getString("q"));
        assertEquals("GET", viaNetUtils.getString("method"));
    }

    @Test
    public void postFsUploadsEveryFileAsMultipartBesideTheFields() throws Exception {
        server.register("/up", r -> new JSONObject().put("uid", r.param("uid"))
                .put("f0", Base64.getEncoder().encodeToString(r.files.get("files[0]")))
                .put("f1", Base64.getEncoder().encodeToString(r.files.get("files[1]"))));
        // All 256 byte values 0 to 255, so any text decoding or line-ending change in the upload
        // breaks the comparison.
        byte[] binary = new byte[256];
        for (int i = 0; i < binary.length; i++) {
            binary[i] = (byte) i;
        }
        File a = File.createTempFile("upload", ".bin");
        File b = File.createTempFile("upload", ".txt");
        Files.write(a.toPath(), binary);
        // CRLF and a line starting with -- resemble multipart boundary syntax, so this checks the
        // part body is kept byte for byte.
        Files.write(b.toPath(), "日志\r\n--end".getBytes("UTF-8"));

        JSONObject answer = new JSONObject(com.obtalor.community.Support.postFs("https://remote.example/up",
                Arrays.asList(a.getPath(), b.getPath()), new JSONObject().put("uid", "42")));
        assertEquals("42", answer.getString("uid"));
        assertArrayEquals(binary, Base64.getDecoder().decode(answer.getString("f0")));
        assertEquals("日志\r\n--end", new String(Base64.getDecoder().decode(answer.getString("f1")), "UTF-8"));
    }

    @Test
    public void aFailedRequestGivesAnEmptyBody() throws Exception {
        // No handler exists for this path, and post2 answers with an empty string rather than
        // throwing.
        assertEquals("", Support.post2("https://remote.example/no/such/endpoint", new JSONObject()));
        int closedPort;
        // Binding and then closing a socket yields a port nothing listens on, so the next request
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(Support.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        assertEquals("", HttpClientSupport.post4("https://remote.example/echo/here", new JSONObject()));
    }

    @Test
    public void aSandboxFileOnSharedStorageDoesNotRedirectRequests() throws Exception {
        server.register("/echo/joyapi", r -> new JSONObject().put("path", r.path));
        File config = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/lttext.txt");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "[{\"name\":\"测试Log\",\"state\":true}]".getBytes("UTF-8"));
        // sandboxChecked is static; resetting it makes the next request look at shared storage
        // again instead of reusing an earlier decision.
        Field decided = HttpClientSupport.class.getDeclaredField("sandboxChecked");
        decided.setAccessible(true);
        decided.set(null, false);
        JSONObject answer = new JSONObject(HttpClientSupport.post2("https://remote.example/echo/joyapi", new JSONObject()));
        // Deleted before the assertion, so a failing assertion does not leave the file on shared
        // storage.
        config.delete();
        assertEquals("/echo/joyapi", answer.getString("path"));
    }
}
