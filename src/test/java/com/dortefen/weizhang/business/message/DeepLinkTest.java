package com.dortefen.weizhang.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.dortefen.weizhang.business.webview.WebBridgeTest;
import com.dortefen.weizhang.business.webview.WebPage;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;
import com.dortefen.weizhang.ui.activitys.MessageCenterActivity;
import com.dortefen.weizhang.ui.activitys.WebCallNativeActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** weizhang:// deep links: from outside through WebCallNativeActivity, and from a web page. */
public class DeepLinkTest extends AppTest {

    private static Intent view(String uri) {
        // A browser adds the BROWSABLE category to a link it hands on, so the manifest's filter
        // must accept that category for the link to resolve here.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** The link as another app or the browser opens it: the system resolves it by the manifest. */
    private static WebCallNativeActivity open(String uri) {
        Intent intent = view(uri);
        // Asserting the resolved activity checks the manifest's intent filter itself, not only how
        // the activity handles the link.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebCallNativeActivity.class.getName(), resolved.activityInfo.name);
        intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        return Robolectric.buildActivity(WebCallNativeActivity.class, intent).setup().get();
    }

    private static String link(int type, Object extension) throws Exception {
        // Wraps {title, content: {mt: type, x: extension}} as URL-encoded JSON in the data
        // parameter. For example, link(42, Json.map()) carries mt 42 and an empty x.
        return "weizhang://open?data=" + URLEncoder.encode(Json.write(Json.map("title", "活动",
                "content", Json.map("mt", type, "x", extension))), "UTF-8");
    }

    /**
     * Type 7 leads to WebViewActivity. Because launched is unset, the activity finishes after
     * starting LaunchActivity, which carries the page's intent in NOTIFIY_NEXT_INTENT, and the
     * message in that intent keeps the url.
     */
    @Test
    public void aLinkFromOutsideOpensTheAppFirstAndThenItsPage() throws Exception {
        WebCallNativeActivity activity = open(link(7, Json.map("url", "api.prod.example/app/rule_sign.html", "ti", "获奖秘籍")));

        assertTrue(activity.isFinishing());
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Intent next = launch.getParcelableExtra("NOTIFIY_NEXT_INTENT");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("api.prod.example/app/rule_sign.html",
                ((MessageNotifiyBean.PushMessage) next.getSerializableExtra("NOTIFIY_MESSAGE")).getExtension().get("url"));
    }

    @Test
    public void aLinkInAWebPageOpensItsScreen() throws Exception {
        LaunchActivity.launched = true;
        WebViewActivity page = WebBridgeTest.page("/app/rule_sign.html", "获奖秘籍");
        WebView view = WebBridgeTest.view(page);
        String href = WebPage.load(view).link("消息中心");

        // A return value of true means the app handled the weizhang link itself instead of loading
        // it in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("消息", ((MessageNotifiyBean.PushMessage) opened.getSerializableExtra("NOTIFIY_MESSAGE")).getTitle());
    }

    /**
     * Four links that open nothing: no data parameter, data that is not JSON, type 4, and type 42.
     * Each one still finishes the activity.
     */
    @Test
    public void linksWithoutDataOrOfAnUnknownTypeOpenNothing() throws Exception {
        LaunchActivity.launched = true;
        for (String uri : new String[] {"weizhang://open", "weizhang://open?data=" + URLEncoder.encode("{broken", "UTF-8"),
                link(4, Json.map()), link(42, Json.map())}) {
            WebCallNativeActivity activity = open(uri);
            assertTrue(activity.isFinishing());
            // Passing the uri as the assertion message names the failing case.
            assertNull(uri, shadowOf(activity).getNextStartedActivity());
        }
    }
}
