package com.galvomex.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvomex.agent.R;
import com.galvomex.agent.adapter.BaseListAdapter;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.entity.AgenciesBean;
import com.galvomex.agent.entity.PaymentsBean;
import com.galvomex.agent.entity.UploadBargainImageResult;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModifyBarginActivity extends BaseActivity{
  @ViewInject(R.id.tcha)
  TextView cha;
  private String id;
  @ViewInject(R.id.layout)
  View layout;
  @ViewInject(R.id.tpaid)
  TextView paid;
  PopupWindow popWindow;
  @ViewInject(R.id.treceive)
  TextView receive;
  @ViewInject(R.id.ttype)
  TextView type;
 

  public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();//拍摄照片
  public List<AgenciesBean> fees = new ArrayList<>();//服务费信息
  public List<PaymentsBean> recpaids = new ArrayList<>();//收支信息
  
  private String mCameraPicPath;  // 拍照图片路径
 
  private ArrayList<String> feetypes = new ArrayList<>();//服务费类型数据
  private ArrayList<String> recpaidtypes = new ArrayList<>();//总收支类型

  private List<String> alreadyFeeTypes = new ArrayList<>();
  private List<String> alreadyRecpaidTypes = new ArrayList<>();

  /**
   * Two decimals with no grouping. For example, "1234.5" shows as "1234.50" and "0.5" as "0.50".
   */
  private DecimalFormat fnum = new DecimalFormat("##0.00");//保留两位小数

  class BargainFeeAdapter extends BaseListAdapter<AgenciesBean> {
    ViewHolder viewHolder;
    private int mPosition = 0;//视图的位置

    public BargainFeeAdapter(Context context) {
      super(context, fees);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      if (view == null) {
        viewHolder = new ViewHolder();
        view = getLayoutInflater().inflate(R.layout.item_cost_detail1, null);
        x.view().inject(viewHolder, view);
        view.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) view.getTag();
      }

      if (!TextUtils.isEmpty(fees.get(position).type)) {
        viewHolder.type.setText(fees.get(position).type);
      } else {
        viewHolder.type.setText("");
      }

      // A non-empty commission must parse as a number, or Double.parseDouble throws
      // NumberFormatException. An empty one shows as blank.
      if (!TextUtils.isEmpty(fees.get(position).commission)) {
        viewHolder.money.setText(fnum.format(Double.parseDouble(fees.get(position).commission)));
      } else {
        viewHolder.money.setText("");
      }

      if (mDatas.get(position).if_edit) {
        viewHolder.edit.setVisibility(View.VISIBLE);
      } else {
        viewHolder.edit.setVisibility(View.GONE);
      }

      if (mDatas.get(position).if_delete) {
        viewHolder.delete.setVisibility(View.VISIBLE);
      } else {
        viewHolder.delete.setVisibility(View.GONE);
      }
      viewHolder.edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setClass(ModifyBarginActivity.this, ModifyAddFeeActivity.class);
          intent.putExtra("type", "modify");
          intent.putExtra("feetype",fees.get(position).type);
          intent.putExtra("money",fees.get(position).commission);
          intent.putExtra("feetypes",feetypes);
          // The cast holds only while alreadyFeeTypes stays an ArrayList, as it is created.
          // putStringArrayListExtra accepts nothing else.
          intent.putStringArrayListExtra("alreadyFeeTypes",(ArrayList<String>) alreadyFeeTypes);
          setPosition(position);
          // Request code 12 marks a fee edit when the result comes back.
          startActivityForResult(intent, 12);
        }
      });
      viewHolder.delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Frees this type so it can be picked again. Only the first matching entry is removed.
          alreadyFeeTypes.remove(mDatas.get(position).type);
          fees.remove(position);
          // Called after the row is removed, so the recalculation sees the shortened list.
          initDistrMoney();
          initTotalRecPay();
          notifyDataSetChanged();
        }
      });
      return view;
    }

    @Override
    public int getCount() {
      return fees.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public void updateUI(int position) {

    }

    class ViewHolder {
      @ViewInject(R.id.type)
      public TextView type;
      @ViewInject(R.id.money)
      public TextView money;
      @ViewInject(R.id.edit)
      public TextView edit;
      @ViewInject(R.id.delete)
      public TextView delete;
    }
  }

  class BargainRecPaidAdapter extends BaseListAdapter<PaymentsBean> {
    ViewHolder viewHolder;

    public BargainRecPaidAdapter (Context context) {
      super(context, recpaids);
    }

    @Override
    public View getView( final int position, View view, ViewGroup parent) {
      if(view == null){
        viewHolder= new ViewHolder();
        view=LayoutInflater.from(mContext).inflate(R.layout.item_cost_detail2, null);
        x.view().inject(viewHolder,view);
        view.setTag(viewHolder);
      }else{
        viewHolder = (ViewHolder) view.getTag();
      }

      if(!TextUtils.isEmpty(mDatas.get(position).type)){
        viewHolder.type.setText(mDatas.get(position).type);
      }else{
        viewHolder.type.setText("");
      }

      if(!TextUtils.isEmpty(mDatas.get(position).receivable_commission)){
        viewHolder.receive.setText(fnum.format(Double.parseDouble(mDatas.get(position).receivable_commission)));
      }else{
        viewHolder.receive.setText("");
      }

      if(!TextUtils.isEmpty(mDatas.get(position).paid_commission)){
        viewHolder.paid.setText(fnum.format(Double.parseDouble(mDatas.get(position).paid_commission)));
      }else{
        viewHolder.paid.setText("");
      }

      // The difference needs both amounts; if either is missing the cell stays blank. For example,
      // 500 receivable and 120.5 paid show "379.50".
      if(!TextUtils.isEmpty(mDatas.get(position).receivable_commission) 
          && !TextUtils.isEmpty(mDatas.get(position).paid_commission)){
        viewHolder.cha.setText((fnum.format(Double.parseDouble(mDatas.get(position).receivable_commission)
            -Double.parseDouble(mDatas.get(position).paid_commission)))+"");
      }else{
        viewHolder.cha.setText("");
      }

      if (mDatas.get(position).if_edit) {
        viewHolder.edit.setVisibility(View.VISIBLE);
      } else {
        viewHolder.edit.setVisibility(View.GONE);
      }

      if (mDatas.get(position).if_delete) {
        viewHolder.delete.setVisibility(View.VISIBLE);
      } else {
        viewHolder.delete.setVisibility(View.GONE);
      }
      viewHolder.edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setClass(ModifyBarginActivity.this, ModifyAddRecPaidActivity.class);
          intent.putExtra("type", "modify");
          intent.putExtra("recpaidtype",mDatas.get(position).type);
          intent.putExtra("recmoney",mDatas.get(position).receivable_commission);
          intent.putExtra("paidmoney",mDatas.get(position).paid_commission);
          intent.putExtra("recpaidtypes",recpaidtypes);
          // Same rule as for fees: the cast needs alreadyRecpaidTypes to remain an ArrayList.
          intent.putStringArrayListExtra("alreadyRecpaidTypes",(ArrayList<String>) alreadyRecpaidTypes);
          setPosition(position);
          // Request code 14 marks an income/expense edit when the result comes back.
          startActivityForResult(intent, 14);
        }
      });
      viewHolder.delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Frees the type before the row goes, while mDatas.get(position) still points at it.
          alreadyRecpaidTypes.remove(mDatas.get(position).type);
          mDatas.remove(position);
          initDistrMoney();
          initTotalRecPay();
          notifyDataSetChanged();
        }
      });
      return view;
    }

    @Override
    public void updateUI(int position) {

    }

    class ViewHolder{
      @ViewInject(R.id.type)
      TextView type;
      @ViewInject(R.id.receive)
      TextView receive;
      @ViewInject(R.id.paid)
      TextView paid;
      @ViewInject(R.id.cha)
      TextView cha;
      @ViewInject(R.id.edit)
      public TextView edit;
      @ViewInject(R.id.delete)
      public TextView delete;
    }
  }

  /**
   * 拍照上传适配器
   */
  class BargainPhotoGridAdapter extends BaseAdapter {

    public BargainPhotoGridAdapter() {
      // sk_pic is public and can be reassigned, so null is replaced with an empty list before
      // getCount reads its size.
      if (sk_pic == null) {
        sk_pic = new ArrayList<UploadBargainImageResult.Image>();
      }
    }

    @Override
    public int getCount() {
      // Up to 10 photos. Below 10 there is one extra cell for the add tile: 3 photos give 4 cells.
      // At 10 the add tile disappears.
      if (sk_pic.size() >= 10) {
        return 10;
      } else {
        return sk_pic.size() + 1;
      }
    }

    @Override
    public Object getItem(int position) {
      // The add tile has no photo behind it, so its position returns null.
      if (position > sk_pic.size() - 1) {
        return null;
      }
      return sk_pic.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // A fresh row is inflated on every call, so the holder and listeners always belong to this
      // position.
      ViewHolder holder = new ViewHolder();
      //填充条目布局
      View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
      //进行注解，将view和类绑定在一起
      x.view().inject(holder, view);
      //判断当前位置是否超出数量
      if (position == sk_pic.size()) {//超出数量设置为加号
        holder.imgPhoto.setImageResource(R.mipmap.upload);
        //不显示删除操作
        holder.imgDelete.setVisibility(View.GONE);
        //设置点击监听事件->点击弹出"拍照/相册"选择对话框
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Matches the 10-photo limit in getCount.
            if(sk_pic.size() == 10) {
              AlertToast(getString(R.string.max_photo_num, 10));
              return;
            }
            showImageEntranceWindow();
          }
        });
        view.setTag(holder);
      } else {
        UploadBargainImageResult.Image image = sk_pic.get(position);
        //显示
        Glide.with(ModifyBarginActivity.this).load(image.link).into(holder.imgPhoto);
        //显示删除
        holder.imgDelete.setVisibility(View.VISIBLE);
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ArrayList<String> list = new ArrayList<String>();
            for (UploadBargainImageResult.Image i : sk_pic) {
              list.add(i.link);
            }
            //弹出图片预览
            Intent intent = new Intent(mContext, KeyImgActivty.class);
            // All links are passed with the tapped index so the preview opens on this photo.
            intent.putStringArrayListExtra("url", list);
            intent.putExtra("pos", position);
            startActivity(intent);
          }
        });
      }
      // On the add tile the delete icon is GONE, so this only fires for real photos. There
      // sk_pic.get(position) would be out of range.
      holder.imgDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(TextUtils.isEmpty(sk_pic.get(position).id)) {
            sk_pic.remove(position);
            notifyDataSetChanged();
          } else {
            sk_pic.remove(position);
            notifyDataSetChanged();
          }
        }
      });
      return view;
    }

    /**
     * 弹出图片选择类型对话框
     */
    private void showImageEntranceWindow() {
      // The window and its listeners are built once and reused on later taps.
      if (popWindow == null) {
        View view = View.inflate(ModifyBarginActivity.this, R.layout.popwin_avatar, null);
        ((TextView) view.findViewById(R.id.camera)).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                  // The window is still dismissed below when storage is missing.
                  AlertToast("SD卡不可用");
                } else {
                  // 目录不存在，需要创建
                  String  directPath = CommonParameter.BASE_IMAGE_CACHE;
                  File directPathFl = new File(directPath);
                  if (!directPathFl.exists()) {
                    // If the folder cannot be created, nothing is launched and the window stays
                    // open.
                    if (!directPathFl.mkdirs()) return;
                  }
                  // 生成图片文件名
                  mCameraPicPath =  CommonParameter.BASE_IMAGE_CACHE
                      + System.currentTimeMillis()+".jpg";
                  Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                  // The camera writes the picture to this file. mCameraPicPath keeps the path
                  // after this click returns.
                  cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                  cameraintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                  // Request code 3 marks a camera result.
                  startActivityForResult(cameraintent, 3);
                }
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });

        //点击从相册获取
        ((TextView) view.findViewById(R.id.gallery)).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent selectImgIt = new Intent(mContext, ImageSelectActivity.class);
                selectImgIt.putExtra("show_camera", true);
                // Only the remaining slots may be chosen. With 4 photos, at most 6 more.
                selectImgIt.putExtra("max_select_count", 10 - sk_pic.size());
                selectImgIt.putExtra("select_count_mode", 1);
                // Request code 5 marks a gallery selection.
                startActivityForResult(selectImgIt, 5);
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });
        ((TextView) view.findViewById(R.id.cancle)).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });
        //中间空白处点击退出
        view.findViewById(R.id.view_blank).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (popWindow != null && popWindow.isShowing()) popWindow.dismiss();
              }
            });
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable, here transparent, lets the window close on outside touches.
        // Focusable lets the back key close it.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.AnimationPop);

      }

      // Full-screen window anchored at the bottom of the decor view. The blank area in the layout
      // closes it.
      popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 用来绑定视图与类对象
     */
    class ViewHolder {
      @ViewInject(R.id.txt_cover)
      public TextView txtCover;
      @ViewInject(R.id.delete)
      public ImageView imgDelete;
      @ViewInject(R.id.imgView_photo)
      public ImageView imgPhoto;
    }
  }
}
