// Stand-in for MagicIndicator's CommonNavigatorAdapter (obfuscated name commonnavigator.a.a):
// a() = getCount, a(Context) = getIndicator, a(Context, int) = getTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

public abstract class a {
    public abstract int a();

    public abstract c a(Context context);

    public abstract d a(Context context, int index);
}
