/*
 * Shows a fixed series of intro pages in a ViewPager, with a skip button. The pager adapter builds
 * one page per PAGES entry, and only the last page shows its start button. Both skip and start
 * call enter, which stores a preference flag, opens LoginActivity and finishes this screen.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.PreferenceUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页：首次使用时显示，离开后不再显示
 */
public class GuideActivity extends BaseActivity {
    private static final String[] PAGES = {"房源客源，随时随地管理", "跟进日程，一目了然", "欢迎使用"};

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void init() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key object: instantiateItem returns the page view and
                // destroyItem removes that same view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(mContext).inflate(R.layout.item_guide_page, container, false);
                ((TextView) page.findViewById(R.id.guide_text)).setText(PAGES[position]);
                View start = page.findViewById(R.id.start);
                // With three entries, position 2 is the last and the only page that shows start.
                start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enter();
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Event(R.id.skip)
    private void onSkip(View view) {
        enter();
    }

    private void enter() {
        // The flag is written before leaving, so it is stored whichever button was used.
        PreferenceUtils.writeBoolConfig("firstUse2018", false, mContext);
        goActivity(LoginActivity.class);
        // finish drops the guide from the back stack, so Back from login does not return here.
        finish();
    }
}
