/*
 * Lists deal messages, one row per entry, using a ViewHolder on the item_bargain_msg layout.
 * getView fills the row from the nested bargain record. When that record is null it shows a "无数据"
 * placeholder row instead. The row's label and price suffix depend on the deal type. A dot marks
 * entries whose if_read is "未读". On the first bind of a row with deal data ever, getView schedules
 * a one-time guide overlay on that row and records a preference flag so it never appears again.
 * getItemViewType splits rows by read state into two types.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetBargainMsgResult;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.GuideView;

import java.util.List;

/**
 * 成交
 */
public class BargainMsgAdapter extends BaseListAdapter<GetBargainMsgResult.Data> {

    /**
     * 已读消息
     */
    public static final int viewtype_erpdata = 1;
    /**
     * 未读消息
     */
    public static final int viewtype_normaldata = 0;
    /**
     * Kept so setMsgGuide can inflate the refresh_head layout as the guide's header view.
     */
    private final LayoutInflater inflater;

    /**
     * Avatar options: the default avatar shows while loading, for an empty URI and on failure.
     * Images are cached in memory and on disk, decoded as RGB_565 and left unscaled.
     */
    private DisplayImageOptions mImageOptions;

    /**
     * Held in a field so the guide's click callback can reach the same instance and hide it.
     */
    private GuideView guideView;
    private boolean firstUse;

    public BargainMsgAdapter(Context context, List<GetBargainMsgResult.Data> dataSource) {
        super(context, dataSource);
        inflater = LayoutInflater.from(context);
        mImageOptions = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.mipmap.avatar_default)
                .showImageForEmptyUri(R.mipmap.avatar_default)
                .showImageOnFail(R.mipmap.avatar_default)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The literal string is the receiver, so a null if_read is not dereferenced and simply
        // falls to type 1. Only an exact "未读" gives type 0.
        if ("未读".equals(mDatas.get(position).if_read)) {
            return viewtype_normaldata;
        } else {
            return viewtype_erpdata;
        }
    }

    /**
     * Builds a guide overlay around the given row on a shadow-coloured background. It uses a
     * rectangular highlight, with the list_guide image placed below the row and the refresh_head
     * layout as the header. Tapping the guide hides it.
     */
    private void setMsgGuide(final View item) {
        // The delayed Runnable may fire with whatever view it captured, so a null target ends here
        // without building a guide.
        if (item==null){
            return;
        }
        ImageView msgGuide=new ImageView(mContext);
        msgGuide.setImageResource(R.mipmap.list_guide);
        msgGuide.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        guideView = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(item)
                .setCustomGuideView(msgGuide)
                .setCustomHeadView(inflater.inflate(R.layout.refresh_head, null))
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(mContext.getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();
        // Shown immediately after building; the only dismissal path in this code is the click
        // callback above.
        guideView.show();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Inflated views cache their child lookups in a ViewHolder kept as the tag. Reused views
        // fetch it back instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bargain_msg, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null bargain switches the whole row to the placeholder branch below.
        GetBargainMsgResult.Data.Bargain info = mDatas.get(position).bargain;
        if (info != null) {

            // 首次进入时延迟显示引导层
            if (!PreferenceUtils.readBoolConfig("first_come_bargain",mContext,false)){
                // The anonymous Runnable can only capture a final local, so convertView is copied
                // here.
                final View finalConvertView = convertView;
                // The guide waits 1000 ms, giving the row time to be laid out before the overlay
                // targets it.
                convertView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMsgGuide(finalConvertView);
                    }
                },1000);
                // The flag is written right away rather than when the guide shows. Later binds in
                // the same pass therefore see it set and schedule no second guide.
                PreferenceUtils.writeBoolConfig("first_come_bargain",true,mContext);
            }

            // Each field is written in both branches, because recycled rows would otherwise show
            // text from an earlier message.
            if (!TextUtils.isEmpty(info.org_name)) {
                viewHolder.orgName.setText(info.org_name);
            } else {
                viewHolder.orgName.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                viewHolder.bargainTime.setText(mDatas.get(position).created_at);
            } else {
                viewHolder.bargainTime.setText("");
            }

            if (!TextUtils.isEmpty(info.source_uuid)) {
                viewHolder.houseUUId.setText(info.source_uuid);
            } else {
                viewHolder.houseUUId.setText("");
            }

            // The label and price suffix follow the type text. A type containing "买卖" shows "售"
            // and a bare "元" suffix, so price 500000 reads "500000元". A type containing "租赁" shows
            // "租" with "元/月", so 3000 reads "3000元/月".
            if (!TextUtils.isEmpty(info.type)) {
                if (info.type.contains("买卖")) {
                    if (!TextUtils.isEmpty(info.price)) {
                        viewHolder.bargainPrice.setText(info.price + "元");
                    } else {
                        viewHolder.bargainPrice.setText("");
                    }
                    viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setTextSize(10);
                    viewHolder.bargainType.setText("售");
                    viewHolder.bargainType.setBackgroundResource(R.drawable.bg_shou);
                } else if (info.type.contains("租赁")) {
                    if (!TextUtils.isEmpty(info.price)) {
                        viewHolder.bargainPrice.setText(info.price + "元/月");
                    } else {
                        viewHolder.bargainPrice.setText("");
                    }
                    viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setTextSize(10);
                    viewHolder.bargainType.setText("租");
                    viewHolder.bargainType.setBackgroundResource(R.drawable.bg_zu);
                } else {
                    // Any other type shows its own text as the label on a white background at 13
                    // sp in contentfont. The price gets the "元/月" suffix.
                    viewHolder.bargainType.setText(info.type);
                    if (!TextUtils.isEmpty(info.price)) {
                        viewHolder.bargainPrice.setText(info.price + "元/月");
                    } else {
                        viewHolder.bargainPrice.setText("");
                    }
                    viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.bargainType.setTextSize(13);
                    viewHolder.bargainType.setTextColor(mContext.getResources().getColor(R.color.contentfont));
                }
            } else {
                // An empty type blanks both the price and the label, and sets a white background
                // in place of any badge drawable.
                viewHolder.bargainPrice.setText("");
                viewHolder.bargainType.setText("");
                viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            if (!TextUtils.isEmpty(info.fixtured_at)) {
                viewHolder.signTime.setText(info.fixtured_at);
            } else {
                viewHolder.signTime.setText("");
            }
            // The dot is shown only for an exact "未读". INVISIBLE rather than GONE keeps the row
            // layout the same width either way.
            if (!TextUtils.isEmpty(mDatas.get(position).if_read)) {
                if (mDatas.get(position).if_read.equals("未读")) {
                    viewHolder.img_if_read.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.img_if_read.setVisibility(View.INVISIBLE);
            }
        } else {
            // Placeholder row: "无数据" replaces the org name, and every deal field is cleared. The
            // creation time and read dot are still filled from the outer entry.
            viewHolder.signTime.setText("");
            viewHolder.orgName.setText("无数据");
            if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                viewHolder.bargainTime.setText(mDatas.get(position).created_at);
            } else {
                viewHolder.bargainTime.setText("");
            }
            viewHolder.houseUUId.setText("");
            viewHolder.bargainPrice.setText("");
            viewHolder.bargainType.setText("");
            viewHolder.bargainType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(mDatas.get(position).if_read)) {
                if (mDatas.get(position).if_read.equals("未读")) {
                    viewHolder.img_if_read.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.img_if_read.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.img_if_read.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * No-op: this adapter keeps no selected position.
     */
    @Override
    public void updateUI(int position) {

    }

    /**
     * Holds the row's child views, found once per inflated row and reused for later binds.
     */
    public static class ViewHolder {
        public TextView orgName;
        public TextView bargainTime;
        public TextView bargainPrice;
        public TextView houseUUId;
        public TextView bargainType;
        public ImageView img_if_read;
        public TextView signTime;

        public ViewHolder(View view) {
            orgName = (TextView) view.findViewById(R.id.org_name);
            bargainTime = (TextView) view.findViewById(R.id.bargain_time);
            bargainPrice = (TextView) view.findViewById(R.id.bargin_price);
            houseUUId = (TextView) view.findViewById(R.id.house_uuid);
            bargainType = (TextView) view.findViewById(R.id.bargin_type);
            img_if_read = (ImageView) view.findViewById(R.id.img_if_read);
            signTime = (TextView) view.findViewById(R.id.sign_time);
        }
    }
}
