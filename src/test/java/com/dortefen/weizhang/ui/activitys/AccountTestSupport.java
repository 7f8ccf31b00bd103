package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.beans.LoginUserBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.ServiceApi;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the account and welfare tests share: waiting on the app's background work, a logged-in user. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** Runs the main looper until the condition holds (background work: AsyncTask, Rx, HTTP), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the main looper and background work settle for a moment (nothing to wait for in particular). */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs a user in the way LoginActivity does: a code sent by the stand-in, read from its store,
     * then /user/login and User.login. Returns the stand-in's user record.
     */
    public static Map<String, Object> login(StubServer server, String mobile) throws Exception {
        ServiceApi api = DataAccess.getServiceApi(RuntimeEnvironment.getApplication());
        api.submitRequest(mobile);
        String code = (String) server.store("login_codes").first("mobile", mobile).get("code");
        LoginUserBean bean = api.login(mobile, code);
        User.getInstance(RuntimeEnvironment.getApplication()).login(bean);
        return server.store("users").first("mobile", mobile);
    }

    /** The texts a view shows (visible text views in it, in order), each in brackets. */
    public static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /** The activity the given one started last, created from that intent and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
