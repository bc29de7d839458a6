/*
 * Serves the given fragments as ViewPager pages; position i is list.get(i) and the count is the
 * list size.
 */
package com.example.lessonbike.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of MainActivity's five tabs.
 */
public class FragmentChangeAdapter extends FragmentPagerAdapter {

    /**
     * Kept as passed, not copied.
     */
    private final ArrayList<Fragment> list;

    public FragmentChangeAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        // With this behavior only the current page's fragment is resumed; the others stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
