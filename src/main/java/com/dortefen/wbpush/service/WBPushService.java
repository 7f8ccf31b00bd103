package com.dortefen.wbpush.service;

import com.igexin.sdk.PushService;

/**
 * The app's own Getui push service, handed to PushManager.initialize; the SDK runs its work in it.
 */
public class WBPushService extends PushService {
}
