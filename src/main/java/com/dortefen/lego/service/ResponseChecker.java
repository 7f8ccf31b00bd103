package com.dortefen.lego.service;

/**
 * 上传的回应是否为成功 ("true"), 同 {@link ConfigValueUtils#isTrue}
 */
public class ResponseChecker extends ConfigValueUtils {
}
