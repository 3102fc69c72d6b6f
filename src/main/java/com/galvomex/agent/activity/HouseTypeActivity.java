/*
 * Lets the user pick one floor-plan image of a community and hands its URL back to the caller.
 * onCreate binds views with ButterKnife, builds the image loader options, and attaches the inner
 * grid adapter over list. It then requests the pictures for the "CommunityId" extra. A 200 reply
 * clears every isCheck flag and replaces list. The activity and adapter share list and select.
 * Tapping a photo clears all flags, marks that item and makes it the only entry in select. Confirm
 * returns select's first url under "house_pic" with result code 33.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.HouseTypeBean;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HouseTypeActivity extends BaseActivity {

    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.txt_notice)
    TextView txtNotice;
    @BindView(R.id.txt_conform)
    TextView txtConform;
    @BindView(R.id.layout_option)
    LinearLayout layoutOption;

    private HouseRequest houseRequest;
    /**
     * All pictures shown in the grid; replaced wholesale on each successful response.
     */
    private List<HouseTypeBean.DataBean> list = new ArrayList<>();
    /**
     * Holds at most one item, the last tapped picture, because a tap clears it before adding.
     */
    private List<HouseTypeBean.DataBean> select = new ArrayList<>();
    private DisplayImageOptions mOptions;
    private HouseTypeAdapter houseTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_type);
        // Must follow setContentView so the bound ids can be found in the inflated layout.
        ButterKnife.bind(this);
        setTitleText("户型图");
        // The placeholder is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead of the 4 of
        // ARGB_8888. ImageScaleType.NONE decodes without downsampling.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        houseRequest = new HouseRequest(this);
        // The adapter is attached before the request, so the grid starts with zero cells and
        // redraws once list is filled.
        houseTypeAdapter = new HouseTypeAdapter();
        gridview.setAdapter(houseTypeAdapter);
        String eventid = getIntent().getStringExtra("CommunityId");
        houseRequest.getHousePic(eventid, HouseTypeBean.class, new OkHttpCallback<HouseTypeBean>() {
            @Override
            public void onResponse(HttpResponse<HouseTypeBean> response) throws IOException {
                // Only status 200 is handled. Other statuses and onFailure leave the grid
                // unchanged and show no message.
                if (response.response.code() == 200) {
                    List<HouseTypeBean.DataBean> data = response.result.data;
                    // Resetting isCheck makes every picture start unselected, whatever the parsed
                    // value was.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).isCheck = false;
                    }
                    list.clear();
                    list.addAll(data);
                    houseTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }

    @OnClick({R.id.back, R.id.txt_conform})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_conform: {
                // With nothing tapped yet, confirm only shows a toast and the screen stays open.
                if (select.size() == 0) {
                    AlertToast("请选择一张户型图片");
                    return;
                }
                // The caller gets result code 33 and the chosen picture's url in the "house_pic"
                // extra.
                setResult(33, new Intent().putExtra("house_pic", select.get(0).url));
                finish();

            }

        }
    }

    /**
     * Reads the activity's list directly. getItem returns null and getItemId 0, so anything
     * needing an item must index list by position.
     */
    class HouseTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A view is inflated only when there is no recycled one. Otherwise the holder stored
            // in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_type_photo_item, parent, false);
                holder.rl_photo = (RelativeLayout) view.findViewById(R.id.rl_photo);
                holder.iv_isCheck = (ImageView) view.findViewById(R.id.iv_isCheck);
                holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);

                ViewGroup.LayoutParams layoutParams = holder.rl_photo.getLayoutParams();
                // Each cell is a square a third of the screen width after subtracting 6dp. For
                // example, on a 1080px screen where 6dp is 18px, (1080 − 18) / 3 = 354px per side.
                layoutParams.width = (ScreenUtils.getScreenWidth(parent.getContext()) - DisplayUtil.dip2px(parent.getContext(), 6)) / 3;
                layoutParams.height = (ScreenUtils.getScreenWidth(parent.getContext()) - DisplayUtil.dip2px(parent.getContext(), 6)) / 3;
                holder.rl_photo.setLayoutParams(layoutParams);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final HouseTypeBean.DataBean dataBean = list.get(position);
            // The check icon is set on every bind, because a recycled view may still show another
            // item's state.
            if (dataBean.isCheck) {
                holder.iv_isCheck.setImageResource(R.mipmap.select_pic);
            } else {
                holder.iv_isCheck.setImageResource(R.mipmap.unselect_pic);
            }

            ImageLoader.getInstance().displayImage(dataBean.url, holder.iv_photo, mOptions);
            // The click goes on the photo itself with the final position captured, so each
            // rebinding replaces the listener for the cell's current item.
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before marking the tapped one keeps exactly one picture
                    // checked.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isCheck = false;
                    }
                    select.clear();
                    list.get(position).isCheck = true;
                    select.add(list.get(position));
                    // Since select holds one item here, the notice always reports one picture
                    // selected.
                    txtNotice.setText("已选择" + select.size() + "张");
                    // Redraws all cells so the previously checked one loses its icon.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class ViewHolder {
            RelativeLayout rl_photo;
            ImageView iv_isCheck;
            ImageView iv_photo;
        }
    }
}
