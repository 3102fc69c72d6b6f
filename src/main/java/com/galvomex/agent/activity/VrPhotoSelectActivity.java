/*
 * Lists the image files in the shared image cache directory whose paths contain the title passed
 * in the launch intent, sorted by path in descending order. The user can pick one of them or
 * delete several. init scans the directory and hands the paths to the adapter, which holds all
 * selection state. The title-bar right button switches the adapter between pick mode, where the
 * confirm button shows, and edit mode, where the delete button shows. Confirm returns the single
 * selected path to the caller with result code 1 and closes the screen. Delete removes the chosen
 * files from disk after a confirmation dialog and takes them out of the adapter's data.
 */
package com.galvomex.agent.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.adapter.VrPhotoAdapter1;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.utils.CustomDialog;
import com.galvomex.agent.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class VrPhotoSelectActivity extends BaseActivity {

    private ListView mShowPathLv;
    /**
     * Owns the selection state and the displayed paths; the item, confirm and delete handlers all
     * read from or write to it.
     */
    private VrPhotoAdapter1 adapter;
    /**
     * Both values come from the launch intent and are passed to the adapter; title also filters
     * which file paths are kept.
     */
    private String title, name;
    /**
     * Holds the first directory scan, which is used only to decide whether to warn that no images
     * were found.
     */
    private List<String> list;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.confirm)
    private TextView confirm;
    /**
     * Shared by the notice dialog and the delete confirmation; each of them builds a new one
     * before showing it.
     */
    private CustomDialog.Builder builder;
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showvr);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选取照片");
        right.setVisibility(View.VISIBLE);
        right.setText("编辑");
        // The intent must carry a title, because the scan calls contains(title) and contains
        // throws on a null argument.
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        mShowPathLv = findViewById(R.id.lv_show_path);
        list = getImagePathFromSD();
        // The warning only informs the user: the screen stays open and the list is shown empty.
        if (list == null || list.size() == 0) {
            showAlernDialog("没有该房间的vr图片");
        }
        // The adapter is built from a second, fresh scan of the directory, not from the list
        // checked above.
        adapter = new VrPhotoAdapter1(VrPhotoSelectActivity.this,
                getImagePathFromSD(), title, name);
        mShowPathLv.setAdapter(adapter);
    }

    private void showAlernDialog(String str) {
        // The dialog cannot be cancelled, so the user must tap its single button, which only
        // dismisses it.
        builder = new CustomDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(str).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mShowPathLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogUtil.i("wangbo", "enter111");
                // Selection is tracked inside the adapter by position; this handler only passes on
                // the tapped row.
                adapter.updateUI(position);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text is the mode flag, so the label must be switched in step
                // with the edit state on every branch.
                if ("编辑".equals(right.getText().toString().trim())) {
                    delete.setVisibility(View.VISIBLE);
                    confirm.setVisibility(View.GONE);
                    adapter.setEdit(true);
                    // Selection is cleared on each mode switch so that picks made for deleting are
                    // not carried over into choosing, and the other way round.
                    adapter.clearSelect();
                    right.setText("取消");

                } else if ("取消".equals(right.getText().toString().trim())) {
                    delete.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    adapter.setEdit(false);
                    adapter.clearSelect();
                    right.setText("编辑");
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one path is required: two or more, or none, each show a toast and leave
                // the screen open.
                List<String> paths = adapter.getSelectedDatas();
                String path = "";
                if (paths != null) {
                    if (paths.size() > 1) {
                        AlertToast("只能选择一张图片");
                        return;
                    }
                    if (paths.size() == 0) {
                        AlertToast("请选择图片");
                        return;
                    }

                }
                path = paths.get(0);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // The caller receives result code 1 and the chosen file path under the "path"
                // extra.
                setResult(1, intent);
                finish();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> paths = adapter.getSelectedDatas();
                final List<String> datas = adapter.getDatas();
                // The confirmation is shown only when something is selected and the adapter has
                // data; otherwise a toast asks the user to select first.
                if (paths != null && paths.size() > 0 && datas != null && datas.size() > 0) {
                    builder = new CustomDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("是否删除所选图片？").setCancelable(false)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A path leaves the adapter's data only when its file existed
                                    // and was actually deleted, so a file that fails to delete
                                    // stays listed.
                                    for (String path : paths) {
                                        File file = new File(path);
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                datas.remove(path);
                                            }
                                        }
                                    }
                                    // The list is redrawn once, after the whole loop, rather than
                                    // once for each removed item.
                                    adapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                } else {
                    AlertToast("请先选择图片！");
                }
            }
        });

    }


    /**
     * 得到图片
     */
    private List<String> getImagePathFromSD() {
        List<String> list = new ArrayList<String>();
        String bimg = CommonParameter.BASE_IMAGE_CACHE;
        Log.i("wangbo", "22=" + bimg);
        File file = new File(bimg);
        // listFiles gives null when the directory is missing or is not a directory; the method
        // then returns an empty list.
        File[] array = file.listFiles();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                File entry = array[i];
                // Both checks must pass: with title "A101", ".../A101_1.jpg" is kept but
                // ".../A101_1.txt" and ".../B202_1.jpg" are not.
                if (checkIsImageFile(entry.getPath()) && entry.getPath().contains(title)) {
                    list.add(entry.getPath());// 图片的路径
                }
            }
        }
        // sort
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // This reverses the natural string order, so "b.jpg" is placed before "a.jpg".
                if (lhs.compareTo(rhs) > 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        return list;
    }

    /**
     * 判断文件是否是图片
     */
    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String path) {
        // The extension is the text after the last dot, lowercased, so "IMG.JPG" matches "jpg".
        // With no dot, lastIndexOf gives -1, the whole lowercased path is compared, and the check
        // fails.
        boolean isImageFile = false;
        // 获取文件的后缀名
        String end = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (end.equals("jpg") || end.equals("png") || end.equals("gif")
                || end.equals("jpeg") || end.equals("bmp")) {
            isImageFile = true;
        }
        return isImageFile;
    }

}
