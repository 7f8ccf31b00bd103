// Stand-in for android-wheel's kankan.wheel.widget.adapters.AbstractWheelTextAdapter, under the
// obfuscated name the callers use (a.a, written a_2): a() = getItemsCount,
// a(index, convertView, parent) = getItem. android-wheel is not served.
package kankan.wheel.widget.a;

import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 {
    public abstract int a();

    public abstract View a(int index, View convertView, ViewGroup parent);
}
