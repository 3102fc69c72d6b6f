/*
 * Lets the user pick images from a MultiImageSelectorFragment grid and returns their paths to the
 * caller as the EXTRA_RESULT string list. init reads the caller's extras, configures and adds the
 * fragment, and in multi mode seeds the selection from EXTRA_DEFAULT_SELECTED_LIST. The fragment's
 * callbacks add or remove paths in resultList and refresh the counter text. Confirming, or taking
 * a camera shot, starts processImages, which compresses each chosen file into the image cache in
 * the background before finishing with RESULT_OK. Single mode skips compression and returns the
 * one tapped path at once.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.utils.FileUtil;
import com.galvomex.agent.utils.PictureUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ImageSelectActivity extends BaseActivity implements MultiImageSelectorFragment.Callback{

    /**
     * Limit used when the caller passes no EXTRA_SELECT_COUNT.
     */
    private static final int DEFAULT_IMAGE_SIZE = 6;
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    @ViewInject(R.id.txt_notice)
    TextView mNoticeTxt;
    @ViewInject(R.id.txt_conform)
    TextView mConfirmTxt;
    @ViewInject(R.id.layout_option)
    View mOptionView;

    /**
     * Shared by every fragment callback and by the background task in processImages; init may
     * replace it with the caller's preselected list.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * A value of zero or less means no limit; init, updateDoneText and onCameraShot each check for
     * this.
     */
    private int mDefaultCount = DEFAULT_IMAGE_SIZE;
    private Intent mResultData = new Intent();

    @Event(type = View.OnClickListener.class, value = {R.id.txt_conform})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_conform:
                // With nothing selected the result is set to cancelled, but the screen stays open
                // so the user can still pick.
                if (resultList != null && resultList.size() > 0) {
                    processImages();
                } else {
                    setResult(RESULT_CANCELED);
                    AlertToast("未选择图片");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void init() {
        super.init();
        setTitleText("所有图片");
        Intent intent = getIntent();
        // Defaults when extras are absent: a limit of 6, multi mode, and the camera tile shown.
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_IMAGE_SIZE);
        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        boolean isShow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        if (mode == MODE_MULTI) {
            if (intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
                resultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            }
            updateDoneText(resultList);
        } else
            mOptionView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        // A limit of zero or less reaches the fragment as Integer.MAX_VALUE, e.g. -1 becomes
        // 2147483647, which updateDoneText also reads as unlimited.
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount > 0 ? mDefaultCount : Integer.MAX_VALUE);
        bundle.putInt(EXTRA_SELECT_MODE, mode);
        bundle.putBoolean(EXTRA_SHOW_CAMERA, isShow);
        getSupportFragmentManager().beginTransaction().add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle)).commit();
    }

    @Override
    public void onSingleImageSelected(String path) {
        Intent intent = new Intent();
        // Preselected paths load only in multi mode, so here the list gets just this one path,
        // which is returned uncompressed.
        resultList.add(path);
        intent.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onImageSelected(String path) {
        // Skips duplicates, so a path that arrived through the default list is not added twice.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        updateDoneText(resultList);
    }

    @Override
    public void onImageUnselected(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        }
        updateDoneText(resultList);
    }

    @Override
    public void onCameraShot(File imageFile) {
        if (imageFile != null) {
            // Checked only for a positive limit: with limit 6 and 6 paths already chosen, the shot
            // is refused and not added.
            if(mDefaultCount > 0 && resultList.size() >= mDefaultCount){
                AlertToast("已经达到最大选择数量");
                return;
            }
            // Asks the media scanner to index the new file so it appears in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            resultList.add(imageFile.getAbsolutePath());
            // A camera shot ends selection at once and returns it with everything chosen so far.
            processImages();
        }
    }

    private void updateDoneText(ArrayList<String> resultList) {
        int size = 0;
        if (resultList != null && resultList.size() > 0) {
            size = resultList.size();
        }
        // With limit 6 and 2 chosen, the limited text gets 2 and 4 remaining.
        if(mDefaultCount <= 0 || mDefaultCount == Integer.MAX_VALUE){
            mNoticeTxt.setText(getString(R.string.image_selector_notice_no_limit, size));
        }else{
            mNoticeTxt.setText(getString(R.string.image_selector_notice, size, mDefaultCount - size));
        }
    }

    private void processImages(){
        // The progress dialog shows on the UI thread before the loop; onPostExecute hides it and
        // returns the list, whose entries may now point to cache files.
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected void onPreExecute() {
                showProgressDialog();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideProgressDialog();
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_RESULT, resultList);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected Void doInBackground(Void... params) {
                for (int i=0;i<resultList.size();i++){
                    String src = resultList.get(i);
                    String tmp = CommonParameter.BASE_IMAGE_CACHE + i + "_" + FileUtil.getFileName(src);
                    // If compression returns false, the entry keeps its source path, so the result
                    // can mix cached copies and original files. Each copy is named after its
                    // position in the list and the source's file name.
                    if(PictureUtils.compressBitmap(src,tmp,300,1280,960))
                        resultList.set(i,tmp);
                }
                return null;
            }
        }.execute();
    }

}
