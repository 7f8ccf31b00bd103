package com.dortefen.weizhang.business.webview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the host's WebView does with a page of the backend stand-in (Robolectric's WebView loads
 * nothing): it fetches the URL the app last loaded, with the app's headers, and makes the page
 * script's calls on the JS interface object the app added (wzviewjs, else AndroidJS), as the page
 * would; then the main looper runs.
 */
public final class WebPage {
    private static final Pattern ONLOAD = Pattern.compile("(?m)^call\\('(.*)'\\);$");

    public final String url;
    public final String html;
    private final Object bridge;

    private WebPage(WebView view) throws Exception {
        url = shadowOf(view).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                connection.setRequestProperty(h.getKey().trim(), h.getValue());
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            html = out.toString("UTF-8");
        }
        Object js = shadowOf(view).getJavascriptInterface("wzviewjs");
        bridge = js != null ? js : shadowOf(view).getJavascriptInterface("AndroidJS");
    }

    /**
     * Loads the page the view was last asked to load: the view's client hears it start, the page's
     * on-load calls are made, then the client hears it finish.
     */
    public static WebPage load(WebView view) throws Exception {
        WebPage page = new WebPage(view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, page.url, null);
        Matcher m = ONLOAD.matcher(page.html);
        while (m.find()) {
            page.call(unescape(m.group(1)));
        }
        client.onPageFinished(view, page.url);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The page's button of that name is tapped. */
    public void tap(String button) throws Exception {
        Matcher m = Pattern.compile("function tap_" + button + "\\(\\) \\{ call\\('(.*)'\\); \\}").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no button " + button + " in " + url);
        }
        call(unescape(m.group(1)));
    }

    /** The href of the page's link with that label. */
    public String link(String label) {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(label) + "</a>").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no link " + label + " in " + url);
        }
        return m.group(1);
    }

    /** A call the page's script makes on the bridge. */
    public void call(String json) throws Exception {
        bridge.getClass().getMethod("jsCallMethod", String.class).invoke(bridge, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String unescape(String js) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < js.length(); i++) {
            char c = js.charAt(i);
            if (c == '\\' && i + 1 < js.length()) {
                char next = js.charAt(++i);
                if (next == 'u') {
                    out.append((char) Integer.parseInt(js.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(next);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
