/*
 * Full-screen pager for receipt photos, opened with a URL list and a start index. onCreate builds
 * one page view per URL up front, each starting its image load. The pager adapter adds and removes
 * these same views as pages come and go. A counter shows the current page and total, and tapping
 * any page closes the screen.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class KeyImgActivty extends BaseActivity {

    @ViewInject(R.id.vp_pic)
    private ViewPager imViewPager;
    @ViewInject(R.id.txt_size)
    private TextView currentSize;
    @ViewInject(R.id.txt_page_num)
    private TextView currentPage;
    @ViewInject(R.id.txt_summary)
    private TextView currentSummary;
    private DisplayImageOptions mImageOptions;

    /**
     * One prebuilt page per URL, in list order; the adapter's count and pages come from this list.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private int pos = 0;

    private ArrayList<String> urlList;

    /**
     * Inflates a page for each URL and starts its image load at once, so all images begin loading
     * before the pager shows.
     */
    private void setViewList(ArrayList<String> urls) {
        for (String url : urls) {
            View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);
            viewList.add(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            ImageLoader.getInstance().displayImage(url, imageView, mImageOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pic_detail);
        currentSize.setVisibility(View.GONE);
        currentSummary.setVisibility(View.GONE);
        setTitleText("钥匙收据");
        Intent intent = getIntent();
        // The options are built before setViewList because each page's load uses them.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // resource or drawable
                .showImageOnFail(R.mipmap.icon_placeholder) // resource or drawable
                .cacheInMemory(true) // default is false
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // default is ARGB_8888
                .build();
        setViewList(intent.getStringArrayListExtra("url"));
        // The start index defaults to 0 when the extra is missing.
        pos = intent.getIntExtra("pos", 0);
        // The counter is one-based: with pos 2 and 5 pages it reads "3/5".
        currentPage.setText((pos + 1) + "/" + viewList.size());
        imViewPager.setAdapter(new MyPagerAdapter());
        imViewPager.setCurrentItem(pos);
        imViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes, in the same one-based form.
                currentPage.setText((position + 1) + "/" + viewList.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    /**
     * Serves the prebuilt views; the same view object is both the page and its key.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewList so instantiateItem can add it again.
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            // The tap listener is set again each time the page is attached; any tap on a page
            // closes the viewer.
            viewList.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the view itself, so identity comparison
            // matches a page to its view.
            return view == object;
        }
    }
}
