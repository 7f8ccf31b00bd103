/*
 * Declares an empty nested LogRecord type, used as Request's eventRecord type.
 */
package com.dortefen.commoncode.network;

public interface LogContainer {

    class LogRecord {
    }
}
