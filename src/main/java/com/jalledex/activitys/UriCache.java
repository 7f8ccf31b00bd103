/*
 * Holds a list of Uris that starts out empty at construction.
 */
package com.jalledex.activitys;

import android.net.Uri;

import java.util.Vector;

public class UriCache {
   private Vector<Uri> uris = null;

    public UriCache() {
        uris = new Vector<Uri>();
    }

    public Vector<Uri> getUris() {
        return uris;
    }

    public void clear() {
        // After clear the list is null, so getUris returns null and a second clear does nothing.
        if (uris != null) {
            uris.clear();
            uris = null;
        }
    }
}
