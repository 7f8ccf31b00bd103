// Stand-in for MagicIndicator's IPagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** The library's onSelected / onDeselected in one call. */
    void setTitleSelected(boolean selected);
}
