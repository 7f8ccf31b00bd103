/*
 * Drives the app's update flow end to end under Robolectric. It covers a version check against the
 * shared `server`, the dialog that check shows, the download service it starts, and the install
 * intent or retry notification that follows. Before each test, the @Before method gives the app
 * mounted external storage with free space. The helpers consume Robolectric's queues of started
 * services and dialogs, so each call sees only what happened after the previous one. theCheckRules
 * edits the first app_versions record step by step, so its cases depend on their order.
 */
package com.dortefen.weizhang.business;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dortefen.wbpush.PushRegistrationTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.message.NotificationClickHandler;
import com.dortefen.weizhang.service.DownLoadAPKService;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;
import com.dortefen.weizhang.ui.activitys.SystemSetupActivity;
import com.dortefen.weizhang.ui.activitys.UpdateDialogActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** App update: the version check, its dialog, the APK download with its notification, the install. */
public class UpdateTest extends AppTest {
    private static final String APK = "http://api.prod.example/download/weizhang-7.7.0.apk";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's part: the phone's external storage is mounted and has room (Robolectric's has neither). */
    @Before
    public void storageWithRoom() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1,048,576 blocks in total for the external storage directory, with 524,288 of
        // them free and available, so half the volume is free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /**
     * Remembers the dialog already on record, so the wait ends only when a different, showing
     * dialog appears. Otherwise a dialog left from an earlier step, as in theCheckRules, would end
     * the wait at once.
     */
    private static Dialog waitForDialog() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The next start of the download service (the app's log services start too). */
    private Intent downloadStarted() {
        // Takes started services off the application's queue one at a time and drops any that are
        // not DownLoadAPKService. It returns null once the queue is empty, and entries passed over
        // are gone, so a later call sees only newer starts.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownLoadAPKService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** Runs the download service the app started, until it has stopped. */
    private DownLoadAPKService download() throws Exception {
        Intent start = downloadStarted();
        // Creates the service and delivers the start intent once, with flags 0 and start id 1.
        ServiceController<DownLoadAPKService> service = Robolectric.buildService(DownLoadAPKService.class, start).create().startCommand(0, 1);
        // Polls until the service has stopped itself. The success test and the failure test both
        // reach this point, so the service stops in both cases.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    private static byte[] served() throws Exception {
        // The bytes the server serves for the 7.7.0 APK, read from the test classpath. The
        // try-with-resources block closes the stream.
        try (InputStream in = UpdateTest.class.getClassLoader().getResourceAsStream("stubserver/data/weizhang-7.7.0.apk")) {
            return in.readAllBytes();
        }
    }

    /**
     * Tapping the settings check-update row shows the new-version dialog, and confirming records
     * the offered version. The download then runs, and the app opens the installer on the
     * downloaded file.
     */
    @Test
    public void theSettingsCheckOffersTheNewVersionDownloadsItAndOpensTheInstaller() throws Exception {
        SystemSetupActivity settings = Robolectric.buildActivity(SystemSetupActivity.class).setup().get();
        settings.findViewById(R.id.check_update_layout).performClick();
        Dialog dialog = waitForDialog();
        assertEquals("新版发布", ((TextView) dialog.findViewById(R.id.dialog_update_title_tv)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_update_content_tv)).getText().toString().startsWith("1. 违章查询更快更准"));

        dialog.findViewById(R.id.dialog_update_done_btn).performClick();
        assertFalse(dialog.isShowing());
        // Confirming stores the offered version under version_check_update. theCheckRules shows
        // that an automatic check skips a version stored there.
        assertEquals("7.7.0", com.dortefen.weizhang.common.PreferenceUtils.getString(app, "version_check_update"));
        download();

        assertEquals("下载成功，安装中", ShadowToast.getTextOfLatestToast());
        // The installer is started from the application context, so it is read from the
        // application's queue.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data URI points at the downloaded file, which must match the served
        // APK byte for byte.
        assertArrayEquals(served(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Id 18 is the notification a failed download leaves behind, as
        // aFailedDownloadLeavesANotificationThatRetries shows. After a successful download nothing
        // is left under that id.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(18));
    }

    /**
     * A type-10 push click opens UpdateDialogActivity. Its left button finishes the activity and
     * starts the download service with the push's url.
     */
    @Test
    public void anUpdatePushAsksAndDownloadsOnConfirm() throws Exception {
        // With launched set, the click opens its screen directly; the tests that leave it unset
        // see LaunchActivity started first.
        LaunchActivity.launched = true;
        NotificationClickHandler.handleNotificationClick(app, "{\"title\":\"新版本\",\"content\":{\"mt\":10,"
                + "\"x\":{\"url\":\"api.prod.example/download/weizhang-7.7.0.apk\"}}}");
        Intent ask = shadowOf(app).getNextStartedActivity();
        UpdateDialogActivity activity = Robolectric.buildActivity(UpdateDialogActivity.class, ask).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(APK, downloadStarted().getStringExtra("apk_down_path"));
    }

    /**
     * A failed download shows the failure toast and leaves notification 18. Tapping that
     * notification starts the download service again with the same path.
     */
    @Test
    public void aFailedDownloadLeavesANotificationThatRetries() throws Exception {
        LaunchActivity.launched = true;
        app.startService(new Intent(app, DownLoadAPKService.class).putExtra("apk_down_path",
                "http://api.prod.example/download/weizhang-0.0.1.apk"));
        download();

        assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        Notification left = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(18);
        // Sending the notification's PendingIntent is what a tap on it does.
        left.contentIntent.send();
        assertEquals("http://api.prod.example/download/weizhang-0.0.1.apk",
                downloadStarted().getStringExtra("apk_down_path"));
    }

    /**
     * The second argument of UpdateCheckTask is false for an automatic check and true when the
     * user asks. Each step below changes the first app_versions record, so it also sees the
     * earlier steps' changes.
     */
    @Test
    public void theCheckRules() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // an automatic check shows an optional version only once
        com.dortefen.weizhang.common.PreferenceUtils.putString(app, "version_check_update", "7.7.0");
        new UpdateCheckTask(home, false).execute();
        // Waits until a request whose path starts with /productor/ has reached the server. Without
        // this wait, the null-dialog check could pass before the check even ran.
        waitFor(() -> server.log().all().stream().anyMatch(r -> r.path.startsWith("/productor/")));
        PushRegistrationTest.settle();
        assertNull(ShadowDialog.getLatestDialog());

        // a two-part version after the three-part one already shown is offered
        server.store("app_versions").all().get(0).put("versionnumber", "7.8");
        new UpdateCheckTask(home, false).execute();
        Dialog twoPart = waitForDialog();
        // Offering 7.8 replaces the 7.7.0 stored earlier.
        assertEquals("7.8", com.dortefen.weizhang.common.PreferenceUtils.getString(app, "version_check_update"));
        twoPart.dismiss();

        // a forced version cannot be dismissed
        server.store("app_versions").all().get(0).put("forceupdate", "1");
        // versionnumber is still 7.8 and already stored, so the forced flag alone brings the
        // dialog back.
        new UpdateCheckTask(home, false).execute();
        Dialog forced = waitForDialog();
        assertFalse(shadowOf(forced).isCancelable());

        // the user asking on the latest version is told so
        server.store("app_versions").all().get(0).put("versionnumber", "1.0");
        // forceupdate is still "1" here, yet version 1.0 is reported as already the latest.
        new UpdateCheckTask(home, true).execute();
        waitFor(() -> "当前版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
