/*
 * Declares an empty nested class that has no fields or methods.
 */
package com.bj58.android.buycar;

public class CarNamespace {
    public static class CarNamespaceMarker {
    }
}
