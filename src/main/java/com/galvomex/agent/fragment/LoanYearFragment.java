/*
 * Shows a dialog pinned to the bottom of the screen that lists loan terms from 1年 to 30年 and
 * reports the chosen number of years through GListener. onCreateDialog builds the dialog, fills
 * lists and hands it to DongtaiAdapter. A tap on a row parses its text into an int, passes it to
 * setCanshu with type 1 and closes the dialog, while tv_cancel only closes it. setSelectYear and
 * setgListener must be called before the rows are drawn for the highlight and the callback to take
 * effect.
 */
package com.galvomex.agent.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvomex.agent.R;

import java.util.ArrayList;
import java.util.List;

public class LoanYearFragment extends DialogFragment implements View.OnClickListener{
    View view;
    LinearLayout linearLayout;
    /**
     * Optional receiver; with none set, a row tap still closes the dialog but the choice is lost.
     */
    GListener gListener;
    Dialog dialog;
    private ListView listView;
    private List<String> lists = new ArrayList<>();
    /**
     * Matched against row text such as "5年", so it must use the same form for a row to be
     * highlighted.
     */
    private String mSelcetYear;

    public LoanYearFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is kept in a field so the cancel button and the row clicks can dismiss it.
        dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fagment_sfbl);
        dialog.setCanceledOnTouchOutside(true);
        Log.d("devlog","onCreateDialog");
        //获取弹窗的窗体
        Window dialogWindow = dialog.getWindow();
        //获取窗体的布局参数
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Bottom gravity with full width makes the dialog span the screen edge to edge along the
        // bottom.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(layoutParams);
        listView = dialog.findViewById(R.id.list_sfbl);
        // Produces "1年" through "30年", the only texts the click parser below has to handle.
        for (int i = 0; i < 30; i++) {
            lists.add((i + 1) + "年");
        }
        DongtaiAdapter  dongtaiAdapter = new DongtaiAdapter(getActivity(), lists);
        listView.setAdapter(dongtaiAdapter);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);//取消按钮
        cancel.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
    public void setSelectYear(String str){
        mSelcetYear = str;
    }
    interface GListener{
        void setCanshu(int type, int year);
    }
    public void setgListener(GListener listener){
        gListener = listener;
    }
    public class DongtaiAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> dongtais = new ArrayList<>();
        Context  context ;
        private  class ViewHolder {
            TextView text;
        }
        public DongtaiAdapter(Context context, List array) {
            this.dongtais = array;
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return this.dongtais.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.item_year, null);
                viewHolder = new ViewHolder();
                viewHolder.text = convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String dongtai = dongtais.get(position);
            viewHolder.text.setText(dongtai);
            Log.d("devlog","mSelcetYear="+mSelcetYear+"dongtai="+dongtai);
            // With no selected year, colours are not set here, so each row keeps its current
            // colour.
            if (mSelcetYear!=null){
                if (mSelcetYear.equals(dongtai)){
                    viewHolder.text.setTextColor(getResources().getColor(R.color.colorAccent));
                }else {
                    viewHolder.text.setTextColor(getResources().getColor(R.color.black));
                }
            }

            viewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView t = (TextView)v;
                    String s = t.getText().toString();
                    int d;
                    // Rows have two digits plus 年 (length 3) or one digit plus 年 (length 2).
                    // Example: "12年" gives 12 and "5年" gives 5.
                    if (s.length()==3){
                        d = Integer.parseInt(s.substring(0,2));
                    }else {
                        d = Integer.parseInt(s.substring(0,1));
                    }
                    if (gListener != null) {
                        gListener.setCanshu(1,d);
                    }
                    // The dialog closes after every row tap, whether or not a listener was
                    // notified.
                    dialog.dismiss();
                }
            });
            return convertView;
        }
    }
}
