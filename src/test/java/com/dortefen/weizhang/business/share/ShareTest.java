/*
 * Checks sharing from the rule page. The title bar's share button opens a dialog of share
 * channels, and picking one goes to WeChat through its SDK or ends in a toast. shareDialog loads
 * the page, taps the button and returns the channel grid, and it also sets the activity and view
 * fields that the assertions read. installWeChat adds a WeChat package with a chosen SDK level;
 * without it, no WeChat is installed.
 */
package com.dortefen.weizhang.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.webview.WebBridgeTest;
import com.dortefen.weizhang.business.webview.WebPage;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share from a web page's title button (ShareBusiness -> ShareDialog -> WeChatShare on the WeChat SDK). */
public class ShareTest extends AppTest {
    /**
     * Set by shareDialog, which each test calls before reading these fields.
     */
    private WebViewActivity activity;
    private WebView view;

    /** The rule page, which offers its share; its title bar's share button is tapped. */
    private GridView shareDialog() throws Exception {
        activity = WebBridgeTest.page("/app/rule_sign.html", "获奖秘籍");
        view = WebBridgeTest.view(activity);
        WebPage.load(view);
        activity.getTitleView().getTitleRightImageBtn().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (GridView) dialog.findViewById(R.id.share_gridview);
    }

    /** WeChat on the host, declaring the SDK level it supports (0: too old to share). */
    private static void installWeChat(int sdkLevel) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The SDK level is read from this metadata key.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkLevel);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void withoutWeChatTheDialogOffersItsChannelsAndTheAppSaysWeChatIsMissing() throws Exception {
        GridView channels = shareDialog();
        // Both channels are offered even when WeChat is absent; whether WeChat is installed is
        // checked only when a channel is picked.
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals(ShareChannel.getAll().get("WEIXIN"), channels.getAdapter().getItem(0));
        assertEquals(ShareChannel.getAll().get("FRIENDS"), channels.getAdapter().getItem(1));

        // Position 0 is the WEIXIN channel, and the click's result is posted, hence the idle.
        channels.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信好友客户端", ShadowToast.getTextOfLatestToast());
        // A failed share does not call the page's onShared callback.
        assertFalse(shadowOf(view).getLastLoadedUrl().startsWith("javascript:onShared"));
    }

    @Test
    public void withWeChatThePageGoesToMomentsAndThePageHearsItWasShared() throws Exception {
        // A nonzero SDK level, which lets the share go through to WeChat.
        installWeChat(0x21020001);
        // Position 1 is the FRIENDS channel, per the order checked in the first test.
        shareDialog().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals("YOUR_WECHAT_APP_ID", wechat.getStringExtra("_mmessage_appId"));
        // The page hears onShared(1) once WeChat has been started.
        assertEquals("javascript:onShared(1)", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aWeChatTooOldForTheSdkGetsTheAppsMessage() throws Exception {
        // Level 0 gives the too-old toast and starts no activity.
        installWeChat(0);
        shareDialog().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("当前微信版本过低！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
