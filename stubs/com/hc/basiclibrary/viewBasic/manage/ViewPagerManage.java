/*
 * Stand-in for the outside UI library com.hc.basiclibrary: the pages of a ViewPager in the order
 * they are added, a listener for the page selected, and the time a page scroll takes.
 */
package com.hc.basiclibrary.viewBasic.manage;

import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerManage {

    public interface PositionListener {
        void onPageSelected(int position);
    }

    private final ViewPager mViewPager;
    private final List<Fragment> mFragments = new ArrayList<>();

    public ViewPagerManage(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public Fragment addFragment(Fragment fragment) {
        mFragments.add(fragment);
        return fragment;
    }

    public FragmentPagerAdapter getAdapter() {
        FragmentActivity activity = (FragmentActivity) mViewPager.getContext();
        return new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
    }

    public void setPositionListener(final PositionListener listener) {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }

    /** Every page scroll of the ViewPager takes duration milliseconds. */
    public void setDuration(final int duration) {
        Scroller scroller = new Scroller(mViewPager.getContext(), new DecelerateInterpolator()) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        };
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, scroller);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
