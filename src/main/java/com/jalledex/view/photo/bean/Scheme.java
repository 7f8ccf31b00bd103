package com.jalledex.view.photo.bean;

/**
 * Uri schemes of the photo picker's paths, e.g. FILE wraps "/sdcard/a.jpg" as "file:///sdcard/a.jpg"
 * and crops it back.
 */
public enum Scheme {
    FILE("file");

    private final String prefix;

    Scheme(String scheme) {
        this.prefix = scheme + "://";
    }

    public String wrap(String path) {
        return prefix + path;
    }

    /**
     * Strips the scheme prefix; a uri of another scheme is returned as it is.
     */
    public String crop(String uri) {
        if (uri != null && uri.startsWith(prefix)) {
            return uri.substring(prefix.length());
        }
        return uri;
    }
}
