package com.alnolin.clientlog;

/**
 * 旧名字, 同 {@link ClientLogger}
 */
public class ActionLogger extends ClientLogger {
}
