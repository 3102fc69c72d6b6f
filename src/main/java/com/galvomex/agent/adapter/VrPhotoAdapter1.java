/*
 * Shows a list of image paths as rows with a thumbnail, a selection mark and a label, and keeps a
 * second list holding the selected paths. updateUI(pos) toggles one row, and updateUI(-1) or
 * clearSelect empties the selection. Each of these calls notifyDataSetChanged, so getView redraws
 * every mark from selectDatas.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VrPhotoAdapter1 extends BaseListAdapter {
    /**
     * 数据
     */
    public List<String> mDatas;
    private int mUpdatePos = -1;// 记住要更新的position

    /**
     * Selected paths. Each path appears at most once, because updateUI removes a path that is
     * already present instead of adding it again.
     */
    public List<String> selectDatas;
    /**
     * 屏幕宽高
     */
    final int mGridWidth, mGridHeigth;

    protected Context mContext;

    private boolean isEdit;//编辑状态(复选框)
    private String title;
    private String name;

    /**
     * Keeps the same list object the base adapter gets, so later changes to it show after a
     * refresh. The grid sizes come from the display: its full width and a fifth of its height, so
     * a 1080×1920 screen gives 1080 and 384.
     */
    public VrPhotoAdapter1(Context context, List datas,String title,String name) {
        super(context, datas);
        this.mContext = context;
        this.mDatas=datas;
        selectDatas = new ArrayList<String>();


        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width;
        int height;
        // getSize(Point) needs API 13; older systems fall back to the deprecated getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        }
        this.title=title;
        this.name=name;
        mGridWidth = width;
        mGridHeigth = height / 5;
    }

    /**
     * 删除、添加图片 刷新图片
     *
     */
    @Override
    public void updateUI(int pos) {

        // A position past the end is ignored. On an empty list -1 still passes, because size()-1
        // is also -1.
        if (pos > mDatas.size() - 1) {
            return;
        }

        if (pos == -1) {// 清除记录的图片，刷新界面
            selectDatas.clear();
        } else {
            // Toggles by path rather than by position, so two rows with the same path share one
            // selection state.
            String picPath = mDatas.get(pos);
            if (!selectDatas.contains(picPath)) { // 如果该图片已经不存在集合中，则添加进去
                selectDatas.add(picPath);
            } else { // 否则清除选择
                selectDatas.remove(picPath);
            }
        }

        this.notifyDataSetChanged();
    }


    public void setEdit(boolean edit) {
        this.isEdit = edit;
    }

    public List<String> getDatas() {
        return mDatas;
    }

    public List<String> getSelectedDatas() {
        return selectDatas;
    }

    /**
     * 刷新图片
     */
    public void clearSelect() {
        selectDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated once, and xUtils fills the holder fields from their @ViewInject
        // ids; a reused row takes the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = (LayoutInflater.from(mContext).inflate(
                    R.layout.item_vr_photo1, null));
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String picPath = mDatas.get(position);

        final File file = new File(picPath);
        // A path with no file on disk shows the error drawable, also through Glide, so that a
        // reused row drops its earlier load.
        if(file.exists()){
            Glide.with(mContext).load(file).into(holder.image);
        }else {
            Glide.with(mContext).load(R.drawable.mis_default_error).into(holder.image);
        }
        holder.line.setBackgroundResource(R.drawable.bg_listitem);

        // Both branches set the mark, because a reused row still shows the previous row's state.
        if (selectDatas.contains(picPath)) {
            holder.indicator.setImageResource(R.mipmap.mis_btn_selected);
        } else {
            holder.indicator.setImageResource(R.mipmap.mis_btn_unselected);
        }
        holder.text.setText(getFileName(picPath));

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.line)
        LinearLayout line;
        @ViewInject(R.id.checkmark)
        ImageView indicator;
        @ViewInject(R.id.text)
        TextView text;
    }

    /**
     * Builds the label from the lowercased last path segment: everything from its first underscore
     * on is appended to name, then every underscore becomes a space. For name "room" and path
     * "/sd/IMG_01_A.JPG" the segment is "img_01_a.jpg" and the label is "room 01 a.jpg". A path
     * ending in "/" returns the empty segment, and an empty path is returned unchanged.
     */
    private String getFileName(String path){
        if(!TextUtils.isEmpty(path)){
            String lastName=path.substring(path.lastIndexOf("/")+1,path.length()).toLowerCase();
            if(!TextUtils.isEmpty(lastName)){
                String suffix=lastName.substring(lastName.indexOf("_"),lastName.length());
                String fileName=name+suffix;
                if(!TextUtils.isEmpty(fileName)){
                    fileName=fileName.replace("_", " ");
                }
                return fileName;
            }
            return lastName;
        }
        return path;
    }

}
