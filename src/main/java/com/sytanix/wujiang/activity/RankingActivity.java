/*
 * Shows three ranking pages (student ranking, course ranking and region ranking) as swipeable
 * fragments under a tab strip, with a back control that closes the screen. onCreate inflates the
 * layout, adds the activity to the application-wide activity list, then builds the views and the
 * listener. onDestroy removes the activity from that list again. The pager adapter reads the
 * fragment list and the titles list by the same index, so both lists must keep the same length and
 * order.
 */
package com.sytanix.wujiang.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.fragment.CourseRankFragment;
import com.sytanix.wujiang.fragment.GroupRankFragment;
import com.sytanix.wujiang.fragment.StuRankFragment;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity {

    TabLayout tabLat;
    RelativeLayout backRat;
    ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> mFragmentArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // Must be matched by the removal in onDestroy so the shared list does not keep holding a
        // finished activity.
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        tabLat = (TabLayout) findViewById(R.id.flg_tabs);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        viewPager = (ViewPager) findViewById(R.id.rankVp);
        titles.add("学员排名");
        titles.add("课程排名");
        titles.add("地区排名");
        // These tabs are replaced when setupWithViewPager runs below, because that call clears the
        // strip and rebuilds it from the adapter's page titles.
        tabLat.addTab(tabLat.newTab().setText("学员排名"));
        tabLat.addTab(tabLat.newTab().setText("课程排名"));
        tabLat.addTab(tabLat.newTab().setText("地区排名"));
        // The listener methods are empty, so switching tabs is driven only by the ViewPager link
        // set up at the end of this method.
        tabLat.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mFragmentArrayList = new ArrayList<>();
        StuRankFragment stuRankFragment = new StuRankFragment();
        CourseRankFragment courseRankFragment = new CourseRankFragment();
        GroupRankFragment groupRankFragment = new GroupRankFragment();
        mFragmentArrayList.add(stuRankFragment);
        mFragmentArrayList.add(courseRankFragment);
        mFragmentArrayList.add(groupRankFragment);

        // FragmentPagerAdapter keeps the fragments it has created in the fragment manager and
        // calls getItem only for pages not yet attached. Position 0 maps to the student fragment,
        // 1 to the course fragment and 2 to the region fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentArrayList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentArrayList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Uses the same position as getItem, so position 1 returns "课程排名" for the course
                // fragment.
                return titles.get(position);
            }
        });
        // Must run after setAdapter so the tabs can be filled from the adapter.
        tabLat.setupWithViewPager(viewPager);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
