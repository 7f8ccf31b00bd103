/*
 * Builds an IPermission from a type code. AND_PERMISSIONS and any other value alike return a new
 * AndPermissionImpl on the given context, so an unknown type never fails.
 */
package com.bj58.android.common.permission;

import android.content.Context;

public class PermissionFactory {
    public final static int AND_PERMISSIONS = 100;

    public static IPermission getPermissionInstance(Context context, int type) {
        switch (type) {
            case AND_PERMISSIONS:
                return new AndPermissionImpl(context);
            default:
                return new AndPermissionImpl(context);
        }

    }
}
