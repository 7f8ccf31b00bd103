/*
 * Unchecked, so code that throws it needs no throws clause.
 */
package com.dortefen.android.lib.network.parse;

/**
 * 服务器返回的内容无法解析
 */
public class CommParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
