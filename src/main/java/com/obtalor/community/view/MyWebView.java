/*
 * Builds a full-size WebView inside a vertical LinearLayout, loads a share page in it and watches
 * the resources the page requests. When a resource URL containing "item_ids" appears, tryGetUrl
 * fetches it through request on a background thread and parses out video play addresses. Each
 * result goes first to MainActivity.instance.setState and then to the caller's Action. A 404 page
 * instead reports an empty result straight to the Action. The static isFinalUrl flag is set in
 * onLoadResource and read in onPageFinished; because it is static, every view setView builds
 * shares it.
 */
package com.obtalor.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.obtalor.community.MainActivity;
import com.obtalor.community.utils.LogUtils;
import com.obtalor.community.utils.MyFlutterEventPlugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWebView {

    /**
     * Becomes true once any view has seen an item_ids resource; only onPageFinished reads it, to
     * log video host URLs.
     */
    private static boolean isFinalUrl = false;

    /**
     * Returns the container with the WebView already loading oldUrl; action may be null. oldUrl is
     * captured and sent back in every result map.
     */
    public static LinearLayout setView(Context context, String oldUrl, Action action) {

        LinearLayout ll = new LinearLayout(context);
        ll.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        WebView webView = new WebView(context);
        webView.setLayoutParams(lyParams);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled so scripts in the loaded page can run and use web
        // storage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {

        });
        webView.setWebViewClient(new WebViewClient() {

            // Belongs to this client, so the share-page reload below happens only on the first
            // finished load of this WebView.
            private boolean isFirst = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("Unity", "onPageFinished: " + url + "[" + isFinalUrl + "]");
                // A 404 page reports an empty url and zero size to action and stops; nothing is
                // sent to MainActivity in this case.
                if (url.startsWith("https://www.douyin.com/404")) {
                    if (action != null) {
                        action.onResult("", 0, 0);
                    }
                    return;
                }
                // the share page is loaded a second time on first finish
                if (url.startsWith("https://www.iesdouyin.com/share") && isFirst) {
                    isFirst = false;
                    view.loadUrl(url);
                }
                if (isFinalUrl && url.contains("douyinvod.com")) {
                    LogUtils.e("flutter:", url);
                }
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                // Every resource containing "item_ids" starts a new fetch, so a page that requests
                // it twice produces two threads and two sets of callbacks.
                if (url.contains("item_ids")) {
                    Log.i("Unity", "onLoadResource: " + url);
                    isFinalUrl = true;
                    MyWebView.tryGetUrl(url, new Action() {
                        @Override
                        public void onResult(String url, int height, int width) {
                            // The keys url, oldUrl, height and width are what setState receives
                            // under NUM_VIDEO; a failed fetch arrives here as "" with 0 by 0.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("url", url);
                            map.put("oldUrl", oldUrl);
                            map.put("height", height);
                            map.put("width", width);
                            MainActivity.instance.setState(MyFlutterEventPlugin.NUM_VIDEO, map);
                            LogUtils.e("flutter:", "ABCD"+url);
                            // The outer action receives "1" as a marker that the fetch answered,
                            // not the video URL (Dart's url is empty when it failed). It runs on
                            // the fetch thread, once per entry in url_list.
                            if (action != null) {
                                action.onResult("1", height, width);
                            }
                        }
                    });
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }
        });
        webView.loadUrl(oldUrl);
        ll.addView(webView);
        return ll;
    }

    public interface Action {
        void onResult(String url, int height, int width);
    }

    /**
     * Parses item_list[].video.play_addr.url_list from the response on a new thread and calls
     * action for every URL found; a failed fetch or parse calls it once with an empty url and
     * zero size. Callbacks run off the UI thread.
     */
    public static void tryGetUrl(String url, Action action) {
        // Network and parsing run on this thread because Android forbids network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = request(url);
                try {
                    // An empty or failed response makes the JSONObject constructor throw.
                    JSONObject response = new JSONObject(content);
                    // A missing item_list makes optJSONArray return null, and itemList.length()
                    // then throws, which also ends in the single empty callback; callbacks already
                    // made for earlier items stand.
                    JSONArray itemList = response.optJSONArray("item_list");
                    for (int i = 0; i < itemList.length(); ++i) {
                        JSONObject videoObj = itemList.getJSONObject(i).optJSONObject("video");
                        if (videoObj == null) continue;
                        JSONObject playAddr = videoObj.optJSONObject("play_addr");
                        // optInt gives 0 when height or width is absent, so a video without size
                        // info still reports its URLs as 0 by 0.
                        int height = videoObj.optInt("height");
                        int width = videoObj.optInt("width");
                        if (playAddr != null) {
                            JSONArray urlList = playAddr.optJSONArray("url_list");
                            if (urlList != null) {
                                // Each url_list entry produces its own callback with the same
                                // height and width; three mirror URLs for one video give three
                                // calls.
                                for (int k = 0; k < urlList.length(); k++) {
                                    Log.i("Unity", urlList.getString(k));
                                    action.onResult(urlList.getString(k), height, width);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Unity", "e: " + e.getMessage());
                    action.onResult("", 0, 0);
                }
            }
        }).start();
    }

    /**
     * Performs a GET with 5-second connect and read timeouts and returns the body decoded with the
     * platform default charset; any status other than 200, or any exception, returns "".
     */
    private static String request(String url) {
        Log.i("Unity", "request: " + url);
        String res = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len;
                // Copies the body in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while ((len = inputStream.read(bytes)) != -1) {
                    baos.write(bytes, 0, len);
                }
                inputStream.close();
                baos.close();
                res = new String(baos.toByteArray());
            }
        } catch (Exception e) {
            Log.e("Unity", "e: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // disconnect sits in finally, so the connection is released on success, on a
                // non-200 status and on exceptions alike.
                conn.disconnect();
            }
        }

        return res;
    }
}
