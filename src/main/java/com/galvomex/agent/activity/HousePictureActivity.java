/*
 * Shows the picture groups of one house as a list: init reads a HouseInfo parcelable from the
 * "house_info" extra, logs it as JSON, and sets the title. When the house has editPics, it
 * attaches a HousePicListAdapter over them. Tapping a group opens HousePicDetailActivity with all
 * pictures and the tapped position.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HousePicListAdapter;
import com.galvomex.agent.entity.HouseInfo;
import com.galvomex.agent.utils.LogUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * 图片详情
 */
public class HousePictureActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.list_pics)
    ListView mPicList;
    HouseInfo mHouseInfo;
    @ViewInject(R.id.title)
    private TextView title;
    HousePicListAdapter mPicListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_picture);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        super.init();

        // With no "house_info" extra this is null and the whole block is skipped, so the title and
        // list keep whatever the layout gives them.
        mHouseInfo=getIntent().getParcelableExtra("house_info");
        LogUtil.d("house_picture",new Gson().toJson(mHouseInfo));
        if(mHouseInfo!=null){
            if(!TextUtils.isEmpty(mHouseInfo.communityName)){
                title.setText(mHouseInfo.communityName);
            }else{
                // Used when communityName is null or empty.
                title.setText("图片详情");
            }
            // With null editPics no adapter is set, so the list shows nothing.
            if(mHouseInfo.editPics!=null){
                HousePicListAdapter adapter=new HousePicListAdapter(mContext,mHouseInfo.editPics);
                // 点击某组封面：从该组第一张开始浏览全部图片
                adapter.setHousePicItemLister(new HousePicListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The pictures are copied into a new ArrayList because
                        // putParcelableArrayListExtra takes an ArrayList. The tapped position
                        // travels as "title_index".
                        startActivity(new Intent(mContext, HousePicDetailActivity.class).putExtra("from", HousePicDetailActivity.FROM_HOUSE_DETAIL)
                                .putParcelableArrayListExtra("images", new java.util.ArrayList<>(mHouseInfo.editPics)).putExtra("title_index", position));
                    }
                });
                mPicList.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener.
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
