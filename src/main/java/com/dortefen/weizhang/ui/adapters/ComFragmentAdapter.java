/*
 * Pages a list of fragments through a FragmentPagerAdapter. The overridden page methods defer
 * entirely to the base class.
 */
package com.dortefen.weizhang.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ComFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Shared with the caller; addFragments appends to this same list.
     */
    private List<Fragment> fragments;

    public ComFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * FragmentPagerAdapter keys fragments by position, so appending adds new pages at the end
     * while existing ones stay attached.
     */
    public void addFragments(List<Fragment> frags) {
        fragments.addAll(frags);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

}
