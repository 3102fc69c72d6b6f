/*
 * Lets a user collect and describe a set of images for a listing, then hand them back to the
 * calling screen. Images passed in the "old_images" extra seed mImages; new picks from
 * ImageSelectActivity are uploaded at once through uploadSurveyImages and appended, and
 * PhotoGridAdapter draws mImages followed by an add cell. On submit, checkInput fills mComment and
 * the size fields, and the "from" extra picks what happens next: an upload, or an immediate result
 * built from mImages. State shared across the click handlers and the network callbacks is kept in
 * mImages, mOldImages, mPaths, mDeleteIds and mResultData, and mResultData is read when setResult
 * runs.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.LoadImage;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.entity.UploadImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.NoScrollGridView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SurveyImageEditActivity extends BaseActivity {

    /**
     * Request codes matched in onActivityResult; IMAGE_SELECTOR is the code both picker launches
     * pass to startActivityForResult.
     */
    private static final int PHOTO_CAMARE = 1;
    private static final int PHOTO_GALLERY = 2;
    private static final int PHOTO_CUT = 3;
    /**
     * getCount returns this cap only when mImages holds Integer.MAX_VALUE entries, so in practice
     * the grid ends with the add cell.
     */
    private static final int MAX_PHOTO_NUM = Integer.MAX_VALUE;
    /**
     * Values of the "from" extra. They decide what submit does, whether deleting an image goes
     * through the server, and the add-cell limits.
     */
    public static final int FROM_ADD_HOUSE = 1;
    public static final int FROM_INTENTION = 2;
    public static final int FROM_EDIT_HOUSE = 3;   //编辑录入
    public static final int FROM_SURVEY_TRACK = 4;  //跟踪记录
    public static final int FROM_MODIFY_HOUSE = 5;//审核修改
    /**
     * Shared by the comment's LengthFilter and the counter text, so the counter's maximum matches
     * what the field accepts.
     */
    private static final int MAX_COMMENT_LENGTH = 300;
    private static final int IMAGE_SELECTOR = 4;
    /**
     * mLength, mWidth, mHeight and mComment are filled by checkInput and stay null until a submit
     * passes it; the size fields stay null for the floor-plan title, which skips them.
     */
    private int mFrom;
    private String mTitle;
    private String mLength, mWidth, mHeight;
    private String mComment;
    /**
     * Read by the add-cell limit check and by uploadSourceImages, which marks the first returned
     * image as cover when the first entry here has type 2.
     */
    private List<LoadImage> mLoadImages = new ArrayList<>();

    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;
    @ViewInject(R.id.edt_width)
    EditText mWidthEdt;
    @ViewInject(R.id.edt_length)
    EditText mLengthEdt;
    @ViewInject(R.id.edt_height)
    EditText mHeightEdt;
    @ViewInject(R.id.edt_content)
    EditText mCommentEdt;
    @ViewInject(R.id.img_add)
    ImageView mAddImageView;
    @ViewInject(R.id.btn_submit)
    Button mSubmitBtn;
    @ViewInject(R.id.layout_size)
    LinearLayout mSizeLayout;
    @ViewInject(R.id.txt_word_num)
    TextView mWordNumTxt;
    @ViewInject(R.id.layout_no_image)
    LinearLayout mNoImageLayout;
    @ViewInject(R.id.layout_image)
    LinearLayout mImageLayout;
    /**
     * Local file paths waiting for upload. Intention-mode picks and camera or gallery results fill
     * it; uploadSourceImages sends all of them and uploadIntentionImage only the first. It is also
     * passed to the picker as "default_list".
     */
    private List<String> mPaths = new ArrayList<String>();

    private PhotoGridAdapter mPhotoAdapter;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    /**
     * mImages is the working list behind the grid. mOldImages is a snapshot taken when the screen
     * opens, used by the delete handler to tell original images from new ones.
     */
    private List<SourceImageResult.SourceImage> mOldImages, mImages;
    /**
     * Kept as a field because values such as "cover_id" are added inside an upload callback before
     * the final setResult.
     */
    private Intent mResultData = new Intent();
    /**
     * Ids the server has confirmed as deleted, returned as "delete_id" so the caller can drop them
     * too.
     */
    private List<Integer> mDeleteIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_image_edit);
    }

    @Override
    public void init() {
        // A missing "from" extra gives 0, which matches no mode. Submit then does nothing after
        // validation, and the add cell applies no limit.
        mFrom = getIntent().getIntExtra("from", 0);
        mTitle = getIntent().getStringExtra("title");
        mImages = getIntent().getParcelableArrayListExtra("old_images");
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        // A separate list holding the same image objects, so removing an image from mImages leaves
        // the snapshot intact.
        mOldImages = new ArrayList<>(mImages);
        setTitleText(mTitle);
        // The floor-plan title has no dimensions, so the size row is hidden; checkInput skips
        // reading those fields for the same title.
        if ("户型图".equals(mTitle)) {
            mSizeLayout.setVisibility(View.GONE);
        }
        // Only the first image's length, width, height and summary prefill the form; all images
        // are treated as sharing one set of values.
        if (mImages != null && mImages.size() > 0) {
            SourceImageResult.SourceImage mImage = mImages.get(0);
            mLengthEdt.setText(mImage.length);
            mWidthEdt.setText(mImage.width);
            mHeightEdt.setText(mImage.height);
            mCommentEdt.setText(mImage.summary);
        }
        mCommentEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
        // Exactly one of the two layouts is visible, chosen by whether any image exists. The
        // delete and upload paths repeat this toggle after changing mImages.
        if (mImages.size() == 0) {
            mImageLayout.setVisibility(View.GONE);
        } else {
            mNoImageLayout.setVisibility(View.GONE);
        }
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mCommentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Counts characters after every edit; for example, 12 characters give "12/300". The
            // LengthFilter keeps the first number from going past 300.
            @Override
            public void afterTextChanged(Editable s) {
                String comment = s.toString();
                mWordNumTxt.setText(comment.length() + "/" + MAX_COMMENT_LENGTH);
            }
        });
    }

    /**
     * Positions 0 to mImages.size()-1 are image cells and position mImages.size() is the add cell,
     * so the grid reflects mImages directly after each notifyDataSetChanged.
     */
    class PhotoGridAdapter extends BaseAdapter {

        /**
         * The placeholder shows while loading, for an empty URI and on failure. Images are cached
         * in memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
         * four.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder).showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        @Override
        public int getCount() {
            // With 3 images this returns 4: three image cells plus the add cell.
            if (mImages.size() >= MAX_PHOTO_NUM) {
                return MAX_PHOTO_NUM;
            } else {
                return mImages.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no backing image, so it yields null.
            if (position > mImages.size() - 1) {
                return null;
            } else {
                return mImages.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are recycled: a new cell is inflated and its ViewHolder filled by xUtils
            // injection, while a reused cell gets its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_survey_photo_grid, null);

                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every cell hides the cover, select and classify overlays of the shared item layout.
            viewHolder.txtCover.setVisibility(View.GONE);
            viewHolder.imgSelect.setVisibility(View.GONE);
            viewHolder.txtClassify.setVisibility(View.GONE);
            // The last cell is the "add photo" button
            if (position == mImages.size()) {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.mipmap.icon_empty_photo,
                        viewHolder.imgPhoto, mOptions);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Add mode stops at MAX_PHOTO_NUM entries in mLoadImages, and intention
                        // mode stops once mPaths holds one path. Other modes open the picker with
                        // no check.
                        switch (mFrom) {
                            case FROM_ADD_HOUSE:
                                if (mLoadImages.size() == MAX_PHOTO_NUM) {
                                    AlertToast(getString(R.string.max_photo_num,
                                            MAX_PHOTO_NUM));
                                    return;
                                }
                                break;
                            case FROM_INTENTION:
                                if (mPaths.size() == 1) {
                                    AlertToast(getString(R.string.max_photo_num,
                                            1));
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", 0);// 图片最大选择数---是否限制
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR);
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                // Image cell: the URL comes from the server-side SourceImage, and the delete
                // button is shown.
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                final SourceImageResult.SourceImage image = mImages.get(position);
                // A recycled view may still carry the add cell's click listener. A view that is
                // not clickable does not deliver taps as clicks, so tapping a photo does not open
                // the picker.
                viewHolder.imgPhoto.setClickable(false);
                ImageLoader.getInstance().displayImage(image.url,
                        viewHolder.imgPhoto, mOptions);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the add and edit modes an image the screen opened with is deleted on
                        // the server, and its id is returned as "delete_id"; any other image is
                        // removed from the local list only. The position was captured at bind
                        // time, and notifyDataSetChanged rebinds so later cells get fresh
                        // positions.
                        if ((mFrom == FROM_ADD_HOUSE || mFrom == FROM_EDIT_HOUSE) && mOldImages.contains(image)) {
                            deleteSourceImage(image);
                            return;
                        }
                        mImages.remove(position);
                        notifyDataSetChanged();
                        if (mImages.size() == 0) {
                            mImageLayout.setVisibility(View.GONE);
                            mNoImageLayout.setVisibility(View.VISIBLE);
                        } else {
                            mImageLayout.setVisibility(View.VISIBLE);
                            mNoImageLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            ImageView imgPhoto;
            @ViewInject(R.id.img_select)
            ImageView imgSelect;
            @ViewInject(R.id.delete)
            ImageView imgDelete;
            @ViewInject(R.id.txt_classify)
            TextView txtClassify;
            @ViewInject(R.id.txt_cover)
            TextView txtCover;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_SELECTOR:
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null && paths.size() > 0) {
                        // In intention mode the new selection replaces mPaths, so only the latest
                        // pick is uploaded on submit. In every mode the picked files are also
                        // uploaded now and added to the grid.
                        if (mFrom == FROM_INTENTION) {
                            mPaths.clear();
                            mPaths.addAll(paths);
                        }
                        uploadSurveyImages(paths);
                    }
                    break;
                // Camera result: a file URI path is used as is. Otherwise the Bitmap under the
                // "data" extra is saved as a PNG in the image cache directory, named with the
                // current time in milliseconds.
                case PHOTO_CAMARE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null && uri.getPath() != null) {
                            String path = uri.getPath();
                            mPaths.add(path);
                        } else {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                Bitmap bitmap = (Bitmap) extras.get("data");
                                String path = CommonParameter.BASE_IMAGE_CACHE;
                                File file = new File(path);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                path += System.currentTimeMillis() + ".png";
                                // A missing bitmap or a failed save returns before mPaths or the
                                // grid change.
                                if (bitmap == null || !saveImage(bitmap, path)) {
                                    return;
                                }
                                mPaths.add(path);
                            } else {
                                return;
                            }
                        }
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                    break;
                // Gallery result: the content URI is resolved to a file path through the
                // MediaStore DATA column of the first cursor row.
                case PHOTO_GALLERY:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null && uri.getPath() != null) {
                            // 相册
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(uri, proj, null, null,
                                    null);
                            // 取得系统管理的资源游标
                            int column_index = cursor
                                    .getColumnIndexOrThrow(proj[0]);
                            cursor.moveToFirst();
                            String path = cursor.getString(column_index);
                            mPaths.add(path);
                        }
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 保存图片
    public boolean saveImage(Bitmap bitmap, String path) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(path, false));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * xUtils binds this private method to both views' click events.
     */
    @Event(value = {R.id.img_add, R.id.btn_submit}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                Intent intent = new Intent(mContext, ImageSelectActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 0);// 图片最大选择数---是否限制
                intent.putExtra("select_count_mode", 1);
                // The cast holds because mPaths is always created as an ArrayList.
                intent.putStringArrayListExtra("default_list", (ArrayList<String>) mPaths);
                startActivityForResult(intent, IMAGE_SELECTOR);
                break;
            case R.id.btn_submit:
                if (checkInput()) {
                    switch (mFrom) {
                        case FROM_ADD_HOUSE:
                        case FROM_EDIT_HOUSE:
                            // With pending local paths, the images are uploaded and the server's
                            // list is returned; otherwise the edited fields, the current images and
                            // the confirmed deletions go back to the caller.
                            if (mPaths.size() > 0) {
                                // A positive source id is sent as a string, and 0 is sent as null.
                                // A negative id matches neither branch, so nothing is uploaded and
                                // the screen stays open.
                                int sourceId = getIntent().getIntExtra(
                                        "source_id", 0);
                                String communityId = null;
                                // The community id is read only for the floor-plan title; every
                                // other title sends null.
                                if ("户型图".equals(mTitle)) {
                                    communityId = getIntent().getStringExtra(
                                            "community_id");
                                }
                                if (sourceId > 0) {
                                    uploadSourceImages(sourceId + "", communityId);
                                } else if (sourceId == 0) {
                                    uploadSourceImages(null, communityId);
                                }

                            } else {
                                mResultData.putExtra("length", mLength)
                                        .putExtra("width", mWidth)
                                        .putExtra("height", mHeight)
                                        .putExtra("summary", mComment);
                                // mImages comes from getParcelableArrayListExtra or new ArrayList,
                                // so the cast to ArrayList holds.
                                mResultData.putParcelableArrayListExtra("images",
                                        (ArrayList<? extends Parcelable>) mImages);
                                mResultData.putIntegerArrayListExtra("delete_id", (ArrayList<Integer>) mDeleteIds);
                                setResult(RESULT_OK, mResultData);
                                finish();
                            }
                            break;
                        case FROM_INTENTION:
                            // This mode reads string extras named "clientId" and "sourceId",
                            // unlike the integer "source_id" used by the other modes.
                            String clientId = getIntent().getStringExtra(
                                    "clientId");
                            uploadIntentionImage(
                                    getIntent().getStringExtra("sourceId"),
                                    clientId);
                            break;
                        case FROM_SURVEY_TRACK:
                            int source_id = getIntent().getIntExtra(
                                    "source_id", 0);
                            // Every image gets the same title, sizes, summary and source id before
                            // being returned. For the floor-plan title the sizes are whatever
                            // checkInput last set, or null.
                            for (SourceImageResult.SourceImage image : mImages) {
                                image.title = mTitle;
                                image.length = mLength;
                                image.width = mWidth;
                                image.height = mHeight;
                                image.summary = mComment;
                                image.source_Id = Integer.toString(source_id);
                            }
                            Intent trackIntent = new Intent();
                            trackIntent.putParcelableArrayListExtra("images",
                                    (ArrayList<? extends Parcelable>) mImages);
                            setResult(RESULT_OK, trackIntent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns false only for an empty description; the sizes are not checked, so empty strings
     * pass through.
     */
    private boolean checkInput() {
        // The pattern strips every whitespace character, inner ones too, so "two rooms" becomes
        // "tworooms" and a comment made only of spaces is rejected as empty.
        mComment = mCommentEdt.getText().toString().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(mComment)) {
            AlertToast("请输入图片描述");
            return false;
        }
        if (!"户型图".equals(mTitle)) {
            mLength = mLengthEdt.getText().toString().replaceAll("\\s*", "");
            mWidth = mWidthEdt.getText().toString().replaceAll("\\s*", "");
            mHeight = mHeightEdt.getText().toString().replaceAll("\\s*", "");
        }
        return true;
    }


    /**
     * Sends all of mPaths in one request along with the title, comment and sizes. The caller
     * receives the server's image list, not mImages, and new entries in mImages are not sent here.
     */
    private void uploadSourceImages(String sourceId, String communityId) {
        showProgressDialog("图片上传中...");
        mHouseRequest.uploadSourceImage(sourceId, communityId, mTitle, mComment,
                mLength, mWidth, mHeight, mPaths, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {

                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) {
                        hideProgressDialog();
                        // When the status is 200 but the returned list is empty, the success toast
                        // still appears and the screen stays open, with no result set.
                        if (response.response.code() == 200) {
                            if (response.result.sourceImages != null
                                    && response.result.sourceImages.size() > 0) {
                                // When mLoadImages' first entry has type 2, the first uploaded
                                // image is flagged as cover and its id is returned as "cover_id".
                                if (!mLoadImages.isEmpty() && mLoadImages.get(0).type == 2) {
                                    response.result.sourceImages.get(0).isCover = true;
                                    mResultData.putExtra("cover_id", response.result.sourceImages.get(0).id);
                                }
                                mResultData.putParcelableArrayListExtra(
                                        "images",
                                        (ArrayList<? extends Parcelable>) response.result.sourceImages)
                                        .putStringArrayListExtra(
                                                "paths",
                                                (ArrayList<String>) mPaths);
                                mResultData.putIntegerArrayListExtra("delete_id", (ArrayList<Integer>) mDeleteIds);
                                setResult(RESULT_OK, mResultData);
                                finish();
                            }
                            AlertToast("上传图片成功");
                        } else {
                            LogUtil.i("onResponse", response.response.message()
                                    + "http code=" + response.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        // The network error text is shown only when it matches the app's own
                        // offline message; any other exception shows the generic upload failure.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Uploads the given paths without any listing fields and appends the returned images to
     * mImages, so new picks appear in the grid before submit.
     */
    private void uploadSurveyImages(List<String> paths) {
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {

                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                                mImages.addAll(response.result.sourceImages);
                                mPhotoAdapter.notifyDataSetChanged();
                                // The list was just extended with at least one image, so this
                                // check always takes the visible branch here.
                                if (mImages.size() == 0) {
                                    mImageLayout.setVisibility(View.GONE);
                                    mNoImageLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mImageLayout.setVisibility(View.VISIBLE);
                                    mNoImageLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            LogUtil.i("onResponse", response.response.message()
                                    + "http code=" + response.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                        hideProgressDialog();
                    }
                });

    }

    /**
     * Both ids must be present and only the first path is uploaded, which matches the one-image
     * limit the add cell enforces in this mode.
     */
    private void uploadIntentionImage(String sourceId, String clientId) {
        if (mPaths == null || mPaths.size() == 0) {
            AlertToast("未选择图片");
            return;
        }
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(clientId)) {
            AlertToast("未选择房源或客源");
            return;
        }
        showProgressDialog();

        mCommonRequest.uploadIntentionImage(sourceId, clientId, new File(
                mPaths.get(0)), UploadImageResult.class,
                new OkHttpCallback<UploadImageResult>() {

                    @Override
                    public void onResponse(HttpResponse<UploadImageResult> response) {
                        hideProgressDialog();
                        // On 200 the screen finishes even when no image with a link came back. In
                        // that case no result is set, and the caller receives the default
                        // RESULT_CANCELED.
                        if (response.response.code() == 200) {
                            if (response.result.images != null
                                    && response.result.images.size() > 0 && response.result.images.get(0).link != null) {
                                Intent data = new Intent().putExtra("image",
                                        (Serializable) response.result.images.get(0));
                                setResult(RESULT_OK, data);
                            }
                            finish();
                            AlertToast("上传图片成功");
                        } else {
                            LogUtil.i("onResponse", response.response.message()
                                    + "http code=" + response.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                    }
                });

    }

    /**
     * Deletes one image on the server. The id is recorded in mDeleteIds and the image removed from
     * mImages only for the add, edit and survey-track modes.
     */
    private void deleteSourceImage(final SourceImageResult.SourceImage image) {
        // The id is sent as a one-element array. Success requires both HTTP 200 and result code
        // 1000; any other result code shows the server's message and leaves mImages unchanged.
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{image.id}, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {

                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.code == 1000) {
                                // Removal goes by object, not position, because the grid may have
                                // been rebound while the request was in flight.
                                switch (mFrom) {
                                    case FROM_ADD_HOUSE:
                                    case FROM_EDIT_HOUSE:
                                    case FROM_SURVEY_TRACK:
                                        mDeleteIds.add(image.id);
                                        mImages.remove(image);
                                        mPhotoAdapter
                                                .notifyDataSetChanged();
                                        if (mImages.size() == 0) {
                                            mImageLayout.setVisibility(View.GONE);
                                            mNoImageLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            mImageLayout.setVisibility(View.VISIBLE);
                                            mNoImageLayout.setVisibility(View.GONE);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                AlertToast("删除成功");
                            } else {
                                AlertToast(response.result.message);
                            }
                        } else {
                            LogUtil.i("onResponse", response.response.message()
                                    + "--http_code=" + response.response.code());
                            AlertToast("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
                    }
                });

    }
}
