// Stand-in for MagicIndicator's IPagerIndicator (obfuscated name commonnavigator.a.c): the mark
// under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.view.View;

import java.util.List;

public interface c {
    /** The titles' places, and the selected one. */
    void a(List<View> titles, int selected);
}
