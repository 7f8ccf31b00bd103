/*
 * Empty marker class carrying no data; only its type matters.
 */
package com.dortefen.wbche.event;

public class InitIndexEvent {
}
