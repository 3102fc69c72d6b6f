/*
 * Shows a swipeable gallery of pictures in a ViewPager, with one pre-inflated page per image,
 * built from intent extras according to the integer "from" code. Depending on that code, a page
 * shows size and summary text, lets the user delete the image after a confirmation dialog, or lets
 * the user set or cancel the picture as cover through a server request. The list mPagerViews is
 * shared state: init fills it, the page-change listener reads it to refresh the shared size and
 * summary views, and delete callbacks remove pages from it before rebuilding the adapter. Outcomes
 * go back to the caller through setResult, and some successful deletions finish the activity.
 */
package com.galvomex.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BasePagerAdapter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.SetSourceCoverResult;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.SurveyTableImage;
import com.galvomex.agent.entity.SurveyTrackImage;
import com.galvomex.agent.entity.UploadImageResult;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.ScreenUtils;
import com.galvomex.agent.widget.photoview.PhotoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 浏览相册
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Source codes read from the "from" extra in init; each selects one branch of the switch
     * there, and an unknown value or the default 0 builds no pages.
     */
    public static final int FROM_HOUSE_PICTURE = 1;
    public static final int FROM_ADD_HOUSE = 2;
    public static final int FROM_MODIFY_HOUSE = 3;
    public static final int FROM_SURVEY_TRACK = 4;
    public static final int FROM_INTENTION = 5;
    public static final int FROM_SURVEY_TRACK_DETAIL = 6;
    public static final int FROM_SURVEY_TABLE_IMAGE=7;
    public static final int FROM_SURVEY_TRACK_DETAIL_IMAGE=8;

    /**
     * Result code passed to setResult after a cover is set or cancelled; it is used as a result
     * code, separate from the FROM_ codes sent in by the caller, even though
     * FROM_SURVEY_TRACK_DETAIL has the same value.
     */
    public static final int RESULT_SET_COVER = 6;

    /**
     * Also read by deleteSourceImage to decide whether the deleted id is reported back to the
     * caller.
     */
    private int mFrom;
    @ViewInject(R.id.vp_picture)
    ViewPager mVpPicture;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.txt_length)
    TextView mLengthTxt;
    @ViewInject(R.id.txt_width)
    TextView mWidthTxt;
    @ViewInject(R.id.txt_height)
    TextView mHeightTxt;
    @ViewInject(R.id.txt_summary)
    TextView mSummaryTxt;
    @ViewInject(R.id.layout_size)
    View mSizeLayout;

//    布局视图列表
    List<View> mPagerViews = new ArrayList<>();
    /**
     * Built once at the end of init over mPagerViews; the cover methods look up the visible page
     * through it.
     */
    PagerAdapter mPicAdapter;

    /**
     * Updated by the page-change listener and reset to 0 after a deletion; its initial 0 matches
     * the page a ViewPager shows first.
     */
    private int mPosition;//当前图片下标
    /**
     * Holds the id of the current cover picture, or 0 when none is known; the cover button
     * compares the page's image id against it to choose between cancelling and setting.
     */
    private int mCoverImgId;//当前封面Id
    /**
     * Read from the "source_id" extra, default 0, and sent with both cover requests.
     */
    private int mSourceId;//当前楼盘Id
    /**
     * Read from the "type" extra and shown as the title; in the modify branch a specific title
     * hides the cover button, and deleteSourceImage echoes the same extra back.
     */
    private String mTitle;

    /**
     * Only inflates the layout; pages, adapter and listeners are set up in init and
     * registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); setContentView(R.layout.activity_gallery); }

    /**
     * Created in init with the activity context: the house request handles image deletion and
     * cover changes, the track request handles intention image deletion.
     */
    HouseRequest mHouseRequest;
    TrackRequest mTrackRequest;
    @SuppressWarnings("unchecked")
    @Override
    public void init() {
        super.init();

        mHouseRequest = new HouseRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);

        mTitle=getIntent().getStringExtra("type");
        title.setText(mTitle);

        // The cast requires the pager's parent to be a LinearLayout; the height comes from
        // ScreenUtils, so the pager keeps a fixed height whatever the image sizes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVpPicture.getLayoutParams();
        params.height = ScreenUtils.getViewPagerHeight(mContext);
        mVpPicture.setLayoutParams(params);

        //不支持缩放
        DisplayImageOptions options = new DisplayImageOptions.Builder()
               .showImageOnLoading(R.mipmap.icon_placeholder)
                                                            .showImageForEmptyUri(R.mipmap.icon_placeholder)
                                                            .showImageOnFail(R.mipmap.icon_placeholder)
                                                            .cacheInMemory(true)
                                                            .imageScaleType(ImageScaleType.NONE)
                                                            .cacheOnDisk(true)
                                                            .bitmapConfig(Bitmap.Config.RGB_565)
                                                            .build();
        // With no "from" extra the value is 0, which falls to the default branch and leaves the
        // pager empty.
        mFrom = getIntent().getIntExtra("from", 0);
        // Every branch inflates item_gallery_pager per image, disables zoom on its PhotoView, and
        // hides whichever of the delete and cover controls that source does not use.
        switch (mFrom) {
            case FROM_ADD_HOUSE:
                // Adding a house: a list of images from "pics", each deletable, with the cover
                // button hidden.
                List<SourceImageResult.SourceImage> sourceImgs = getIntent().getParcelableArrayListExtra("pics");
                for (final SourceImageResult.SourceImage image : sourceImgs) {
                    //init pager item
                    final View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView img = (PhotoView) it.findViewById(R.id.photo_view);
                    ImageView remove = (ImageView) it.findViewById(R.id.delete);
                    Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);
                    img.setZoomable(false);
                    mBtnSetCover.setVisibility(View.GONE);

                    // The size and summary views are shared by every page. Each page keeps its
                    // values under a keyed tag, and the views show the visible page's values.
                    it.setTag(R.id.txt_length, new String[]{image.length, image.width, image.height, image.summary});
                    // Only the first page pushes its values straight away, because ViewPager does
                    // not call onPageSelected for the page it shows at start; later pages show
                    // theirs when swiped to.
                    if (mPagerViews.isEmpty()) {
                        showImageInfo(it);
                    }
                    ImageLoader.getInstance().displayImage("" + image.url, img, options);

                    // Deletion needs confirmation: only the positive button sends the request, and
                    // the captured page view lets the callback remove exactly this page.
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage("确定删除此图片?");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteSourceImage(image.id, it);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                        }
                    });

                    // The page is added after the isEmpty check, so that check is true only for
                    // the first image.
                    mPagerViews.add(it);
                }
                break;
            // Modifying a house: one SourceImage holds all pics and a single set of size and
            // summary values, written directly to the shared views, so these pages carry no
            // String[] tag.
            case FROM_MODIFY_HOUSE:
                final SourceImage oldImg = getIntent().getParcelableExtra("old_imgs");
                mSourceId=getIntent().getIntExtra("source_id",0);
                // A missing object or a missing pics list leaves the pager empty without error.
                if (oldImg != null && null != oldImg.pics) {
                    for (final SourceImage.Pic img : oldImg.pics) {
                        final View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                        PhotoView imv = (PhotoView) it.findViewById(R.id.photo_view);
                        ImageView remove = (ImageView) it.findViewById(R.id.delete);
                        Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);

                        imv.setZoomable(false);
                        mLengthTxt.setText(oldImg.length);
                        mWidthTxt.setText(oldImg.width);
                        mHeightTxt.setText(oldImg.height);
                        mSummaryTxt.setText(oldImg.summary);
                        ImageLoader.getInstance().displayImage("" + img.url, imv, options);

                        // When the title equals this label the cover button is hidden; for every
                        // other title it stays visible.
                        if("户型图".equals(mTitle)){
                            //设置封面隐藏
                            mBtnSetCover.setVisibility(View.GONE);
                        }

                        remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                builder.setMessage("确定删除此图片?");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deleteSourceImage(img.id, it);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        });

                        // The initial label follows isCover; if several pics are flagged, the last
                        // one in the list ends up in mCoverImgId.
                        if (img.isCover) {
                            mCoverImgId = img.id;
                            mBtnSetCover.setText("取消封面");
                        } else {
                            mBtnSetCover.setText("设置封面");
                        }

                        // The choice is made at click time against mCoverImgId, so it reflects
                        // covers changed since the page was built; the request then acts on the
                        // page at mPosition, which is the visible page whose button was tapped.
                        mBtnSetCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mCoverImgId == img.id) {
                                    cancelSourceCover();
                                } else {
                                    setSourceCover();
                                }
                            }
                        });
                        // The plain tag holds the image id as an Integer, which setSourceCover and
                        // cancelSourceCover cast back.
                        it.setTag(img.id);//图片id标签
                        mPagerViews.add(it);
                    }
                }
                break;
            // Viewing house pictures is read-only: size, summary, delete and cover controls are
            // all hidden.
            case FROM_HOUSE_PICTURE:
                mSizeLayout.setVisibility(View.GONE);
                mSummaryTxt.setVisibility(View.GONE);
                List<SourceImage.Pic> pics = getIntent().getParcelableArrayListExtra("pics");
                // A missing list returns from init before the adapter is created, so the pager is
                // left without an adapter.
                if (null == pics) return;
                for (SourceImage.Pic img : pics) {
                    //init pager item
                    View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView imv = (PhotoView) it.findViewById(R.id.photo_view);
                    ImageView remove = (ImageView) it.findViewById(R.id.delete);
                    Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);
                    imv.setZoomable(false);
                    remove.setVisibility(View.GONE);
                    mBtnSetCover.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage("" + img.url, imv, options);
                    mPagerViews.add(it);
                }
                break;
            // Survey track images are handled like the add-house case: tagged size and summary
            // values, deletable, no cover button.
            case FROM_SURVEY_TRACK:
                List<SourceImageResult.SourceImage> surveyTraImgs = getIntent().getParcelableArrayListExtra("pics");
                for (final SourceImageResult.SourceImage image : surveyTraImgs) {
                    //init pager item
                    final View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView img = (PhotoView) it.findViewById(R.id.photo_view);
                    ImageView remove = (ImageView) it.findViewById(R.id.delete);
                    Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);
                    img.setZoomable(false);
                    mBtnSetCover.setVisibility(View.GONE);

                    // Tag order is length, width, height, summary, which is the order
                    // showImageInfo reads.
                    it.setTag(R.id.txt_length, new String[]{image.length, image.width, image.height, image.summary});
                    if (mPagerViews.isEmpty()) {
                        showImageInfo(it);
                    }
                    ImageLoader.getInstance().displayImage("" + image.url, img, options);

                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage("确定删除此图片?");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteSourceImage(image.id, it);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                        }
                    });

                    mPagerViews.add(it);
                }
                break;
            // Intention photo: a single Serializable image gives one page with no size or summary;
            // its deletion goes through deleteIntentionImage instead of deleteSourceImage.
            case FROM_INTENTION: {
                mSizeLayout.setVisibility(View.GONE);
                mSummaryTxt.setVisibility(View.GONE);

                final UploadImageResult.Image uploadImage = (UploadImageResult.Image) getIntent().getSerializableExtra("image");

                    //init pager item
                    final View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView img = (PhotoView) it.findViewById(R.id.photo_view);
                    ImageView remove = (ImageView) it.findViewById(R.id.delete);
                    Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);
                    img.setZoomable(false);
                    mBtnSetCover.setVisibility(View.GONE);

                    // The image URL is read from the link object nested in the upload result.
                    ImageLoader.getInstance().displayImage("" + uploadImage.link.url, img, options);

                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage("确定删除此图片?");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteIntentionImage(uploadImage.id);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                        }
                    });

                    mPagerViews.add(it);

                break;
            }

            // Survey track detail: a read-only list under "imgs" whose pages carry size and
            // summary tags but no delete or cover controls.
            case FROM_SURVEY_TRACK_DETAIL:
                List<SurveyTrackImage> surveyTrackImages = getIntent().getParcelableArrayListExtra("imgs");
                // A missing list leaves the pager empty.
                if (null != surveyTrackImages) {
                for (SurveyTrackImage img : surveyTrackImages) {
                    //init pager item
                    View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView imv = (PhotoView) it.findViewById(R.id.photo_view);
                    ImageView remove = (ImageView) it.findViewById(R.id.delete);
                    Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);
                    imv.setZoomable(false);

                    it.setTag(R.id.txt_length, new String[]{img.length, img.width, img.height, img.summary});
                    if (mPagerViews.isEmpty()) {
                        showImageInfo(it);
                    }

                    remove.setVisibility(View.GONE);
                    mBtnSetCover.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage("" + img.url, imv, options);
                    mPagerViews.add(it);
                }
                }
                break;

            case FROM_SURVEY_TABLE_IMAGE:
                setTitleText("实勘表图片");
                String orignPath=getIntent().getStringExtra("path");
                // Only the size row is hidden here; the summary view stays visible but is never
                // filled.
                mSizeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(orignPath)){
                    //init pager item
                    View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView imv = (PhotoView) it.findViewById(R.id.photo_view);
                    ImageView remove = (ImageView) it.findViewById(R.id.delete);
                    Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);
                    remove.setVisibility(View.GONE);
                    mBtnSetCover.setVisibility(View.GONE);
                    imv.setZoomable(false);
                    ImageLoader.getInstance().displayImage("file://" + orignPath, imv);
                    mPagerViews.add(it);}
                break;
            // A remote survey table image from the "img" extra; a missing object or an empty url
            // leaves the pager empty.
            case FROM_SURVEY_TRACK_DETAIL_IMAGE:
                setTitleText("实勘表图片");
                mSizeLayout.setVisibility(View.GONE);
                SurveyTableImage image=getIntent().getParcelableExtra("img");
                if (image!=null&&!TextUtils.isEmpty(image.url)){

                    //init pager item
                    View it = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView imv = (PhotoView) it.findViewById(R.id.photo_view);
                    ImageView remove = (ImageView) it.findViewById(R.id.delete);
                    Button mBtnSetCover = (Button) it.findViewById(R.id.btn_set_cover);
                    remove.setVisibility(View.GONE);
                    mBtnSetCover.setVisibility(View.GONE);
                    imv.setZoomable(false);
                    ImageLoader.getInstance().displayImage(image.url, imv);
                    mPagerViews.add(it);}

                break;

            default:
                break;

        }

        // Created after the switch so the adapter starts with every page built above.
        mPicAdapter = new PagerAdapter(mContext, mPagerViews);
        mVpPicture.setAdapter(mPicAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        //监听页面切换
        mVpPicture.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                showImageInfo(mPagerViews.get(position));
            }
        });
        back.setOnClickListener(this);
    }

    /**
     * Reads the String[] stored under the txt_length key in the order length, width, height,
     * summary; for example the tag {"3", "2", "1", "note"} sets the length text to "3" and the
     * summary text to "note". A page with no such tag changes nothing.
     */
    private void showImageInfo(View page) {
        String[] info = (String[]) page.getTag(R.id.txt_length);
        if (info != null) {
            mLengthTxt.setText(info[0]);
            mWidthTxt.setText(info[1]);
            mHeightTxt.setText(info[2]);
            mSummaryTxt.setText(info[3]);
        }
    }

    /**
     * 设置封面
     */
    private void setSourceCover() {
        // Works on the visible page and casts its plain tag to Integer, so it relies on the
        // image-id tags set in the modify branch.
        LogUtil.i("setSourceCover", "position=" +mPosition);
        showProgressDialog();
        final View view = mPicAdapter.getItem(mPosition);

        final int imgId = (Integer) view.getTag();
        mHouseRequest.setSourceCover(imgId, mSourceId, SetSourceCoverResult.class, new OkHttpCallback<SetSourceCoverResult>() {
        @Override
        public void onResponse(HttpResponse<SetSourceCoverResult> resp) {
                hideProgressDialog();
                // Success needs both HTTP 200 and a result code of 1000; then every page's button
                // is relabelled, so only the chosen page offers to cancel and all others offer to
                // set.
                if (resp.response.code() == 200 && resp.result.code == 1000) {
                    mCoverImgId = imgId;
                    for (View v : mPagerViews) {
                        Button mBtnSetCover = (Button) v.findViewById(R.id.btn_set_cover);
                        if (v == view) {
                            mBtnSetCover.setText("取消封面");
                        } else {
                            mBtnSetCover.setText("设置封面");
                        }
                    }
                    // Tells the caller that the cover changed; a later setResult in this activity
                    // replaces this one.
                    setResult(RESULT_SET_COVER);
                    AlertToast("设置封面成功");
                } else {
                    AlertToast("设置封面失败");
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it equals the network-unavailable text;
                // any other failure shows a generic message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                    e.getMessage() : "设置封面失败");
            }
        });
    }

    //取消封面
    private void cancelSourceCover() {
        LogUtil.i("cancelSourceCover", "position=" +mPosition);
        showProgressDialog();
        // Uses the visible page's image id, which is the page whose button was tapped.
        final View view = mPicAdapter.getItem(mPosition);
        final int imgId = (Integer) view.getTag();
        mHouseRequest.cancelSourceCover(imgId, mSourceId, BaseEntity.class, new OkHttpCallback<BaseEntity>(){
            @Override
            public void onResponse(HttpResponse<BaseEntity> resp) {
                hideProgressDialog();
                if (resp.response.code() == 200 && resp.result.code == 1000) {
                    // 0 marks "no cover"; only this page's button needs relabelling, because the
                    // other pages already offer to set.
                    mCoverImgId = 0;
                    Button mBtnSetCover = (Button) view.findViewById(R.id.btn_set_cover);
                    mBtnSetCover.setText("设置封面");
                    setResult(RESULT_SET_COVER);
                    AlertToast("取消封面成功");
                } else {
                    // Any non-success response, including HTTP 200 with another result code, shows
                    // the generic network error string.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    //删除外景图或局部图或交通图等图片
    private void deleteSourceImage(int id, final View view) {
        // The request takes an array of ids, so the single id is wrapped in a one-element array.
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{id}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>(){
            @Override
            public void onResponse(HttpResponse<SourceImageResult> resp) {
                hideProgressDialog();
                if (resp.response.code() == 200) {
                    if (resp.result.code == 1000) {
                        // After removing the page, a fresh adapter is installed so the pager
                        // rebuilds from the shortened list and starts again at page 0; mPosition
                        // is reset to match, and the first page's info is shown by hand because
                        // onPageSelected is not called for that start page.
                        mPagerViews.remove(view);
                        mVpPicture.setAdapter(new PagerAdapter(mContext, mPagerViews));
                        mPosition = 0;
                        if (!mPagerViews.isEmpty()) {
                            showImageInfo(mPagerViews.get(0));
                        }

                        // For add, modify and survey track sources, the deleted id and the
                        // original "type" extra go back to the caller; each successful delete
                        // replaces the previous result, so the caller receives only the latest id.
                        // When the last page is removed the activity finishes.
                        switch (mFrom) {
                            case FROM_ADD_HOUSE:
                            case FROM_MODIFY_HOUSE:
                            case FROM_SURVEY_TRACK:

                                Intent intent = new Intent().putExtra("delete_id", id)
                                        .putExtra("type",getIntent().getStringExtra("type"));
                                setResult(RESULT_OK, intent);
                                if (0 == mPagerViews.size()) {
                                    finish();
                                }
                                break;
                            default:
                                break;
                        }
                        AlertToast("删除成功");
                    } else {
                        // HTTP 200 with a result code other than 1000 shows the server's message.
                        AlertToast(resp.result.message);
                    }
                } else {
                    // Non-200 responses are logged with their HTTP code and shown as a generic
                    // network error.
                    LogUtil.i("onResponse", resp.response.message() + "--http_code=" + resp.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    //删除意向拍照
    private void deleteIntentionImage(int imageId) {
        // Deletes the single intention photo through the track request.
        showProgressDialog();

        mTrackRequest.deleteIntentionImage(imageId, BaseEntity.class, new OkHttpCallback<BaseEntity>(){

            @Override
            public void onResponse(HttpResponse<BaseEntity> resp) {
                hideProgressDialog();
                // Success needs both HTTP 200 and a result code of 1000.
                if(resp.response.code()==200 && resp.result.code == 1000){
                    // On success the activity reports RESULT_OK and finishes, since its only page
                    // has been deleted.
                    setResult(RESULT_OK);
                    AlertToast("删除成功");
                    finish();
                }else{
                    LogUtil.i("onResponse", resp.response.message() + "--http_code=" + resp.response.code());
                    AlertToast("删除失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                // As in the other failure handlers, only the network-unavailable message is shown
                // as is; anything else shows a generic delete failure.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : "删除失败");
            }
        });
    }

    /**
     * Serves the pre-inflated page views from mDataList instead of inflating per position, so the
     * same View objects are attached to and detached from the pager each time.
     */
    class PagerAdapter extends BasePagerAdapter<View> {
        public PagerAdapter(Context ct, List<View> ls) {
            super(ct, ls);
        }

        public void update(int position) {
            // Positions outside 0 to size minus 1 return at once; for a list of 3 pages, position
            // 3 or -1 is ignored.
            if (position < 0 || position > mDataList.size() - 1) {
                return;
            }
            View tempView = mDataList.get(position);
        }

        public List<View> getViews() {
            return mDataList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view itself to the container and returns it as the page key;
            // Android's addView throws if the view still has another parent.
            View view = mDataList.get(position);
            container.addView(view);
            return view;
        }
    }


    /**
     * Only the back button is handled; clicks from any other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

        }
    }
}
