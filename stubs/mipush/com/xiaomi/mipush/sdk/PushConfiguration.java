// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushConfiguration (the code passes it
// through and sets nothing on it).
package com.xiaomi.mipush.sdk;

public class PushConfiguration {
}
