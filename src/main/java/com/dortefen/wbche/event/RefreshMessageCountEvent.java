package com.dortefen.wbche.event;

/**
 * Posted when the "My" tab is opened; subscribers of MsgCountEvent receive it.
 */
public class RefreshMessageCountEvent extends MsgCountEvent {
}
