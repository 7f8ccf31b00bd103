// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the SDK and its push server are
// not served). initialize() registers this install and hands back a client id: the app's
// registered GTIntentService gets onReceiveOnlineState(true) and onReceiveClientId(cid) on the
// main thread, as the SDK delivers them. The client id is the MD5 hex of the package name and the
// device's ANDROID_ID, so it stays the same for one install.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        this.context = context.getApplicationContext();
        if (clientId == null) {
            String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            clientId = md5Hex(this.context.getPackageName() + ":" + androidId);
        }
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.intentService = intentService;
        deliverClientId();
    }

    private void deliverClientId() {
        if (context == null || intentService == null || clientId == null) {
            return;
        }
        final Context ctx = context;
        final Class<? extends GTIntentService> target = intentService;
        final String cid = clientId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = GTIntentService.create(target);
                service.onReceiveOnlineState(ctx, true);
                service.onReceiveClientId(ctx, cid);
            }
        });
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
