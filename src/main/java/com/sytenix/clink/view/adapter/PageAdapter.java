/*
 * Supplies a fragment pager with pages from an array set after construction; until
 * setFragmentItems is called the count is zero, so the pager sees no pages.
 */
package com.sytenix.clink.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PageAdapter extends FragmentPagerAdapter {

    private Fragment[] fragmentItems;

    public PageAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setFragmentItems(Fragment[] fragmentItems) {
        this.fragmentItems = fragmentItems;
        // Replacing the array forces the pager to re-read getCount and its pages.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentItems[position];
    }

    @Override
    public int getCount() {
        return fragmentItems == null ? 0 : fragmentItems.length;
    }

}
