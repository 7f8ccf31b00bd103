// Stand-in for MagicIndicator's IPagerTitleView (obfuscated name commonnavigator.a.d).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface d {
    /** onSelected / onDeselected. */
    void a(boolean selected);
}
