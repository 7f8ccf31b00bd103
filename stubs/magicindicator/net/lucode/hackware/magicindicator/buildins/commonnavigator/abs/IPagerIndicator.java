// Stand-in for MagicIndicator's IPagerIndicator: the mark under the selected title. It hears the
// selected page together with the titles' places (the library's onPositionDataProvide).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** The titles' places, and the selected one. */
    void onPageSelected(List<View> titles, int selected);
}
