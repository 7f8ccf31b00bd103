/*
 * Checked exception that carries only a message.
 */
package com.dortefen.lego.utils;

public class LegoError extends Exception {

    public LegoError(String message) {
        super(message);
    }
}
