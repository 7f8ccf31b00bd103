/*
 * Immutable success-or-error result, built only through the two factory methods.
 */
package com.dortefen.lego.http;

/**
 * 一次请求的结果: 成功时有 result, 失败时有 error
 */
public class Response<T> {

    public final T result;

    public final Exception error;

    private Response(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<T>(result, null);
    }

    public static <T> Response<T> error(Exception error) {
        return new Response<T>(null, error);
    }

    public boolean isSuccess() {
        // Success is judged by error alone, so success(null) still counts as a success.
        return error == null;
    }
}
