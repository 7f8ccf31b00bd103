/*
 * Lazily supplies the shared LogListener and FileUploader, falling back to DefaultLogListener and
 * DefaultFileUploader. Because compareAndSet only replaces null, threads that race on the first
 * call all get the instance that was stored first.
 */
package com.dortefen.lego.log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 保存日志监听和文件上传组件，首次获取时使用默认实现
 */
public class LogRegistry {

    public static LogRegistry instance = new LogRegistry();

    private final AtomicReference<LogListener> logObserver = new AtomicReference<>();

    private final AtomicReference<FileUploader> uploader = new AtomicReference<>();


    public static LogListener getLogObserver() {

        if (instance.logObserver.get() == null) {
            instance.logObserver.compareAndSet(null, new DefaultLogListener());
        }

        return instance.logObserver.get();
    }


    public static FileUploader getUploader() {

        if (instance.uploader.get() == null) {
            instance.uploader.compareAndSet(null, new DefaultFileUploader());
        }

        return instance.uploader.get();
    }

}
