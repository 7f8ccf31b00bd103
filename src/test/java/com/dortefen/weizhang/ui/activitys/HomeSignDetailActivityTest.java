/*
 * Opens the sign-in detail screen for a freshly logged-in user. It checks that a LoadingDialog2 is
 * the latest dialog right after setup, then waits for that dialog to stop showing as the sign that
 * the load finished. A new user's record list then holds only its header row.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.views.LoadingDialog2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in detail screen: the rules and records it loads. */
public class HomeSignDetailActivityTest extends AppTest {

    @Test
    public void showsTheLoadingDialogWhileTheDetailLoads() throws Exception {
        login(server, "13300003333");
        HomeSignDetailActivity detail = Robolectric.buildActivity(HomeSignDetailActivity.class).setup().get();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog2);
        waitFor(() -> !loading.isShowing());
        // A new user has no records: only the header row.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.sign_records)).getChildCount());
    }
}
