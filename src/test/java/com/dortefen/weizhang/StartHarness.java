package com.dortefen.weizhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the real Application on its host with the backend stand-in running,
 * then the launcher LaunchActivity as the launcher starts it, or with -Dstart.activity=<class> another
 * activity of the manifest, with -Dstart.extras=name=value;flag:b=true;count:i=3 as its extras. The
 * main looper runs for -Dstart.seconds (5); then the texts of the visible window (and of a dialog or
 * toast it shows) are printed and the window is written to target/start-<activity>.png. Not a test:
 * it only runs when named (-Dtest=StartHarness).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness extends AppTest {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", LaunchActivity.class.getName());
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (type == LaunchActivity.class) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            if (!extra.contains("=")) {
                continue;
            }
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":b")) {
                intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
            } else if (key.endsWith(":i")) {
                intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
            } else if (key.endsWith(":l")) {
                intent.putExtra(key.substring(0, key.length() - 2), Long.parseLong(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("start.seconds", "5"));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        View window = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(window, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast\n  " + ShadowToast.getTextOfLatestToast());
        }

        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start-" + type.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window " + window.getWidth() + "x" + window.getHeight() + " written to " + png);
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
