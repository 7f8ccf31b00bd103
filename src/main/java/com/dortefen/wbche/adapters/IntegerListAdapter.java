/*
 * Wraps a single Integer in a ValueHolder with no added behavior.
 */
package com.dortefen.wbche.adapters;

import com.dortefen.wbche.adapters.holder.ValueHolder;

public class IntegerListAdapter extends ValueHolder<Integer> {
    public IntegerListAdapter(Integer integer) {
        super(integer);
    }
}
