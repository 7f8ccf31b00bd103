/*
 * Wraps the inherited request methods in RxJava Observables. requestBean runs a request, parses
 * it, and maps the bean's status either to one onNext followed by onCompleted or to an onError
 * carrying a typed exception. requestString does the same for the raw body without parsing. Both
 * observables run the request anew on each subscription, on the subscribing thread, since no
 * scheduler is set here.
 */
package com.dortefen.weizhang.dao.http.request;

import android.content.Context;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.CommLoginException;
import com.dortefen.android.lib.network.parse.JsonParser;
import com.dortefen.wbche.exception.CommIllSubmitErrorException;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.utils.ResourceUtils;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

import rx.Observable;
import rx.Subscriber;

/**
 *
 * Rx风格HttpApi
 *
 */
public class RxHttpApi extends AuthHttpApi {

    /**
     * Goes through the AuthHttpApi constructor, so its header interceptor applies to these
     * requests as well.
     */
    public RxHttpApi(DefaultHttpClient client, String baseUrl, Context context) {
        super(client, baseUrl, context);
    }

    /**
     * 发起请求，并把返回的结果body通过JsonParser解析,最后以{@link Observable} 形式返回结果
     *
     * @param request HTTP请求
     * @param jsonParser 结果解析器
     * @param <T> 解析器解析结果返回类型
     * @return {@link Observable}
     */
    public <T extends BaseRequestResultBean> Observable<T> requestBean(
            final HttpRequestBase request, final JsonParser<T> jsonParser) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            /**
             * parseResult 为null将返回 CommHttpException;
             * status 20010 返回 CommLoginException 登录异常；
             * status 6 返回 CommIllSubmitErrorException；
             * status 7 返回 CommIllSubmitErrorException；
             * 其他错误返回 CommHttpException, 代码异常返回 CommHttpException
             */
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // The request runs synchronously inside call.
                    T parseResult = requestWithParser(request, jsonParser);
                    if (parseResult == null) {
                        subscriber.onError(new CommHttpException(ResourceUtils
                                .getStringById(R.string.public_error_network)));
                    } else if ("0".equals(parseResult.getStatus())) {
                        subscriber.onNext(parseResult);
                        subscriber.onCompleted();
                    } else {
                        // Every non-success status ends in one onError and never reaches onNext.
                        Exception exception;
                        if ("20010".equals(parseResult.getStatus())) {
                            exception = new CommLoginException(parseResult.getStatusmsg());
                        } else if ("6".equals(parseResult.getStatus()) || "7".equals(parseResult.getStatus())) {
                            // This exception receives the whole parsed bean, not just its message.
                            exception = new CommIllSubmitErrorException(parseResult);
                        } else {
                            exception = new CommHttpException(parseResult.getStatusmsg());
                        }
                        subscriber.onError(exception);
                    }
                } catch (Exception e) {
                    // Any failure, whether from parsing or the network, is logged with its real
                    // cause. The subscriber only receives the generic network-error message.
                    Logger2.error(e.getMessage(), e);
                    subscriber.onError(new CommHttpException(ResourceUtils
                            .getStringById(R.string.public_error_network)));
                }
            }
        });
    }

    public Observable<String> requestString(final HttpRequestBase request) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // A null body is treated like a network failure and reported with the same
                    // message.
                    String resultString = executeWithRetry(request);
                    if (resultString == null) {
                        subscriber.onError(new CommHttpException(ResourceUtils
                                .getStringById(R.string.public_error_network)));
                    } else {
                        subscriber.onNext(resultString);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    Logger2.error(e.getMessage(), e);
                    subscriber.onError(new CommHttpException(ResourceUtils
                            .getStringById(R.string.public_error_network)));
                }
            }
        });
    }
}
