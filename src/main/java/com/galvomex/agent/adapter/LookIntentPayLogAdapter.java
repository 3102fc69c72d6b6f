/*
 * Binds each pay log entry to a row showing the agent name, deal type, time and description, plus
 * a grid of its refund pictures. getView reuses rows through ViewHolder tags and collects the
 * non-empty picture links. It stores those links per position in urlslsit and sets a grid click
 * that opens HousePicDetailActivity with that list, the tapped index and FROM_LOG. updateUI does
 * nothing.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.activity.HousePicDetailActivity;
import com.galvomex.agent.entity.GetLookIntentPayLogList.LookIntentPayLog;
import com.galvomex.agent.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带看意向货款收取维权凭证
 */

public class LookIntentPayLogAdapter extends BaseListAdapter<LookIntentPayLog> {
   /**
    * Maps a row position to the link list last built for it in getView. Each bind overwrites the
    * entry, and the click listener reads the map when tapped, so a tap always opens the latest
    * list for that position.
    */
   private Map<Integer,ArrayList<String>> urlslsit = new HashMap<>();

   public LookIntentPayLogAdapter(Context context, List<LookIntentPayLog> datas) {
      super(context, datas);
   }

    @Override
    public void updateUI(int position) {

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_look_intent_pay_log, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the four text fields are written on each bind, so a recycled row shows nothing left
        // over from its previous entry.
        LookIntentPayLog item = mDatas.get(position);
        holder.name.setText(item.agent_name);
        holder.type.setText(item.deal_type);
        holder.time.setText(item.deal_at);
        holder.remake.setText(item.description);
        // Pictures with a null or empty link are skipped, so the grid and urls share the same
        // indexes. Null or empty refund_pics gives an empty list and an empty grid.
        final ArrayList<String> urls = new ArrayList<>();
        if(item.refund_pics!=null&&item.refund_pics.size()>0){
            for(LookIntentPayLog.Pics p:item.refund_pics){
                if(!TextUtils.isEmpty(p.link)){
                    urls.add(p.link);
                }
            }
        }
        urlslsit.put(position,urls);
        CommonPicGridAdapter gridAdapter = new CommonPicGridAdapter(mContext,urls);
        holder.gridView.setAdapter(gridAdapter);
        // A new listener replaces the old one on every bind. Here p is the grid cell index, which
        // the detail screen uses as its starting image.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                Intent intent = new Intent(mContext,HousePicDetailActivity.class);
                intent.putStringArrayListExtra("images",urlslsit.get(position));
                intent.putExtra("position",p);
                intent.putExtra("from",HousePicDetailActivity.FROM_LOG);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Holds the row's views, found once when the row is inflated, so rebinding a recycled row
     * skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView type;
        public TextView name;
        public TextView time;
        public TextView remake;
        public NoScrollGridView gridView;
        public View rootView;

        public ViewHolder(View rootView) {
           this.rootView = rootView;
            this.type = (TextView) rootView.findViewById(R.id.type);
           this.name = (TextView) rootView.findViewById(R.id.name);
           this.time = (TextView) rootView.findViewById(R.id.time);
           this.remake = (TextView) rootView.findViewById(R.id.remake);
           this.gridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);
        }

    }
}
