package com.dortefen.wbche.event;

import com.dortefen.wbche.adapters.RefreshOrderListEvent;

/**
 * Posted after a confirmed payment; subscribers of RefreshOrderListEvent receive it.
 */
public class PaySuccessEvent extends RefreshOrderListEvent {
}
