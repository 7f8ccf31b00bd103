/*
 * Adds, looks up and removes home-screen shortcuts, and opens a downloaded APK with the system
 * installer. Adding and removing work by sending launcher INSTALL_SHORTCUT and UNINSTALL_SHORTCUT
 * broadcasts. Lookups query the launcher's favorites content provider, whose authority
 * getLauncherAuthority picks from the SDK level. Each check-and-add method runs one of two
 * lookups, by shortcut title or by the activity class named in a stored intent, and broadcasts an
 * install only when that lookup finds nothing. Every method except openApkUri uses
 * Application.getAppContext() instead of a context argument.
 */
package com.dortefen.weizhang.common;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.StringUtils2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.download.ApkConstants;
import com.dortefen.weizhang.common.download.FileDownloader;

import java.io.File;
import java.net.URISyntaxException;

public class ShortcutHelper {

    public ShortcutHelper() {
        super();
    }

    /**
     * Sends an install request for a shortcut named with the app name and the ic_launcher icon.
     * The shortcut starts LaunchActivity with the MAIN action and LAUNCHER category.
     */
    public static void addLauncherShortcut() {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String appName = Application.getAppContext().getResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        // do not allow duplicate shortcuts
        intent.putExtra("duplicate", false);
        Intent launchIntent = new Intent();
        launchIntent.setComponent(new ComponentName(Application.getAppContext().getApplicationContext()
                .getPackageName(), "com.dortefen.weizhang.ui.activitys.LaunchActivity"));
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        Parcelable icon = ShortcutIconResource.fromContext(Application.getAppContext(),
                R.drawable.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        Application.getAppContext().sendBroadcast(intent);
    }

    /**
     * With true, the lookup is by the app name as title. With false, it looks for any favorite
     * whose intent targets LaunchActivity. A match in either case returns before the broadcast.
     */
    public static void checkAndAddLauncherShortcut(boolean isCheckInSystemLauncher) {
        if (isCheckInSystemLauncher) {
            String appName = Application.getAppContext().getResources().getString(R.string.app_name);
            if (hasShortcutNamed(appName))
                return;
        } else {
            if (hasLauncherShortcut("com.dortefen.weizhang.ui.activitys.LaunchActivity"))
                return;
        }
        addLauncherShortcut();
    }

    public static boolean openApkUri(Context context, String downloadUri) {
        FileDownloader fileDownloader = FileDownloader.getInstance(context,
                ApkConstants.extension);
        if (fileDownloader != null) {
            String apkPath = fileDownloader.getFilePath(Uri.parse(downloadUri));
            File file = new File(apkPath);
            if (file.exists()) {
                String apkUri = "file://" + apkPath;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(apkUri), "application/vnd.android.package-archive");
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Whether has the launcher shortcut
     *
     * @param pkgName here is not packagename. Just use the class name. May be
     *                launchActivity class name.
     * @return has or not
     */
    public static boolean hasLauncherShortcut(String pkgName) {
        ContentResolver cr = Application.getAppContext().getContentResolver();
        String authority = getLauncherAuthority();
        Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
        Cursor cursor = null;
        try {
            // An empty selection with no arguments reads every favorite row. Only the intent
            // column is used.
            cursor = cr.query(uri, new String[] {
                    "title", "intent"
            }, "", new String[] {},
                    null);
            if (cursor != null) {
                // Throws IllegalArgumentException if the provider has no intent column. The
                // finally block still closes the cursor.
                final int intentIndex = cursor.getColumnIndexOrThrow("intent");
                while (cursor.moveToNext()) {
                    String intentStr = cursor.getString(intentIndex);
                    Intent intent = null;
                    try {
                        // A blank intent string leaves intent null, and an unparseable one is
                        // skipped. Neither stops the scan of the remaining rows.
                        if (!StringUtils2.isBlank(intentStr)) {
                            intent = Intent.parseUri(intentStr, 0);
                        }
                    } catch (URISyntaxException e) {
                        continue;
                    }
                    // Compares only the component's class name, not its package.
                    if (intent != null && intent.getComponent() != null
                            && pkgName.equals(intent.getComponent().getClassName())) {
                        return true;
                    }
                }
            }
            // Also reached when query returns null, in which case there is no cursor to close.
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Sends the same kind of install request as addLauncherShortcut, but for WidgetActivity, with
     * the short_cut_name title and the ic_launcher2 icon. This shortcut's intent has no category
     * and no flags.
     */
    public static void addWidgetShortcut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String title = Application.getAppContext().getResources().getString(R.string.short_cut_name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // do not allow duplicate shortcuts
        shortcut.putExtra("duplicate", false);
        Intent resultIntent = new Intent();
        resultIntent.setAction(Intent.ACTION_MAIN);
        Context context = Application.getAppContext();
        resultIntent
                .setComponent(new ComponentName(context.getPackageName(), "com.dortefen.weizhang.ui.activitys.WidgetActivity"));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, resultIntent);
        Parcelable icon = ShortcutIconResource.fromContext(Application.getAppContext(), R.drawable.ic_launcher2);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        Application.getAppContext().sendBroadcast(shortcut);
    }

    /**
     * Makes the same choice as checkAndAddLauncherShortcut, using the short_cut_name title or the
     * WidgetActivity class.
     */
    public static void checkAndAddWidgetShortcut(boolean isCheckInSystemLauncher) {
        if (isCheckInSystemLauncher) {
            String title = Application.getAppContext().getResources().getString(R.string.short_cut_name);
            if (hasShortcutNamed(title))
                return;
        } else {
            if (hasLauncherShortcut("com.dortefen.weizhang.ui.activitys.WidgetActivity"))
                return;
        }
        addWidgetShortcut();
    }

    public static boolean hasShortcutNamed(String title) {
        String authority = getLauncherAuthority();
        String uriPath = "content://" + authority + "/favorites?notify=true";
        Logger2.info(uriPath);
        // Selects rows whose title equals the argument exactly, bound through the ? placeholder.
        Cursor cursor = Application.getAppContext().getContentResolver()
                .query(Uri.parse(uriPath),
                        new String[] {
                                "title", "iconResource"
                        },
                        "title=?", new String[] {title}, null);
        // One matching row is enough for true. The cursor is closed on both paths, and a null
        // cursor gives false.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * Carries the same name and launch intent as addLauncherShortcut, so the uninstall request
     * describes the shortcut that method adds. No icon or duplicate extra is sent.
     */
    public static void removeLauncherShortcut() {
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        String appName = Application.getAppContext().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        Intent launchIntent = new Intent();
        launchIntent.setComponent(new ComponentName(Application.getAppContext().getApplicationContext()
                .getPackageName(), "com.dortefen.weizhang.ui.activitys.LaunchActivity"));
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        Application.getAppContext().sendBroadcast(intent);
    }

    /**
     * SDK levels below 8 keep com.android.launcher.settings, levels 8 to 18 use launcher2, and 19
     * and above use launcher3. For example, SDK 21 gives com.android.launcher3.settings.
     */
    private static String getLauncherAuthority() {
        String authority = "com.android.launcher.settings";
        if (Build.VERSION.SDK_INT >= 8 && Build.VERSION.SDK_INT < 19) {
            authority = "com.android.launcher2.settings";
        } else if (Build.VERSION.SDK_INT >= 19) {
            authority = "com.android.launcher3.settings";
        }
        return authority;
    }
}
