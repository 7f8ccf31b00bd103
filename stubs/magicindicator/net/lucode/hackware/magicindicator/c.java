// Stand-in for MagicIndicator's ViewPagerHelper (obfuscated name c): binds an indicator to a pager.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class c {
    /** bind. */
    public static void a(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.a(position);
            }
        });
        indicator.a(viewPager.getCurrentItem());
    }
}
