/*
 * Bottom-anchored dialog fragment that shows six fixed text entries and reports the one tapped.
 * onCreateDialog builds a full-width dialog with a custom style, fills lists and binds it through
 * DongtaiAdapter. Tapping a row passes that row's text to gListener when one is set and then
 * dismisses, while the cancel text only dismisses. Callers register through setgListener, and the
 * listener interface is package-private, so only classes in this package can implement it.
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

public class DaikuanlilvFragment extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    View view;
    private ListView listView;
    private TextView tv_dkfs;
    LinearLayout linearLayout;
    DKLVistener gListener;
    private TextView mTvCancel;
    private List<String> lists = new ArrayList<String>();
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand with a custom style rather than through onCreateView, so
        // every view is looked up on the dialog itself.
        dialog = new Dialog(getActivity(),R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bl);
        dialog.setCanceledOnTouchOutside(true);
        Log.d("devuser","onCreateDialog");
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom gravity with MATCH_PARENT width makes the dialog a full-width sheet along the
        // screen's bottom edge.
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        listView = (ListView) dialog.findViewById(R.id.list_year);
        tv_dkfs = (TextView)dialog.findViewById(R.id.dkfs);
        tv_dkfs.setText("贷款方式");
        lists.add("2015年10月24日基准利率");
        lists.add("2015年10月24日利率下限(7折)");
        lists.add("2015年10月24日利率下限(85折)");
        lists.add("2015年10月24日利率下限(88折)");
        lists.add("2015年10月24日利率下限(9折)");
        lists.add("2015年10月24日利率上限(1.1倍)");

        DongtaiAdapter adapter = new DongtaiAdapter(getActivity(), lists);
        listView.setAdapter(adapter);
        return dialog;
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancel){
           dialog.dismiss();
        }
    }
    public class DongtaiAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;
        private List<String> dongtais = new ArrayList<String>();

        public DongtaiAdapter(Context context, List<String> dongtais) {
            // Keeps the caller's list by reference, replacing the empty initial list; the context
            // argument is used only for the inflater, and the context field stays unset.
            this.dongtais = dongtais;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dongtais.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders, so items cannot be read through the
            // adapter; selection is handled only by the click listener set in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder reuse: a row is inflated and tagged only when none is recycled;
            // otherwise its cached TextView is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_year, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String dict = dongtais.get(position);
            holder.text.setText(dict);
            // A new listener is set on every bind and reads the text from the tapped view rather
            // than from position, so a recycled row always reports its current text.
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    String str = tv.getText().toString();
                    if (gListener != null) {
                        gListener.setLilv(str);
                    }
                    // Dismisses whether or not a listener is set, so a tap without a listener just
                    // closes the dialog.
                    dialog.dismiss();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }
    public void setgListener(DKLVistener gListener) {

        this.gListener = gListener;
    }

    interface DKLVistener {
        public void setLilv(String dong);
    }
}
