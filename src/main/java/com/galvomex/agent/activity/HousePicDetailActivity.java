/*
 * Shows images full screen in a ViewPager, choosing one of several loading modes from the "from"
 * intent extra and filling the pager from an "images" extra whose type depends on that mode. init
 * builds the shared image-loading options and calls initPic, which stores the mode in mFrom.
 * registerEvents then attaches the page-change listener for that mode, so it depends on init
 * having run first. Tapping a page closes the screen, and a long press opens a bottom dialog that
 * can save the image to external storage or set it as the cover by id. In the new-house-track mode
 * the counter moves to the title bar, and a trash button deletes the current image and returns the
 * remaining list as the activity result.
 */
package com.galvomex.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BasePagerAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.commons.CommonUtils;
import com.galvomex.agent.entity.OnlyLink;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SurveyTableImage;
import com.galvomex.agent.entity.TongBuEntity;
import com.galvomex.agent.entity.UploadCommonImageResult;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 房集图片详情页
 */
public class HousePicDetailActivity extends BaseActivity {

    public static final int FROM_HOUSE_DETAIL = 1;
    public static final int FROM_ADD_HOUSE = 2;
    public static final int FROM_MODIFY_HOUSE = 3;
    public static final int FROM_SURVEY_TRACK = 4;

    public static final int FROM_INTENTION = 5;

    public static final int FROM_SURVEY_TRACK_DETAIL = 6;

    public static final int FROM_SURVEY_TABLE_IMAGE = 7;

    public static final int FROM_SURVEY_TRACK_DETAIL_IMAGE = 8;

    public static final int FROM_INTRUST_IMAGE = 9;
    public static final int FROM_BARGAIN_IMAGE = 10;
    public static final int FROM_LOG = 11;
    public static final int FROM_LOOKAT_DETAIL = 12;
    public static final int FROM_NEW_HOUSE_TRACK = 15;

    @ViewInject(R.id.layout_title)
    View mTitleView;

    @ViewInject(R.id.txt_size)
    TextView mSizeTxt;

    @ViewInject(R.id.txt_summary)
    TextView mSummaryTxt;

    @ViewInject(R.id.vp_pic)
    ViewPager mPicViewPager;

    @ViewInject(R.id.txt_page_num)
    TextView mPageNumTxt;
    /**
     * Denominator of every "n/total" counter. houseDetailPic adds to it starting from this 0, and
     * the trash handler overwrites it after each deletion.
     */
    private int mTotalPicCount = 0;

    /**
     * Set only in house-detail mode; the page listener walks these groups to map a flat pager
     * position back to its group and its index within that group.
     */
    private List<SourceImage> mSourceDetailImages;

    private int mFrom;

    /**
     * Page last selected in new-house-track mode. The trash button removes the item at this index,
     * so it must track onPageSelected and the starting position.
     */
    private int currentPosition;

    /**
     * Holds the most recently built long-press dialog. The save and set-cover callbacks dismiss
     * whatever this field holds when they finish, and onDestroy closes it if still showing.
     */
    private Dialog dialog;

    private HouseRequest mHouseRequest;
    private DisplayImageOptions mImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pic_detail);
    }

    @Override
    public void init() {
        super.init();
        mHouseRequest = new HouseRequest(mContext);
        // All adapters share these options: the placeholder is shown while loading, for an empty
        // URI and on failure, and results are cached in memory and on disk. RGB_565 uses 2 bytes
        // per pixel instead of 4, with no alpha.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        initPic();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Branches on mFrom, which initPic set during init. If mFrom were still 0 here, no case
        // would match and the pager would get no listener.
        switch (mFrom) {
            case FROM_HOUSE_DETAIL:
                // Pages here are the flattened pictures of every group, so the group label, size
                // line, summary and per-group counter must be worked out from the flat position on
                // each selection.
                mPicViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        //区别户型图和其他图片
                        int titleIndex = 0;
                        int picsIndex;
                        picsIndex = position;
                        SourceImage sourceImage;
                        // Subtracts each non-empty group's size until the remainder fits. Example:
                        // sizes 3, 0, 2 and position 4: group 0 leaves picsIndex 1, group 1 is
                        // skipped, group 2 claims it, giving titleIndex 2 and counter "2/2". If no
                        // group claims the position, titleIndex stays 0.
                        for (int i = 0; i < mSourceDetailImages.size(); i++) {
                            sourceImage = mSourceDetailImages.get(i);
                            if (sourceImage.pics != null && sourceImage.pics.size() != 0) {
                                if (picsIndex < sourceImage.pics.size()) {
                                    titleIndex = i;
                                    break;
                                } else {
                                    picsIndex = picsIndex - sourceImage.pics.size();
                                }
                            }
                        }
                        sourceImage = mSourceDetailImages.get(titleIndex);
                        // Floor-plan groups ("户型图") get no size line. Other groups show length,
                        // width and height in metres, with "未知" for any empty value.
                        if ("户型图".equals(sourceImage.title)) {
                            mSizeTxt.setVisibility(View.GONE);
                        } else {
                            mSizeTxt.setVisibility(View.VISIBLE);
                            String size = "长: " + (TextUtils.isEmpty(sourceImage.length) ? "未知" : sourceImage.length + "米") +
                                    "   宽: " + (TextUtils.isEmpty(sourceImage.width) ? "未知" : sourceImage.width + "米") +
                                    "   高: " + (TextUtils.isEmpty(sourceImage.height) ? "未知" : sourceImage.height + "米");

                            mSizeTxt.setText(size);
                        }

                        mSummaryTxt.setText(sourceImage.summary);
                        if (sourceImage.pics != null && sourceImage.pics.size() > 0) {
                            mPageNumTxt.setText((picsIndex + 1) + "/" + sourceImage.pics.size());
                        }
                    }
                });
                break;
            case FROM_NEW_HOUSE_TRACK:
                mPicViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        setTitleText((position + 1) + "/" + mTotalPicCount);
                        currentPosition = position;
                    }
                });
                // Deletes the current image. The result is the remaining list under "images" with
                // result code 1; each deletion replaces the earlier result, so the caller sees
                // only the final list.
                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast matches the BasePagerAdapter of UploadCommonImageResult.Image
                        // that initNewHouseTrackImage installs, because only this mode reaches
                        // this listener.
                        @SuppressWarnings("unchecked") BasePagerAdapter<UploadCommonImageResult.Image> adapter =
                                (BasePagerAdapter<UploadCommonImageResult.Image>) mPicViewPager.getAdapter();

                        List<UploadCommonImageResult.Image> list = adapter.getDataSource();
                        list.remove(currentPosition);

                        // 返回删除后的图片列表, 更新前次Activity的界面
                        setResult(1, new Intent().putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) list));

                        mTotalPicCount = list.size();
                        // Removing the last image closes the screen. Otherwise the adapter's
                        // POSITION_NONE makes the pager rebuild every page, so later pages show
                        // their shifted items.
                        if (list.isEmpty()) {
                            finish();
                        } else {
                            mPicViewPager.getAdapter().notifyDataSetChanged();
                            setTitleText((currentPosition + 1) + "/" + mTotalPicCount);
                        }
                    }
                });
                break;
            case FROM_ADD_HOUSE:
            case FROM_MODIFY_HOUSE:
            case FROM_SURVEY_TRACK:
            case FROM_SURVEY_TRACK_DETAIL:
            case FROM_SURVEY_TABLE_IMAGE:
            case FROM_SURVEY_TRACK_DETAIL_IMAGE:
            case FROM_INTRUST_IMAGE:
            case FROM_BARGAIN_IMAGE:
            case FROM_LOG:
            case FROM_LOOKAT_DETAIL:
                // These modes show one flat list with no groups, so the counter is just the page
                // plus one over the total. Example: page 2 of 5 shows "3/5".
                mPicViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        mPageNumTxt.setText((position + 1) + "/" + mTotalPicCount);
                    }
                });
                break;
        }
    }

    private void initPic() {
        // Reads the mode that every other branch of the screen keys on. With no "from" extra the
        // default 0 matches no case, so the pager stays empty.
        mFrom = getIntent().getIntExtra("from", 0);
        switch (mFrom) {
            case FROM_HOUSE_DETAIL:
                houseDetailPic();
                break;
            case FROM_ADD_HOUSE:
            case FROM_MODIFY_HOUSE:
            case FROM_SURVEY_TRACK:
            case FROM_SURVEY_TRACK_DETAIL:
                housePicList();
                break;
            case FROM_SURVEY_TABLE_IMAGE:
            case FROM_SURVEY_TRACK_DETAIL_IMAGE:
                surveyTableImage();
                break;
            case FROM_INTRUST_IMAGE:
                initIntrustImage();
                break;
            case FROM_BARGAIN_IMAGE:
                // The bargain, log and look-at modes all receive a plain string list of URLs, so
                // they share one loader.
                initLogImage();
                break;
            case FROM_LOG:
                initLogImage();
                break;
            case FROM_LOOKAT_DETAIL:
                initLogImage();
                break;
            case FROM_NEW_HOUSE_TRACK:
                initNewHouseTrackImage();
                break;
        }
    }

    private void initNewHouseTrackImage() {
        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep their
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Unlike the other modes, this one shows the title bar, using its title for the counter
        // and its message button as the trash icon. The size, summary and page-number views are
        // hidden.
        mTitleView.setVisibility(View.VISIBLE);
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.mipmap.trash_basket);

        mSizeTxt.setVisibility(View.GONE);
        mSummaryTxt.setVisibility(View.GONE);
        mPageNumTxt.setVisibility(View.GONE);

        // Expects a parcelable list of UploadCommonImageResult.Image under "images" plus an
        // optional start position. A null or empty list leaves the pager without an adapter.
        final List<UploadCommonImageResult.Image> imglist = getIntent().getParcelableArrayListExtra("images");
        int startPosition = getIntent().getIntExtra("position", 0);
        currentPosition = startPosition;
        if (imglist != null && !imglist.isEmpty()) {
            mPicViewPager.setAdapter(new BasePagerAdapter<UploadCommonImageResult.Image>(mContext, imglist) {
                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);
                    ImageView imgView = (ImageView) view.findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(mDataList.get(position).url, imgView, mImageOptions);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // No id is passed, so in this mode "set as cover" only shows the
                            // empty-id toast; saving still works with the URL.
                            showSelectProtraitDialog(mDataList.get(position).url, "");
                            return true;
                        }
                    });
                    container.addView(view);
                    return view;
                }

                // POSITION_NONE tells the pager that every existing page is stale.
                // notifyDataSetChanged then destroys and rebuilds them all, which the trash button
                // needs after removing an item from the middle.
                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            });
            mPicViewPager.setCurrentItem(startPosition);
            mTotalPicCount = imglist.size();
            setTitleText((startPosition + 1) + "/" + mTotalPicCount);
        }
    }

    /**
     * Builds a fresh bottom dialog on each long press and stores it in the shared field, replacing
     * any earlier one. imgUrl feeds saving and imgId feeds set-cover; an empty id turns set-cover
     * into a toast.
     */
    private void showSelectProtraitDialog(final String imgUrl, final String imgId) {
        dialog = new Dialog(this, R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.protrait_change_dialog_layout, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is sized relative to the screen: on a 1080x1920 screen it gets 864 by 768
        // pixels.
        lp.width = ScreenUtils.getScreenWidth() * 4 / 5;
        lp.height = ScreenUtils.getScreenHeight() * 2 / 5;
        window.setAttributes(lp);
        dialog.setContentView(v);
        // The layout's buttons are repurposed: photo_house is hidden, pick_photo becomes "set as
        // cover" and take_photo becomes "save picture".
        Button takephoto = (Button) v.findViewById(R.id.photo_house);
        takephoto.setVisibility(View.GONE);
        Button pickphoto = (Button) v.findViewById(R.id.pick_photo);
        pickphoto.setText("设为封面");
        pickphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(imgId)) {
                    AlertToast("图片id为空！");
                    dialog.dismiss();
                } else {
                    showProgressDialog();
                    // Sends the cover request and shows the server's message whether the HTTP code
                    // is 200 or not. Only a transport failure shows the generic network-error
                    // string. The dialog is dismissed in every path.
                    mHouseRequest.setImageCover(imgId, TongBuEntity.class, new OkHttpCallback<TongBuEntity>() {
                        @Override
                        public void onResponse(HttpResponse<TongBuEntity> response) throws IOException {
                            hideProgressDialog();
                            if (response.response.code() == 200) {
                                AlertToast(response.result.message);
                            } else {
                                AlertToast(response.result.message);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            hideProgressDialog();
                            dialog.dismiss();
                            AlertToast(getString(R.string.network_error));
                        }
                    });

                }
            }
        });
        Button cancel = (Button) v.findViewById(R.id.photo_cancel);
        Button savephoto = (Button) v.findViewById(R.id.take_photo);
        savephoto.setText("保存图片");
        savephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic(imgUrl);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initLogImage() {
        mSizeTxt.setVisibility(View.GONE);
        mSummaryTxt.setVisibility(View.GONE);
        // Items are URL strings, handed to the image loader and the dialog unchanged.
        final ArrayList<String> imglist = getIntent().getStringArrayListExtra("images");
        int startPosition = getIntent().getIntExtra("position", 0);
        if (imglist != null && !imglist.isEmpty()) {
            //直接传字符就可以
            mPicViewPager.setAdapter(new BasePagerAdapter<String>(mContext, imglist) {
                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);
                    ImageView imgView = (ImageView) view.findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(mDataList.get(position), imgView, mImageOptions);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showSelectProtraitDialog(mDataList.get(position), "");
                            return true;
                        }
                    });
                    container.addView(view);
                    return view;
                }
            });
            mPicViewPager.setCurrentItem(startPosition);
            mTotalPicCount = imglist.size();
            mPageNumTxt.setText((startPosition + 1) + "/" + mTotalPicCount);
        }
    }

    private void initIntrustImage() {
        mSizeTxt.setVisibility(View.GONE);
        mSummaryTxt.setVisibility(View.GONE);
        // OnlyLink items supply img_url; concatenating "" converts it to a String whatever its
        // declared type.
        final List<OnlyLink> imglist = getIntent().getParcelableArrayListExtra("images");
        int startPosition = getIntent().getIntExtra("position", 0);
        if (imglist != null && !imglist.isEmpty()) {
            mPicViewPager.setAdapter(new BasePagerAdapter<OnlyLink>(mContext, imglist) {
                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);
                    ImageView imgView = (ImageView) view.findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(mDataList.get(position).img_url + "", imgView, mImageOptions);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showSelectProtraitDialog(mDataList.get(position).img_url + "", "");
                            return true;
                        }
                    });
                    container.addView(view);
                    return view;
                }
            });
            mPicViewPager.setCurrentItem(startPosition);
            mTotalPicCount = imglist.size();
            mPageNumTxt.setText((startPosition + 1) + "/" + mTotalPicCount);
        }
    }

    private void housePicList() {
        // Receives a single SourceImage group, not a list, and pages through its pics. The counter
        // and total are set only when pics is non-null.
        SourceImage imgs = getIntent().getParcelableExtra("images");
        int position = getIntent().getIntExtra("position", 0);
        if (imgs != null) {
            // The pager is built with imgs.pics even when it is null; the counter below is guarded
            // separately.
            mPicViewPager.setAdapter(new PicPagerAdapter(mContext, imgs.pics));
            mPicViewPager.setCurrentItem(position);

            if ("户型图".equals(imgs.title)) {
                mSizeTxt.setVisibility(View.GONE);
            } else {
                mSizeTxt.setVisibility(View.VISIBLE);
                // Same size line as in house-detail mode. Example: length "5", width empty, height
                // "3" gives "长: 5米   宽: 未知   高: 3米".
                String size = "长: " + (TextUtils.isEmpty(imgs.length) ? "未知" : imgs.length + "米") +
                        "   宽: " + (TextUtils.isEmpty(imgs.width) ? "未知" : imgs.width + "米") +
                        "   高: " + (TextUtils.isEmpty(imgs.height) ? "未知" : imgs.height + "米");
                mSizeTxt.setText(size);
            }
            mSummaryTxt.setText(imgs.summary);
            if (imgs.pics != null) {
                mTotalPicCount = imgs.pics.size();
                mPageNumTxt.setText((position + 1) + "/" + mTotalPicCount);
            }
        }
    }

    private void houseDetailPic() {
        // "title_index" chooses which group the screen opens on. It is used directly as a list
        // index, so it must be within the list.
        List<SourceImage> sourceImages = getIntent().getParcelableArrayListExtra("images");
        int titleIndex = getIntent().getIntExtra("title_index", 0);
        if (sourceImages != null && sourceImages.size() != 0) {
            this.mSourceDetailImages = sourceImages;
            SourceImage sourceImage = sourceImages.get(titleIndex);
            //判断下是否为户型图,是否如果是则不显示尺寸
            if ("户型图".equals(sourceImage.title)) {
                mSizeTxt.setVisibility(View.GONE);
            } else {
                mSizeTxt.setVisibility(View.VISIBLE);
                String size = "长: " + (TextUtils.isEmpty(sourceImage.length) ? "未知" : sourceImage.length + "米") +
                        "   宽: " + (TextUtils.isEmpty(sourceImage.width) ? "未知" : sourceImage.width + "米") +
                        "   高: " + (TextUtils.isEmpty(sourceImage.height) ? "未知" : sourceImage.height + "米");
                mSizeTxt.setText(size);
            }
            mSummaryTxt.setText(sourceImage.summary);
            if (sourceImage.pics != null && sourceImage.pics.size() > 0) {
                // The opening page is the first picture of the chosen group, so the counter starts
                // at "1/" plus that group's size.
                mPageNumTxt.setText("1" + "/" + sourceImage.pics.size());
            }
            List<SourceImage.Pic> imgs = new ArrayList<>();
            int totalPic = 0;
            // Flattens every non-empty group into one pager list and counts the pictures before
            // the chosen group to find the starting page. Example: sizes 3, 0, 2 with titleIndex 2
            // give totalPic 3 and mTotalPicCount 5, so the pager opens on page 3.
            for (int i = 0; i < sourceImages.size(); i++) {
                sourceImage = sourceImages.get(i);
                if (sourceImage.pics == null || sourceImage.pics.size() == 0) {
                    continue;
                }
                if (i < titleIndex) {
                    totalPic = totalPic + sourceImage.pics.size();
                }
                mTotalPicCount = mTotalPicCount + sourceImage.pics.size();
                imgs.addAll(sourceImage.pics);
            }
            mPicViewPager.setAdapter(new PicPagerAdapter(mContext, imgs));
            mPicViewPager.setCurrentItem(totalPic);
        }
    }

    private void surveyTableImage() {
        mSizeTxt.setVisibility(View.GONE);
        mSummaryTxt.setVisibility(View.GONE);
        // Serves both survey-table modes; each SurveyTableImage supplies its url field.
        final List<SurveyTableImage> imglist = getIntent().getParcelableArrayListExtra("images");
        int startPosition = getIntent().getIntExtra("position", 0);
        if (imglist != null && !imglist.isEmpty()) {
            mPicViewPager.setAdapter(new BasePagerAdapter<SurveyTableImage>(mContext, imglist) {
                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);
                    ImageView imgView = (ImageView) view.findViewById(R.id.image);
                    ImageLoader.getInstance().displayImage(mDataList.get(position).url, imgView, mImageOptions);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showSelectProtraitDialog(mDataList.get(position).url, "");
                            return true;
                        }
                    });
                    container.addView(view);
                    return view;
                }
            });
            mPicViewPager.setCurrentItem(startPosition);
            mTotalPicCount = imglist.size();
            mPageNumTxt.setText((startPosition + 1) + "/" + mTotalPicCount);
        }
    }

    /**
     * Each guard returns without a message or dismissing the dialog: storage not mounted, empty
     * URL, or no network. The dialog then stays open.
     */
    private void savePic(final String url) {
        //验证SD卡存在性
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //验证网络
        if (!OkHttpUtil.checkNet(mContext)) {
            return;
        }
        //存储路径和文件名
        String pathNString = CommonParameter.BASE_IMAGE_CACHE;

        long t = System.currentTimeMillis();
        String filenameString = t + ".jpg";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(pathNString, filenameString) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the dialog held in the field, which is the one
                        // that started this save unless a newer one has replaced it.
                        AlertToast("保存失败，请稍后再试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        //保存到媒体库 即时显示
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                        intent.setData(uri);
                        sendBroadcast(intent);
                        AlertToast("保存成功");
                        dialog.dismiss();
                    }
                });


    }

    /**
     * Adapter for SourceImage.Pic lists, used by the house-detail and house-list modes. It is the
     * only adapter that passes a real image id, so set-cover works only from these pages.
     */
    class PicPagerAdapter extends BasePagerAdapter<SourceImage.Pic> {

        PicPagerAdapter(Context context, List<SourceImage.Pic> imags) {
            super(context, imags);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.image);
            String url;
            // Both branches produce the same string for a non-null url. In the second branch,
            // concatenation turns a null url into the text "null".
            if (CommonUtils.isDefaultImage(mDataList.get(position).url)) {
                url = mDataList.get(position).url;
            } else {
                url = mDataList.get(position).url + "";
            }
            ImageLoader.getInstance().displayImage(url, imgView, mImageOptions);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press passes the resolved URL for saving and the pic's id as a
                    // string for setting the cover.
                    showSelectProtraitDialog(url, String.valueOf(mDataList.get(position).id));
                    return true;
                }
            });
            container.addView(view);
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window is not left attached to a
        // destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
