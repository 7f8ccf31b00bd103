package com.dortefen.wbpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own Getui service, handed to PushManager.initialize; the SDK runs its connection in
 * it, so the app's side adds nothing and binds nothing.
 */
public class WBPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
