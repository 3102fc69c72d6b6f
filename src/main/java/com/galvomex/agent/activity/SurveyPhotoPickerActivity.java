/*
 * Lets an agent sort survey photos into room-type titles fetched from the server, then hands the
 * result back to the calling screen in a form that depends on the "from" extra. Photos are shown
 * in a grid backed by mPaths and mImages, which stay index-aligned. Tapping a photo marks it as
 * pending in mTempImages. Tapping a title opens a size and description dialog that moves every
 * pending photo into mClassifyMap and mClassifiedImages. Newly picked photos are uploaded first,
 * and the server's image records are appended next to their paths. Submit then returns a JSON
 * title map for the survey flow, or uploads source or intention images for the other flows.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.HouseImageClassifyAdapter;
import com.galvomex.agent.entity.GetImageTitlesResult;
import com.galvomex.agent.entity.LoadImage;
import com.galvomex.agent.entity.SourceImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.UploadImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.HouseImageSizeDialog;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The screen keeps selection state in three collections: mTempImages holds photos picked but not
 * yet assigned, mClassifyMap holds assigned photos grouped by title, and mClassifiedImages is the
 * flat list of assigned photos. Both grid adapters are redrawn from these collections.
 */
public class SurveyPhotoPickerActivity extends BaseActivity {
    private static final int IMAGE_SELECTOR = 4;
    private static final int PHOTO_CAMARE = 1;
    private static final int PHOTO_GALLERY = 2;
    private static final int PHOTO_CUT = 3;
    /**
     * With the limit set to Integer.MAX_VALUE, PhotoGridAdapter.getCount in practice always takes
     * the size + 1 branch, so the trailing add tile stays visible.
     */
    private static final int MAX_PHOTO_NUM = Integer.MAX_VALUE;
    private static final int MAX_COMMENT_LENGTH = 300;

    public static final int RESULT_PHOTO_PICKER = 1;

    public static final int RESULT_PHOTO_DELETE = 2;

    // 从添加房源图片进来进行选择
    public static final int FROM_ADD_HOUSE = 1;

    // 从意向客户添加进来
    public static final int FROM_INTENTION = 2;

    // 从编辑房源进来
    public static final int FROM_EDIT_HOUSE = 3;

    // 从勘房,图片轨迹中进入
    public static final int FROM_SURVEY_TRACK = 4;

    // 从修改房源进入
    public static final int FROM_MODIFY_HOUSE = 5;

    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;

    @ViewInject(R.id.grid_classify)
    NoScrollGridView mClassifyGrid;

    @ViewInject(R.id.btn_submit)
    Button mSubmitBtn;

    @ViewInject(R.id.layout_size)
    LinearLayout mSizeLayout;

    @ViewInject(R.id.img_add)
    ImageView mAddImageView;

    @ViewInject(R.id.edt_length)
    EditText mLengthEdt;

    @ViewInject(R.id.edt_width)
    EditText mWidthEdt;

    @ViewInject(R.id.edt_height)
    EditText mHeightEdt;

    private PhotoGridAdapter mPhotoAdapter;

    /**
     * Selects the submit behaviour in onClick and the add-tile limit in getView. It defaults to 0
     * when the extra is absent, which matches no case, so submit then does nothing.
     */
    private int mFrom;

    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;

    /**
     * Starts empty but is replaced in init by the intent's "paths" list. Position i in the photo
     * grid shows mPaths.get(i) with the record mImages.get(i), so both lists must grow and shrink
     * together.
     */
    private List<String> mPaths = new ArrayList<>();

    /**
     * Only read by uploadSourceImages, where a first entry of type 2 marks the first returned
     * image as the cover.
     */
    private List<LoadImage> mLoadImages = new ArrayList<>();

    /**
     * One result Intent shared by every submit path, so extras put on it earlier in a path stay on
     * it when setResult is called.
     */
    private Intent mResultData = new Intent();

    private String mLength;

    private String mWidth;

    private String mHeight;

    private String mTitle;

    private String mComment;

    private HouseImageSizeDialog mImageSizeDialog;

    /**
     * Server image records for the photos in mPaths, in the same order. They are the objects
     * stored in mTempImages, mClassifiedImages and mClassifyMap, and are matched with
     * contains/remove by equality.
     */
    private List<SourceImageResult.SourceImage> mImages;

    private List<SourceImage> mOldImages;

    private HouseImageClassifyAdapter mTitleAdapter;

    /**
     * Each title maps to the images classified under it. Every removal path deletes a title once
     * its list empties, so size() counts only titles actually in use, which the survey-track
     * completeness check relies on.
     */
    private Map<String,List<SourceImageResult.SourceImage>> mClassifyMap = new HashMap<>();

    /**
     * Holds the same objects as all mClassifyMap values combined. Its size is compared against
     * mImages to decide whether every photo is classified.
     */
    private List<SourceImageResult.SourceImage> mClassifiedImages = new ArrayList<>();

    private List<SourceImageResult.SourceImage> mTempImages = new ArrayList<>(); // 已选中但尚未分类的图片


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_photo_picker);
    }

    @Override
    public void init() {
        super.init();
        // The remaining extras ("source_id", "community_id", "clientId", "sourceId" and the room
        // counts) are read lazily from getIntent() where each is needed, not cached here.
        mFrom = getIntent().getIntExtra("from",0);
        mPaths = getIntent().getStringArrayListExtra("paths");
        mImages = getIntent().getParcelableArrayListExtra("images");
        setTitleText("分类");
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        // The photo grid gets its adapter at once, while the title grid only gets one when
        // getImageTitles responds. Until then mTitleAdapter is null.
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
        getImageTitles();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Tapping a title applies it to every pending photo: the dialog collects dimensions and a
        // description, and on submit the pending photos are stamped and moved into the classified
        // collections.
        mClassifyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final String title = mTitleAdapter.getItem(position);
                // Without pending photos, no dialog opens and the title is not highlighted.
                if (mTempImages.size() == 0){
                    AlertToast("请选择图片~");
                    return;
                }
                // Highlights the tapped title while the dialog is open. The dismiss listener below
                // clears it with updateUI(-1).
                mTitleAdapter.updateUI(position);
                HouseImageSizeDialog.Builder builder = new HouseImageSizeDialog.Builder(mContext);
                builder.setClickListener(new HouseImageSizeDialog.ClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which, String length, String width, String height, String comment) {
                        // Only the dialog's submit button triggers classification. Any other
                        // button leaves the pending photos untouched.
                        if (which == R.id.btn_submit){
                            // The description is mandatory but the three dimensions are not, so
                            // empty sizes are stored as given.
                            if (TextUtils.isEmpty(comment)){
                                AlertToast("请输入图片描述");
                                return;
                            }
                            // Every stamped image gets the same source id as text. A missing extra
                            // yields "0".
                            int sourceId = getIntent().getIntExtra("source_id",0);
                            for (SourceImageResult.SourceImage image:mTempImages){
                                image.title = title;
                                image.length = length;
                                image.width = width;
                                image.height = height;
                                image.summary = comment;
                                image.source_Id = Integer.toString(sourceId);
                            }
                            // The first use of a title stores the pending list object itself, so
                            // mTempImages must be replaced with a fresh list below. Otherwise
                            // later selections would leak straight into this title's group.
                            if ((mClassifyMap.get(title) == null)){
                                mClassifyMap.put(title,mTempImages);
                            }else{
                                mClassifyMap.get(title).addAll(mTempImages);
                            }
                            mClassifiedImages.addAll(mTempImages);
                            // Starting a new list (not clearing) keeps the list now owned by
                            // mClassifyMap intact.
                            mTempImages = new ArrayList<>();
                            // The count is written for the title position held by the adapter
                            // while the tap highlight is still set. Dismissing only after this
                            // call keeps that position valid. For example, classifying 3 photos
                            // into a title that already had 2 shows 5.
                            mTitleAdapter.setImageCount(mTitleAdapter.getPosition(),mClassifyMap.get(title).size());
                            mPhotoAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                });
                builder.setTitle(title);
                builder.setCount(mTempImages.size());
                // When the title already has photos, the dialog is prefilled from its most
                // recently added image. So if a title holds two photos, the second one's length,
                // width, height and summary appear as defaults.
                if ((mClassifyMap.get(title) != null && (mClassifyMap.get(title).size() > 0))){
                    SourceImageResult.SourceImage image = mClassifyMap.get(title).get(mClassifyMap.get(title).size() - 1);
                    builder.setImage(image.length,image.width,image.height,image.summary);
                }

                mImageSizeDialog = builder.create();
                mImageSizeDialog.show();
                // The listener is attached after show(), but it still fires for the later dismiss
                // from the submit branch or for a cancel.
                mImageSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mTitleAdapter.updateUI(-1);
                    }
                });
            }
        });
    }

    @Event(value = {R.id.btn_submit,R.id.img_add},
            type = View.OnClickListener.class)
    private void onClick(View v){
        int id = v.getId();
        // checkInput gates every submit branch. The switch then chooses the action by the entry
        // point stored in mFrom.
        if (id == R.id.btn_submit){
            if (checkInput()){
                // Add and edit share one branch; intention and survey track each have their own,
                // and the modify constant has no case here.
                switch (mFrom){
                    case FROM_ADD_HOUSE:
                    case FROM_EDIT_HOUSE:
                        // With photos present the result comes back from the upload callback. With
                        // none, the dialog values are returned directly and the screen finishes
                        // immediately.
                        if (mPaths.size()>0){
                            int sourceId = getIntent().getIntExtra("source_id",0);
                            String communityId = null;
                            // A community id is sent only when the current title equals the one
                            // fixed title compared here; otherwise null goes to the request.
                            if ("户型图".equals(mTitle)){
                                communityId =  getIntent().getStringExtra("community_id");
                            }
                            // A positive id is sent as text, 0 is sent as null, and a negative id
                            // matches neither branch, so nothing is uploaded.
                            if (sourceId > 0){
                                uploadSourceImages(sourceId + "",communityId);
                            }else if (sourceId == 0){
                                uploadSourceImages(null,communityId);
                            }
                        }else {
                            // Returns whatever dimension and summary fields are held, without
                            // uploading.
                            mResultData
                                    .putExtra("length", mLength)
                                    .putExtra("width", mWidth)
                                    .putExtra("height", mHeight)
                                    .putExtra("summary", mComment);
                            setResult(RESULT_OK,mResultData);
                            finish();
                        }
                        break;
                    // The intention flow reads its ids as strings under different extra keys than
                    // the add and edit flows ("sourceId" vs "source_id").
                    case FROM_INTENTION:
                        String clientId = getIntent().getStringExtra("clientId");
                        String sourceId = getIntent().getStringExtra("sourceId");
                        uploadIntentionImage(sourceId,clientId);
                        break;
                    case FROM_SURVEY_TRACK:
                        int classifyCount = mTitleAdapter.getCount();
                        // Submitting succeeds only when every photo is classified and every title
                        // has at least one photo. With 5 photos and 3 titles, mClassifiedImages
                        // must hold 5 entries and mClassifyMap 3 keys.
                        if (mClassifiedImages.size() == mImages.size() && mClassifyMap.size() == classifyCount){
                            // Map keys are String titles, so the JSON is an object from each title
                            // to its array of image records, returned under "images".
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                            String value = gson.toJson(mClassifyMap);
                            mResultData.putExtra("images",value);
                            setResult(RESULT_OK,mResultData);
                            finish();
                        }else {
                            // 高亮未分类的图片和尚未使用的分类
                            for (int i = 0; i < mImages.size(); i++) {
                                // Grid children are indexed by photo position. Unclassified photos
                                // get the highlight background, and classified ones are reset to
                                // transparent so earlier highlights are cleared.
                                View child = mPhotoGrid.getChildAt(i);
                                ImageView imgView = (ImageView) child.findViewById(R.id.imgView_photo);
                                SourceImageResult.SourceImage image = mImages.get(i);
                                if (!mClassifiedImages.contains(image))
                                    imgView.setBackgroundResource(R.drawable.bg_house_image_high_light);
                                else
                                    imgView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }
                            // Only unused titles are highlighted here. Already-used titles keep
                            // whatever background they had.
                            for (int i = 0; i < classifyCount; i++) {
                                View child = mClassifyGrid.getChildAt(i);
                                TextView txtView = (TextView) child.findViewById(R.id.txt_title);
                                String title = mTitleAdapter.getItem(i);
                                if (!mClassifyMap.containsKey(title))
                                    txtView.setBackgroundResource(R.drawable.bg_image_title_high_light);
                            }
                        }
                        break;
                }
            }
        }else if (id == R.id.img_add){
            // Opens the selector with camera enabled and the current paths preselected. The same
            // extras without "default_list" are used by the add tile in the grid.
            Intent data = new Intent(mContext, ImageSelectActivity.class);
            data.putExtra("show_camera",true);
            data.putExtra("max_select_count",0);
            data.putExtra("select_count_mode",1);
            data.putStringArrayListExtra("default_list",(ArrayList<String>)mPaths);
            startActivityForResult(data,IMAGE_SELECTOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the selector request is handled. A cancelled pick (null data) or an empty selection
        // does nothing.
        if (requestCode == IMAGE_SELECTOR){
            if (data == null)
                return;
            List<String> result = data.getStringArrayListExtra("select_result");
            // Picked files are uploaded before appearing in the grid, because each grid cell needs
            // the server record paired with its path.
            if (result != null && result.size() > 0){
                uploadSurveyImages(result);
            }
        }
    }

    /**
     * Sends every path in mPaths with the current title, comment and dimensions in one request,
     * behind a progress dialog that each callback hides.
     */
    private void uploadSourceImages(String sourceId,String communityId){
        showProgressDialog("图片上传中...");
        mHouseRequest.uploadSourceImage(sourceId, communityId, mTitle, mComment, mLength, mWidth, mHeight, mPaths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) {
                hideProgressDialog();
                // Success needs HTTP 200 and a non-empty image list. The success toast still
                // appears after a 200 with an empty list, but the screen then stays open without a
                // result.
                if (response.response.code() == 200){
                    if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                        // When mLoadImages starts with a type-2 entry, the first returned image is
                        // flagged as cover and its id is returned as "cover_id".
                        if (!mLoadImages.isEmpty() && mLoadImages.get(0).type == 2) {
                            response.result.sourceImages.get(0).isCover = true;
                            mResultData.putExtra("cover_id", response.result.sourceImages.get(0).id);
                        }
                        // Returns the server records together with the local paths that produced
                        // them.
                        mResultData.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) response.result.sourceImages)
                                .putStringArrayListExtra("paths",(ArrayList<String>)mPaths);
                        setResult(RESULT_OK,mResultData);
                        finish();
                    }
                    AlertToast("上传图片成功");
                }else {
                    LogUtil.i("onResponse",response.response.message() + "http code=" + response.response.code());
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
                // The exception text is shown only when it equals the network-unavailable message
                // itself. Any other failure gets the generic upload-failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?  e.getMessage() : "上传图片失败");
                hideProgressDialog();
            }
        });
    }

    /**
     * Uploads newly picked files and appends the returned records to mImages and the paths to
     * mPaths. Appending both together keeps them index-aligned for getView.
     */
    private void uploadSurveyImages(final List<String> paths){
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200){
                    if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                        // Nothing is appended after a 200 with an empty list, so the picked files
                        // silently don't appear in the grid.
                        mImages.addAll(response.result.sourceImages);
                        mPaths.addAll(paths);
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }else {
                    LogUtil.i("onResponse",response.response.message() + "http code=" + response.response.code());
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?  e.getMessage() : "上传图片失败");
                hideProgressDialog();
            }
        });
    }

    /**
     * Rejects the call before any network work when there are no paths or either id is empty.
     */
    private void uploadIntentionImage(String sourceId,String clientId){
        if (mPaths == null || mPaths.size() == 0){
            AlertToast("未选择图片");
            return;
        }
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(clientId)){
            AlertToast("未选择房源或客源");
            return;
        }
        showProgressDialog();
        // Only the first path is uploaded, matching the add tile's one-photo limit in the
        // intention flow.
        mCommonRequest.uploadIntentionImage(sourceId, clientId, new File(mPaths.get(0)), UploadImageResult.class, new OkHttpCallback<UploadImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200){
                    if (response.result.images != null && response.result.images.size() > 0){
                        // The result Intent is set only when the first returned image has a link.
                        // Otherwise the screen still finishes on HTTP 200, leaving the caller with
                        // the default result.
                        if (response.result.images.get(0).link != null){
                            Intent result = new Intent().putExtra("image",(Serializable) response.result.images.get(0));
                            setResult(RESULT_OK,result);
                        }
                    }
                    // Finishing on any HTTP 200 means an empty image list also closes the screen.
                    finish();
                    AlertToast("上传图片成功");
                }else {
                    LogUtil.i("onResponse",response.response.message() + "http code=" + response.response.code());
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure",e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?  e.getMessage() : "上传图片失败");
            }
        });
    }

    /**
     * Deletes one image on the server by id, then updates local state. isCancel keeps the photo in
     * the grid and only drops its classification; otherwise the photo's path is removed as well.
     */
    private void deleteSourceImage(final SourceImageResult.SourceImage image, final int position, final boolean isCancel){
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{image.id}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200){
                    // An application code of 1000 inside an HTTP 200 counts as success. Any other
                    // code shows the server's message and leaves local state unchanged.
                    if (response.result.code == 1000){
                        switch (mFrom){
                            case FROM_SURVEY_TRACK:
                            case FROM_EDIT_HOUSE:
                            case FROM_ADD_HOUSE:
                                // A cancel hides the overlay views of the visible grid child
                                // directly instead of redrawing the grid.
                                if (isCancel){
                                    mClassifyMap.get(image.title).remove(image);
                                    mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title),mClassifyMap.get(image.title).size());
                                    if (mClassifyMap.get(image.title).size() == 0){
                                        mClassifyMap.remove(image.title);
                                    }
                                    View child = mPhotoGrid.getChildAt(position);
                                    child.findViewById(R.id.txt_cover).setVisibility(View.GONE);
                                    child.findViewById(R.id.img_select).setVisibility(View.GONE);
                                    child.findViewById(R.id.txt_classify).setVisibility(View.GONE);
                                    AlertToast("取消成功");
                                }else {
                                    // Removes the path by position before refreshing, so the grid
                                    // shrinks by one cell.
                                    mPaths.remove(position);
                                    mClassifyMap.get(image.title).remove(image);
                                    mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title),mClassifyMap.get(image.title).size());
                                    if (mClassifyMap.get(image.title).size() == 0){
                                        mClassifyMap.remove(image.title);
                                    }
                                    mPhotoAdapter.notifyDataSetChanged();
                                    AlertToast("删除成功");
                                }
                                break;
                        }
                    }else {
                        AlertToast(response.result.message);
                    }
                }else{
                    LogUtil.i("onResponse",response.response.message() + "--" + "http_code=" + response.response.code());
                    if (isCancel)
                        AlertToast("取消失败");
                    else
                        AlertToast("删除失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure",e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?  e.getMessage() : "删除失败");
            }
        });
    }

    /**
     * Loads the title list for the grid, sending the community type and the room, hall, toilet,
     * kitchen and balcony counts from the intent extras.
     */
    private void getImageTitles(){
        String type = getIntent().getStringExtra("community_type");
        String room = getIntent().getStringExtra("room");
        String hall = getIntent().getStringExtra("hall");
        String toilet = getIntent().getStringExtra("toilet");
        String balcony = getIntent().getStringExtra("balcony");
        String kitchen = getIntent().getStringExtra("kitchen");
        showProgressDialog();
        mHouseRequest.getImageTitles(type, room, hall, toilet, kitchen, balcony, GetImageTitlesResult.class,
                new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // The first response creates the title adapter and attaches it. A
                            // later call only swaps its data, keeping the same adapter object.
                            if (mTitleAdapter == null) {
                                mTitleAdapter = new HouseImageClassifyAdapter(mContext, response.result.titles);
                                mClassifyGrid.setAdapter(mTitleAdapter);
                            } else
                                mTitleAdapter.setDataSource(response.result.titles);
                        } else {
                            AlertToast(response.result.message);
                        }
                    }
                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取类型数据失败");
                    }
                });
    }

    private boolean checkInput(){
        return true;
    }

    /**
     * Grid of picked photos followed by one trailing add tile. Each photo cell reflects whether
     * its record is classified, pending or unselected, and handles delete and selection taps.
     */
    private class PhotoGridAdapter extends BaseAdapter
    {
        private List<String> tempPaths = new ArrayList<>();
        /**
         * Shows a placeholder while loading, for empty URIs and on failure. It caches in memory
         * and on disk, skips scaling, and decodes as RGB_565, which uses 2 bytes per pixel instead
         * of 4.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        /**
         * Toggles a path in tempPaths: adds it if absent, removes it if present. For the add
         * tile's position getItem yields null, so null is what gets toggled.
         */
        public void update(int position){
            String path = getItem(position);
            if (tempPaths.contains(path)){
                tempPaths.remove(path);
            }else {
                tempPaths.add(path);
            }
        }

        @Override
        public int getCount() {
            // Below the limit there is one cell more than paths. With 4 paths the grid has 5
            // cells, and position 4 is the add tile.
            if (mPaths.size() >= MAX_PHOTO_NUM) {
                return MAX_PHOTO_NUM;
            } else {
                return mPaths.size() + 1;
            }
        }

        @Override
        public String getItem(int position) {
            // Returns null for the add tile's position, since that cell has no path.
            if (position > (mPaths.size() - 1)){
                return null;
            }
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are recycled through ViewHolder, so every branch below must set each overlay
            // view's visibility explicitly, or a recycled cell would keep another photo's state.
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_survey_photo_grid, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imgPhoto.setBackgroundColor(getResources().getColor(R.color.transparent)); // 重用ConvertView,必须调用一次,让其child把高亮去掉,否则会有多个child高亮
            // The cell at index mPaths.size() is the add tile: overlays and delete are hidden and
            // a tap opens the selector.
            if (position == mPaths.size()){
                holder.txtCover.setVisibility(View.GONE);
                holder.imgSelect.setVisibility(View.GONE);
                holder.txtClassify.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://2131493292", holder.imgPhoto);
                holder.imgDelete.setVisibility(View.GONE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The house-add flow is refused once mPaths reaches MAX_PHOTO_NUM, and the
                        // intention flow allows only one photo. Other flows have no limit here.
                        switch (mFrom){
                            case FROM_ADD_HOUSE:
                                if (mPaths.size() == MAX_PHOTO_NUM){
                                    AlertToast(getString(R.string.max_photo_num,MAX_PHOTO_NUM));
                                    return;
                                }
                                break;
                            case FROM_INTENTION:
                                if (mPaths.size() == 1){
                                    AlertToast(getString(R.string.max_photo_num,1));
                                    return;
                                }
                                break;
                        }
                        Intent data = new Intent(mContext, ImageSelectActivity.class);
                        data.putExtra("show_camera",true);
                        data.putExtra("max_select_count",0);
                        data.putExtra("select_count_mode",1);
                        startActivityForResult(data,IMAGE_SELECTOR);
                    }
                });
            }else {
                // Path and record are fetched by the same position, which requires mImages to be
                // at least as long as mPaths.
                final String path = mPaths.get(position);
                final SourceImageResult.SourceImage image = mImages.get(position);
                final ViewHolder viewHolder = holder;
                // Classified photos show the check01 mark and their title label. Pending photos
                // show check02 without a label.
                if (mClassifiedImages.contains(image)){
                    holder.txtCover.setVisibility(View.VISIBLE);
                    holder.imgSelect.setVisibility(View.VISIBLE);
                    holder.txtClassify.setVisibility(View.VISIBLE);
                    holder.imgSelect.setImageResource(R.mipmap.check01);
                    holder.txtClassify.setText(image.title);
                }else if (mTempImages.contains(image)){
                    holder.txtCover.setVisibility(View.VISIBLE);
                    holder.imgSelect.setVisibility(View.VISIBLE);
                    holder.txtClassify.setVisibility(View.GONE);
                    holder.imgSelect.setImageResource(R.mipmap.check02);
                } else{
                    holder.txtCover.setVisibility(View.GONE);
                    holder.imgSelect.setVisibility(View.GONE);
                    holder.txtClassify.setVisibility(View.GONE);
                }
                holder.imgDelete.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + path,holder.imgPhoto,mOptions);
                // Deleting first undoes any classification, updating the title count and dropping
                // an emptied title, then removes the photo from both lists and redraws the grid.
                holder.imgDelete.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if (mClassifiedImages.contains(image)){
                            mClassifiedImages.remove(image);
                            mClassifyMap.get(image.title).remove(image);
                            mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title),mClassifyMap.get(image.title).size());
                            if (mClassifyMap.get(image.title).size() == 0){
                                mClassifyMap.remove(image.title);
                            }
                        }else if (mTempImages.contains(image)){
                            mTempImages.remove(image);
                        }
                        // The path is removed by the captured position and the record by equality.
                        // This keeps the two lists aligned as long as they were aligned before.
                        mPaths.remove(position);
                        mImages.remove(image);
                        PhotoGridAdapter.this.notifyDataSetChanged();
                    }
                });
                // A tap cycles the photo's state. Classified becomes unselected and its title
                // count drops; pending becomes unselected; unselected becomes pending. The cell's
                // views are updated in place without notifyDataSetChanged.
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClassifiedImages.contains(image)){
                            mClassifiedImages.remove(image);
                            viewHolder.txtCover.setVisibility(View.GONE);
                            viewHolder.imgSelect.setVisibility(View.GONE);
                            viewHolder.txtClassify.setVisibility(View.GONE);
                            mClassifyMap.get(image.title).remove(image);
                            mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title),mClassifyMap.get(image.title).size());
                            if (mClassifyMap.get(image.title).size() == 0){
                                mClassifyMap.remove(image.title);
                            }
                        } else if (mTempImages.contains(image)){
                            mTempImages.remove(image);
                            viewHolder.txtCover.setVisibility(View.GONE);
                            viewHolder.imgSelect.setVisibility(View.GONE);
                            viewHolder.txtClassify.setVisibility(View.GONE);
                        }else {
                            // A newly pending photo is not yet in any title, so its classify label
                            // stays as it was; only the cover and check02 mark are shown.
                            mTempImages.add(image);
                            viewHolder.txtCover.setVisibility(View.VISIBLE);
                            viewHolder.imgSelect.setVisibility(View.VISIBLE);
                            viewHolder.imgSelect.setImageResource(R.mipmap.check02);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Fields are bound by xUtils injection in getView, and the holder is stored as the cell's
         * tag so recycled views skip the inflate and inject step.
         */
        class ViewHolder{
            @ViewInject(R.id.txt_cover)
            TextView txtCover;
            @ViewInject(R.id.txt_classify)
            TextView txtClassify;
            @ViewInject(R.id.imgView_photo)
            ImageView imgPhoto;
            @ViewInject(R.id.delete)
            ImageView imgDelete;
            @ViewInject(R.id.img_select)
            ImageView imgSelect;
        }
    }
}
