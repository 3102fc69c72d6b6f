/*
 * Lets the user edit an existing intent-deposit record and send the changes to the server. The
 * record arrives as a serialized IntentPayInfo in the launching Intent. fillData copies it into
 * the form widgets and into modifyIntentPayInfo, which is the request body that every later
 * handler edits. The date picker, payment-method dialog, house picker and image uploads each write
 * their own fields into that body. checkAndSave copies the typed fields, validates the required
 * ones and calls updateIntentPayInfo, which finishes with result code 10 on success. Image URLs
 * are kept in imgUrlList for the grid and in modifyIntentPayInfo.links for the request, at
 * matching indexes.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.EarnestOptions;
import com.galvomex.agent.entity.IntentPayInfo;
import com.galvomex.agent.entity.ModifyIntentPayInfo;
import com.galvomex.agent.entity.SourceImageResult;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.IntentMoneyRequest;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.PictureUtils;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.wheel.OptionsDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 修改意向金
 */
public class ModifyIntentPayActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Cap on attached images, counted from the grid list and from links. The upload tile refuses
     * new images at this size, and the gallery picker is limited to the remaining slots.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 100;
    @ViewInject(R.id.intentMoney)
    private EditText intentMoney;
    @ViewInject(R.id.intentPrice)
    private EditText intentPrice;
    @ViewInject(R.id.priceUnit)
    private TextView priceUnit;
    @ViewInject(R.id.pay_mothed)
    private TextView pay_mothed;
    @ViewInject(R.id.tickNum)
    private EditText tickNum;
    @ViewInject(R.id.acceptDate)
    private TextView acceptDate;
    @ViewInject(R.id.intentDate)
    private TextView intentDate;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.toOrg)
    private LinearLayout toOrg;
    @ViewInject(R.id.toDate1)
    private LinearLayout toDate1;
    @ViewInject(R.id.toDate2)
    private LinearLayout toDate2;
    @ViewInject(R.id.toHouseDetails)
    private LinearLayout toHouseDetails;
    @ViewInject(R.id.hostName)
    private TextView hostName;
    @ViewInject(R.id.agentName)
    private TextView agentName;
    @ViewInject(R.id.clientNum)
    private TextView clientNum;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    //上传房源钥匙图片
    private CommonRequest mCommentRequest;
    /**
     * Display URLs for the grid. The adapter holds this same list object, so adding or removing
     * here and calling notifyDataSetChanged is what updates the grid.
     */
    private List<String> imgUrlList = new ArrayList<>();

    //修改意向金接口实体
    private IntentPayInfo intentPayInfo;
    /**
     * Request codes 5, 3 and 1 are matched in onActivityResult, so they must stay distinct.
     */
    private static final int IMAGE_SELECTOR = 5; //请求图库

    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;
    private static final int PHOTO_CAMARE = 3;     //请求照相
    /**
     * Options for the grid's image loads: a placeholder for loading, empty and failed URIs, memory
     * and disk caching, and RGB_565 decoding.
     */
    private DisplayImageOptions mImageOptions;
    /**
     * Built lazily on first use by showImageEntranceWindow, then reused for every later show.
     */
    PopupWindow popWindow;
    private TablePhotoGridAdapter gridAdapter;
    /**
     * Local file paths in the current upload batch. Upload callbacks compare their own path with
     * the last entry to decide when to hide the progress dialog.
     */
    private List<String> paths = new ArrayList<>();
    //支付方式
    private OptionsDialog mOptionsDialog;

    /**
     * Payment-method choices from the server. It stays null until getPayMethodOptions gets a 200
     * response, and onClick tests that null to choose between fetching and showing the dialog.
     */
    private List<String> payment_method;
    /**
     * Request code for the house picker.
     */
    private static final int RESULT_CODE_HOUSE = 1;
    //修改意向金接口
    private TrackRequest trackRequest;
    //修改意向金接口实体
    private ModifyIntentPayInfo modifyIntentPayInfo = new ModifyIntentPayInfo();
    /**
     * File path of the pending camera shot. The empty string means no shot is pending; it is reset
     * after a successful upload, and onActivityResult ignores camera results while it is empty.
     */
    String mCameraPicPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_intent_pay);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改意向金");
        // The caller must put a Bundle under "data"; getSerializable is then called on it without
        // a null check. A missing "info" entry only skips fillData.
        Bundle bundle = getIntent().getBundleExtra("data");
        intentPayInfo = (IntentPayInfo) bundle.getSerializable("info");
        // The adapter has to exist before fillData runs, because fillData adds URLs to imgUrlList
        // and then calls gridAdapter.notifyDataSetChanged.
        gridAdapter = new TablePhotoGridAdapter(imgUrlList);
        gridView.setAdapter(gridAdapter);

        if (intentPayInfo != null)
            fillData(intentPayInfo.data);
        mCommentRequest = new CommonRequest(this.mContext);
        trackRequest = new TrackRequest(mContext);
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)           // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)         // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder)              // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片解码类型
                .build();
        mOptionsDialog = new OptionsDialog(mContext);
        // The same listener fills whichever TextView the dialog reports and then updates the
        // matching entity field through setOptionsValues.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> ids, View view, int which) {
                if (view instanceof TextView) {
                    // A single choice is shown with a trailing space, so ["cash"] becomes "cash ".
                    if (ids.size() == 1) {
                        String name = "";
                        for (String id : ids) {
                            name += id + " ";
                        }
                        ((TextView) view).setText(name);
                    } else if (ids.size() > 1) {
                        // Several choices are joined with "、", and the last separator is cut off
                        // by the substring, so ["A","B"] gives "A、B".
                        String name = "";
                        for (String id : ids) {
                            name += id + "、";
                        }
                        ((TextView) view).setText(name.substring(0,
                                name.length() - 1));

                    } else if (ids.size() == 0) {
                        ((TextView) view).setText("");
                    }
                    // 对该种类型 设置实体类的对应变量值
                    setOptionsValues(view, ids);
                }
            }
        });
        // Fetched up front so the first tap on the payment field can open the dialog right away.
        getPayMethodOptions();

    }

    //填充数据
    private void fillData(IntentPayInfo.Data data) {
        // Fills the form and modifyIntentPayInfo together. The price is shown here but only
        // reaches the entity in checkAndSave.
        intentMoney.setText(data.deposit);
        intentPrice.setText(data.price);
        // "求购" shows the unit "万" and "求租" shows "元/月". Any other type leaves priceUnit unchanged.
        if (!TextUtils.isEmpty(data.type)) {
            switch (data.type) {
                case "求购":
                    priceUnit.setText("万");
                    break;
                case "求租":
                    priceUnit.setText("元/月");
                    break;

            }
        }

        // pay_mothed, acceptDate and intentDate are TextViews, but their text counts toward
        // canSave as well.
        pay_mothed.setText(data.payment_method);
        agentName.setText(data.org_name);
        tickNum.setText(data.bill_no);
        acceptDate.setText(data.fixed_at);
        intentDate.setText(data.proposal_at);
        content.setText(data.description);

        // Existing attachment URLs fill the grid first, in the same order used for
        // modifyIntentPayInfo.links below.
        if (data.links != null) {
            for (IntentPayInfo.Data.Links link : data.links) {
                imgUrlList.add(link.url);
            }
        }
        gridAdapter.notifyDataSetChanged();

        // Puts the cursor at the end of the description, or at 0 when the description is empty.
        content.setSelection(
                TextUtils.isEmpty(data.description) ? 0 : data.description.length());
        // data.source and data.client are dereferenced without checks here and below, so both must
        // be present in the record.
        houseNum.setText(data.source.uuid);
        hostName.setText(data.source.name);

        clientNum.setText(data.client.uuid);
        clientName.setText(data.client.name);

        // From here the request body starts as a copy of the loaded record. Fields the user never
        // touches are sent back with their original values.
        modifyIntentPayInfo.id = data.id;
        // The request takes a list of org ids, so the record's single org_id is wrapped in a
        // one-element list.
        modifyIntentPayInfo.org_id = new ArrayList<>();
        modifyIntentPayInfo.org_id.add(data.org_id);

        modifyIntentPayInfo.agent_id = data.agent_id;
        modifyIntentPayInfo.payment_method = data.payment_method;
        modifyIntentPayInfo.source_id = data.source.id;
        modifyIntentPayInfo.client_id = data.client.id;
        modifyIntentPayInfo.type = data.type;
        modifyIntentPayInfo.status = data.status;
        modifyIntentPayInfo.deposit = data.deposit;

        modifyIntentPayInfo.fixed_at = data.fixed_at;
        modifyIntentPayInfo.proposal_at = data.proposal_at;
        modifyIntentPayInfo.description = data.description;
        modifyIntentPayInfo.bill_no = data.bill_no;

        // Links are copied one by one in the order used for imgUrlList, so index i in both lists
        // refers to the same image. removeImgDiolog depends on this.
        List<ModifyIntentPayInfo.links> links = new ArrayList<>();
        if (data.links != null && data.links.size() > 0) {
            for (IntentPayInfo.Data.Links link : data.links) {
                ModifyIntentPayInfo.links linkCopy = new ModifyIntentPayInfo.links();
                linkCopy.type = link.type;
                linkCopy.name = link.name;
                linkCopy.url = link.url;
                links.add(linkCopy);
            }
            modifyIntentPayInfo.links = links;

        } else {
            modifyIntentPayInfo.links = new ArrayList<>();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // These five views are the required fields. Each text change re-runs canSave through
        // afterTextChanged.
        intentMoney.addTextChangedListener(this);
        intentPrice.addTextChangedListener(this);
        acceptDate.addTextChangedListener(this);
        intentDate.addTextChangedListener(this);
        houseNum.addTextChangedListener(this);
        pay_mothed.setOnClickListener(this);
        toDate1.setOnClickListener(this);
        toDate2.setOnClickListener(this);
        toHouseDetails.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    //上传图片，随后添加进入links
    private void upLoadProtocolImage(final String imgPath) {
        // The user id is stored as an int preference; with no stored value the upload is sent with
        // "0".
        String userid = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        mCommentRequest.upLoadKeyImgs(userid, new File(imgPath), SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) {
                // Only the response for the batch's last path closes the dialog. With two gallery
                // picks [a, b], b's response hides it even if a's is still pending.
                if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                    hideProgressDialog();
                }
                // Any HTTP 200 counts as a success path. Result code 1000 only adds a toast.
                if (response.response.code() == 200) {
                    if (1000 == response.result.code) {
                        AlertToast("图片上传成功");
                    }
                    // Each returned image is appended to both links (typed "deposit") and
                    // imgUrlList, so the two lists keep matching indexes.
                    List<SourceImageResult.SourceImage> images = response.result.sourceImages;
                    if (modifyIntentPayInfo.links == null) {
                        modifyIntentPayInfo.links = new ArrayList<>();
                    }
                    if (images != null && images.size() > 0) {
                        for (SourceImageResult.SourceImage image : images) {
                            ModifyIntentPayInfo.links l = new ModifyIntentPayInfo.links();
                            l.name = image.name;
                            l.url = image.url;
                            l.type = "deposit";
                            modifyIntentPayInfo.links.add(l);
                            imgUrlList.add(l.url);
                        }
                    }
                    gridAdapter.notifyDataSetChanged();
                    // Clears the pending camera path so a later camera result with no new shot is
                    // ignored.
                    mCameraPicPath = "";
                } else {
                    // Non-200 responses only hide the dialog and warn when they belong to the
                    // batch's last path; the image is not added.
                    if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                    // After the last upload of a batch fails the batch list is emptied, so later
                    // callbacks from the same batch no longer match its last entry.
                    paths.clear();
                }
            }
        });
    }


    //调用修改意向金接口，修改意向金信息
    private void updateIntentPayInfo() {
        showProgressDialog();

        // Sends the whole modifyIntentPayInfo, including fields the user did not edit.
        trackRequest.updateIntentPay(modifyIntentPayInfo, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Result 1000 sets result code 10 and closes the screen. Result 1001 only shows
                // the server message. Any other result under HTTP 200 leaves the screen as it is.
                if (response.response.code() == 200) {
                    if (1000 == response.result.code) {
                        AlertToast(response.result.message);
                        setResult(10);
                        finish();
                    }
                    if (1001 == response.result.code) {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("更新失败");
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals that exact network message; any
                // other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit of a watched field, and also when the date picker or house picker
        // calls setText on a watched TextView.
        canSave();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void showImageEntranceWindow() {
        // The popup and its click handlers are created once; later calls go straight to
        // showAtLocation.
        if (popWindow == null) {
            View view = View.inflate(this, R.layout.popwin_avatar, null);
            ((TextView) view.findViewById(R.id.camera))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The camera needs mounted external storage, because the shot is
                            // written to a file under BASE_IMAGE_CACHE.
                            if (Environment.MEDIA_MOUNTED.equals(Environment
                                    .getExternalStorageState())) {
                                String sdCardDir = CommonParameter.BASE_IMAGE_CACHE;

                                File file = new File(sdCardDir);
                                if (!file.exists()) {
                                    // If the cache folder cannot be created, the handler returns
                                    // before any dismiss, so the popup stays open and no camera is
                                    // started.
                                    boolean mk = file.mkdirs();
                                    if (!mk)
                                        return;
                                }
                                // The current time in milliseconds names the file, so each shot
                                // gets its own path.
                                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE
                                        + System.currentTimeMillis() + ".jpg";
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full image to this file, and
                                // onActivityResult later reads the same path from mCameraPicPath.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                startActivityForResult(intent, PHOTO_CAMARE);
                            } else {
                                AlertToast("SD卡不可用");
                            }
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });
            ((TextView) view.findViewById(R.id.gallery))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImageSelectActivity.class);     //打开多图选择
                            intent.putExtra("show_camera", true);
                            // The picker may return only the remaining slots. With 3 links that is
                            // 100 - 3 = 97.
                            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - modifyIntentPayInfo.links.size());
                            intent.putExtra("select_count_mode", ImageSelectActivity.MODE_MULTI);
                            startActivityForResult(intent, IMAGE_SELECTOR);
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });
            ((TextView) view.findViewById(R.id.cancle))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            // The popup fills the screen. The view_blank area around the buttons dismisses it when
            // tapped.
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置PopupWindow可获得焦点
            popWindow.setFocusable(true);
            // 设置PopupWindow的动画
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        // Anchored to the decor view at the bottom center of the window.
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    class TablePhotoGridAdapter extends BaseAdapter {
        private ArrayList<String> imageUrls;

        public TablePhotoGridAdapter(List<String> imageUrls) {
            // The cast means the caller must pass an ArrayList; imgUrlList is one. The list is
            // shared, not copied.
            this.imageUrls = (ArrayList<String>) imageUrls;
        }

        @Override
        public int getCount() {
            // One extra cell for the upload tile. With 3 URLs the count is 4, and position 3 is
            // the tile.
            return imageUrls.size() + 1;
        }

        @Override
        public Object getItem(int location) {
            // The trailing upload tile has no URL, so its item is null.
            if (location > imageUrls.size() - 1)
                return null;
            return imageUrls.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (getLayoutInflater()).inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A cell is bound only when the parent's current child count equals its position;
            // otherwise the view is returned without changes.
            if (parent.getChildCount() == position) {
                if (position == imageUrls.size()) {
                    holder.imgDelete.setVisibility(View.GONE);
                    holder.imgPhoto.setImageResource(R.mipmap.upload);
                    holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked against the cap here, so the popup is never offered once 100
                            // images are attached.
                            if (imageUrls.size() == MAX_TABLE_PHOTO_NUM) {
                                AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                                return;
                            }
                            showImageEntranceWindow();
                        }
                    });
                } else {
                    holder.imgDelete.setVisibility(View.VISIBLE);

                    holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("view", "" + position); //　查看大图
                            Intent intent = new Intent(mContext, KeyImgActivty.class);
                            // The viewer gets the whole URL list and the tapped index.
                            intent.putStringArrayListExtra("url", imageUrls);
                            intent.putExtra("pos", position);
                            startActivity(intent);
                        }
                    });
                    holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeImgDiolog(position, imageUrls);    //删除图片
                        }
                    });
                    // Loads through the shared ImageLoader singleton with the placeholder options
                    // built in init.
                    ImageLoader.getInstance().displayImage(imageUrls.get(position), holder.imgPhoto, mImageOptions);
                    LogUtil.i("url", imageUrls.get(position));
                }

            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }

    //移除图片
    private void removeImgDiolog(final int position, final ArrayList<String> imageUrls) {
        // On confirm, the same index is removed from imgUrlList and from
        // modifyIntentPayInfo.links. This keeps both lists matching only while they held the same
        // images in the same order.
        showDialog("提示", "确定删除图片", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                imageUrls.remove(position);
                modifyIntentPayInfo.links.remove(position);
                gridAdapter.notifyDataSetChanged();
                hideDialog();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideDialog();
            }
        }, true);
    }
    //**********************************时间选择**********************************************

    private void showTimePicker(final View v) {
        // The picker allows seventy years back to ten years ahead of now and opens at the current
        // time.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -70);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 10);
        new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // Only the date is kept, formatted as year-month-day with dashes. Hour and minute
                // labels are set but Type.YEAR_MONTH_DAY picks the day only.
                String timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                LogUtil.i("timeString", timeString);
                if (!TextUtils.isEmpty(timeString)) {
                    ((TextView) v).setText(timeString);
                    // The date is stored in the entity here, which is why checkAndSave only checks
                    // that the two date fields are non-empty.
                    switch (v.getId()) {
                        case R.id.intentDate:
                            modifyIntentPayInfo.proposal_at = timeString;
                            break;
                        case R.id.acceptDate:
                            modifyIntentPayInfo.fixed_at = timeString;
                            break;
                    }
                }
            }
        }).setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(minDate.getTimeInMillis())
                .setMaxMillseconds(maxDate.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build().show(getSupportFragmentManager(), "mDialogAll");
    }

    //**********************************提交保存**********************************************
    private void checkAndSave() {
        // Checks run in form order and stop at the first empty required field. Values already
        // copied, such as the deposit, stay in the entity, and the next save overwrites them.
        if (TextUtils.isEmpty(intentMoney.getText())) {
            AlertToast("意向金额不能为空");
            return;
        } else {
            // A value that is only spaces passes the empty check but is saved as an empty string
            // after trim.
            modifyIntentPayInfo.deposit = intentMoney.getText().toString().trim();
        }
        if (TextUtils.isEmpty(intentPrice.getText())) {
            AlertToast("意向成交价不能为空");
            return;
        } else {
            modifyIntentPayInfo.price = intentPrice.getText().toString().trim();
        }
        if (TextUtils.isEmpty(tickNum.getText())) {
            // An empty ticket number is sent as null, not as an empty string.
            modifyIntentPayInfo.bill_no = null;
        } else {
            modifyIntentPayInfo.bill_no = tickNum.getText().toString().trim();
        }
        // The date texts are not copied here; fixed_at and proposal_at come from fillData or the
        // date picker.
        if (TextUtils.isEmpty(acceptDate.getText())) {
            AlertToast("收款日期不能为空");
            return;
        }
        if (TextUtils.isEmpty(intentDate.getText())) {
            AlertToast("意向金成交日不能为空");
            return;
        }
        // An empty description is sent as "" and never as null.
        if (!TextUtils.isEmpty(content.getText())) {
            modifyIntentPayInfo.description = content.getText().toString().trim();
        } else {
            modifyIntentPayInfo.description = "";
        }
        if (TextUtils.isEmpty(houseNum.getText())) {
            AlertToast("房源编号不能为空");
            return;
        }
        // The request is sent only after every required field has passed.
        updateIntentPayInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAMARE:
                // resultCode is not checked. An empty path means no pending shot, and a shot that
                // was never written stops at the compress or exists check.
                if (mCameraPicPath.equals("")) {
                    return;
                }
                // The shot is compressed in place, with the same path given as source and target.
                // A false return drops the shot without uploading it.
                if (!PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                    return;
                }
                File file = new File(mCameraPicPath);
                if (!file.exists()) {
                    return;
                }
                // A camera batch holds one path, so that upload's response is the batch's last and
                // hides the dialog.
                if (paths != null) {
                    paths.clear();
                    paths.add(mCameraPicPath);
                }
                showProgressDialog("上传图片中");
                upLoadProtocolImage(mCameraPicPath);
                break;
            case IMAGE_SELECTOR:
                if (data == null) return;
                // The picker's list replaces paths and becomes the new batch. Its last entry
                // decides which response closes the dialog.
                paths = data.getStringArrayListExtra("select_result");   //上传modifyIntentPayInfo.links地址
                if (paths != null && paths.size() > 0) {
                    showProgressDialog("上传图片中");
                    // Every non-null path is uploaded at once; responses may arrive in any order.
                    for (String path : paths) {
                        if (path != null)
                            upLoadProtocolImage(path);
                    }
                }
                break;
            case RESULT_CODE_HOUSE:
                if (data == null) {
                    return;
                }
                String uuid = data.getStringExtra("uuid");
                String userName = data.getStringExtra("userName");
                // When no "id" extra is present, id is 0.
                int id = data.getIntExtra("id", 0);
                // source_id is replaced only when a house number came back. The owner name is set
                // or cleared either way.
                if (!TextUtils.isEmpty(uuid)) {
                    houseNum.setText(uuid + "");
                    modifyIntentPayInfo.source_id = id;
                }
                if (!TextUtils.isEmpty(userName)) {
                    hostName.setText(userName);
                } else {
                    hostName.setText("");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_mothed:
                // A tap while options are still null starts a new fetch and shows nothing. The
                // user must tap again once it has arrived.
                if (payment_method == null) {
                    getPayMethodOptions();
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.toDate1:
                showTimePicker(acceptDate);
                break;
            case R.id.toDate2:
                showTimePicker(intentDate);
                break;
            case R.id.toHouseDetails:
                // The picked house returns through onActivityResult under RESULT_CODE_HOUSE.
                this.startActivityForResult(new Intent(this, HouseDictionaryActivity.class), RESULT_CODE_HOUSE);
                break;
            case R.id.save:
                checkAndSave();
                break;

        }
    }

    //获取交付方式选项
    private void getPayMethodOptions() {
        // payment_method is assigned only on HTTP 200. On failure or any other status it stays
        // null.
        showProgressDialog();
        new IntentMoneyRequest(this).getEarnestCommon(EarnestOptions.class, new OkHttpCallback<EarnestOptions>() {

            @Override
            public void onResponse(HttpResponse<EarnestOptions> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    payment_method = response.result.payment_method;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.pay_mothed:
                mOptionsDialog.setTitle("请选择支付方式");
                // Single choice, as the dialog defines it.
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // The options and the tapped view are handed to the dialog, and onSelect later
                // receives a view to fill.
                mOptionsDialog.setOptionData(payment_method, v);
                break;
        }
    }

    /**
     * Tracks the same five required fields as checkAndSave, with the ticket number and description
     * left optional. It only changes the save button's color; the button stays clickable.
     */
    private void canSave() {
        boolean ok = true;
        if (!TextUtils.isEmpty(intentMoney.getText())) {
            ok = true;
        } else {
            ok = false;
        }
        if (TextUtils.isEmpty(intentPrice.getText())) {
            if (ok) {
                ok = false;
            }
        }
        if (TextUtils.isEmpty(acceptDate.getText())) {
            if (ok) {
                ok = false;
            }
        }
        if (TextUtils.isEmpty(intentDate.getText())) {
            if (ok) {
                ok = false;
            }
        }
        if (TextUtils.isEmpty(houseNum.getText())) {
            if (ok) {
                ok = false;
            }
        }
        // Green when every required field has text and gray otherwise. checkAndSave still does the
        // real validation.
        if (ok) {
            save.setBackgroundResource(R.drawable.rect_grenn_fill);
        } else {
            save.setBackgroundResource(R.drawable.rect_gray_fill);
        }
    }

    private void setOptionsValues(View v, List<String> ids) {
        switch (v.getId()) {
            case R.id.pay_mothed:
                if (modifyIntentPayInfo == null) {
                    return;
                }
                // The dialog is in single-choice mode, so the first entry is the selected payment
                // method.
                modifyIntentPayInfo.payment_method = (ids.get(0));
                break;
        }
    }
}
