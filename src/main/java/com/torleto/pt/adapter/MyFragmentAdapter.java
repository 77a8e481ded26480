/*
 * Feeds a ViewPager2 from a fragment list that the caller owns, with the host fragment handed to
 * FragmentStateAdapter.
 */
package com.torleto.pt.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2, one fragment each, in list order. The list itself is kept, so fragments
 * added to it later show once the pager is given a new adapter or notified.
 */
public class MyFragmentAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragments;

    public MyFragmentAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance held in the list, not a new one. The position must lie between 0
        // and size minus 1.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero pages rather than throwing.
        return fragments == null ? 0 : fragments.size();
    }
}
