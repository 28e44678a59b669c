/*
 * Hosts two appointment lists in a ViewPager with tabs. Position 0 holds upcoming appointments and
 * position 1 holds past ones. Each page is an AppointmentsListFragment built with its position as
 * the list type. The TabLayout takes its labels from the adapter's getPageTitle.
 */
package com.zalnoza.patients.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.capital_health.patients.R;
import com.zalnoza.patients.fragment.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

public class AppointmentsFragment extends BaseFragment {

    public static final String TAG = AppointmentsFragment.class.getSimpleName();

    @BindView(R.id.container)
    public ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointments, container, false);
        ButterKnife.bind(this, view);

        // Create the adapter that will return a fragment for each of the two tabs.
        mViewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
        // ViewPager raises any limit below 1 to 1, so the other tab's page is still created and
        // kept.
        mViewPager.setOffscreenPageLimit(0);
        // Give the TabLayout the ViewPager
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Builds one tab per adapter page and keeps the selected tab and the visible page in step.
        tabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    /**
     * An inner class so that it can use the enclosing fragment's getContext() for tab titles.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position becomes the list type, which the page reads to choose its date window
            // and filter. The pages are managed by this fragment's child fragment manager.
            return AppointmentsListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of types that getPageTitle and
            // AppointmentsListFragment handle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getContext().getString(R.string.tab_future_appointment);
                case 1:
                    return getContext().getString(R.string.tab_past_appointment);
            }
            // No other position is reached while getCount returns 2.
            return null;
        }
    }
}
