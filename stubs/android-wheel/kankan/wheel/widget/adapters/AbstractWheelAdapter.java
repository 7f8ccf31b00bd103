// Stand-in for android-wheel's kankan.wheel.widget.adapters.AbstractWheelAdapter: the wheel's item
// count and item views. android-wheel is not served.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {
    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
