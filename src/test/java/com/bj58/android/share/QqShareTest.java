/*
 * Checks that sharing a picture to QQ, with only a web address and a built-in drawable to go on,
 * ends in an intent that gives QQ a path to a real file. QQ is registered as installed, external
 * storage is marked mounted, and a bare activity does the sharing. The test then waits for the
 * activity to start something and checks that intent's action and its imageLocalUrl extra.
 */
package com.bj58.android.share;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The share library's QQ share, with QQ on the phone. */
public class QqShareTest extends AppTest {

    @Test
    public void anImageOnlyShareHandsQqAFileOnThePhoneNotTheImagesWebAddress() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package under QQ's package name lets the share library's check for the QQ
        // app succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareInfo info = new ShareInfo();
        info.setPlatform(ShareInfo.SHARE_PLATFORM_QQ);
        info.setShareType(2);
        // a picture the server no longer has: the built-in one is shared instead
        info.setImageUrl("https://rewards.app.example/gone.png");
        info.setImageRes(R.drawable.default_topbanner);
        ShareManager.share(activity, info);

        // The intent may arrive only after later looper work, so the test polls. peek leaves the
        // intent in place, so getNextStartedActivity on the next line returns that same intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.shareToQQ", share.getAction());
        // A web address is not an existing file, so isFile passes only if a local copy of the
        // image was written and its path handed over.
        assertTrue(new File(share.getStringExtra("imageLocalUrl")).isFile());
    }
}
