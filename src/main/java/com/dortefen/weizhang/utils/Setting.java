package com.dortefen.weizhang.utils;

/**
 * Build settings. HTTP_API_DOMAIN_MODE picks the API domains while the developer screen has not
 * chosen any: 1 official, 2 test, 3 develop.
 */
public final class Setting {

    public static final int HTTP_API_DOMAIN_MODE = 1;
}
