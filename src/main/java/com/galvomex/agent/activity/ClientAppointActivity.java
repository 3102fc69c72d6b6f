/*
 * Collects the details of an appointment for one client and submits it as a schedule. init reads
 * the client and type from the "bundle" extra. The type row opens a single-choice dialog, and the
 * insert row launches SearchHouseActivity, whose result adds a listing and its time to
 * selectHouseList. That list is shared by the adapter, the swipe menu and commit, and each change
 * to it is followed by notifyDataSetChanged. Save runs commit, which validates the form and builds
 * an AddSchedule for addClientSchedule to send; a successful send finishes the activity.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AddSchedule;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.http.TrackRequest;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.AbSwipeMenuListView;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 预约
 */
public class ClientAppointActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {
    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.custom)
    private TextView custom;
    @ViewInject(R.id.des)
    private EditText des;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    private ValuePairSelectorDialog valuePairSelectorDialog;
    @ViewInject(R.id.ll_type)
    private LinearLayout typeLineLayout;
    @ViewInject(R.id.txt_add_house)
    private TextView addHouse;
    @ViewInject(R.id.rl_insert)
    private RelativeLayout insertRelativeLayout;
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView listView;
    /**
     * Listings picked for the appointment, in pick order; each row of the list view shows one
     * entry and the request copies them in this order.
     */
    private List<AddSchedule.InviterableBean> selectHouseList;

    /**
     * Schedule type code: it starts as the "type" bundle value, is replaced by the alias ("DK" or
     * "CS") picked in the type dialog, and is then copied into the request by commit.
     */
    private String type;
    private String typeName;
    /**
     * Forwarded to the house search as its "from" extra.
     */
    private String category;
    private String descrption;
    /**
     * Sent as trackable_id, while the client field on screen shows clientUuid instead.
     */
    private String clientID;

    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;
    private SelectHouseAdapter selectHouseAdapter;
    private TrackRequest mTrackRequest;

    public ClientAppointActivity() {
        // Created here so the list exists before init binds the adapter to it.
        selectHouseList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishappoint1);
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        mTrackRequest = new TrackRequest(mContext);
        setTitleText("完善预约内容");
        // The caller must put a Bundle under "bundle", since getBundleExtra returns null when it
        // is absent and every read below depends on it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        typeName = bundle.getString("name");
        category = bundle.getString("category");
        clientID = bundle.getString("clientId");
        custom.setText(bundle.getString("clientUuid"));
        followtype.setText(typeName);

        valuePairSelectorDialog = new ValuePairSelectorDialog(this);
        selectHouseAdapter = new SelectHouseAdapter();
        listView.setAdapter(selectHouseAdapter);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        save.setOnClickListener(this);
        insertRelativeLayout.setOnClickListener(this);
        typeLineLayout.setOnClickListener(this);
        // Only the first selected item is read, which matches SINGLE_CHOICE. The target is the
        // followtype view passed to setOptionData, so its text becomes the option name while type
        // takes the alias.
        valuePairSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> data, View target, int selectMode) {
                if (target instanceof TextView) {
                    ((TextView) target).setText(data.get(0).name);
                }
                type = data.get(0).alias;
                Log.d("wangbo", "type=" + type);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                commit();
                break;
            case R.id.rl_insert:
                // The request code 1 is never checked on return; onActivityResult accepts any
                // result whose resultCode is 100.
                startActivityForResult(new Intent(this, SearchHouseActivity.class).putExtra("from", category).putExtra("type", "appoint"), 1);
                break;
            case R.id.ll_type:
                // The options are rebuilt on every click as id, display name and alias; only the
                // alias reaches type.
                List<BaseObject> data = new ArrayList<BaseObject>();
                valuePairSelectorDialog.setTitle("类型");
                data.add(new BaseObject(1, "预约带看", "DK"));
                data.add(new BaseObject(2, "预约磋商", "CS"));
                valuePairSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                valuePairSelectorDialog.setOptionData(data, followtype);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data and resultCode 100 are handled; all others leave the list
        // unchanged.
        if (data != null) {
            if (resultCode == 100) {
                Bundle bundle = data.getBundleExtra("bundle");
                
                String resultUuid = bundle.getString("resultUuid");
                String resultId = bundle.getString("resultId");
                String resultTime = bundle.getString("resultTime");

                // Duplicates are matched by id. The add sits at the last index, so it runs only
                // after every earlier entry failed to match. With entries A and B and result C,
                // i=0 and i=1 both miss and i==1 adds C. With result A, i=0 shows the toast and
                // breaks, so nothing is added. num is read first, so the new entry is not compared
                // again.
                if (selectHouseList.size() != 0) {
                    int num = selectHouseList.size();
                    for (int i = 0; i < num; i++) {
                        if (selectHouseList.get(i).inviterable_id.equals(resultId)) {
                            AlertToast("您已经选择了此套房源，请选择其他房源");
                            break;
                        }
                        if (i == num - 1) {
                            selectHouseList.add(new AddSchedule.InviterableBean(resultId, resultTime, resultUuid));
                        }
                    }
                } else {
                    selectHouseList.add(new AddSchedule.InviterableBean(resultId, resultTime, resultUuid));
                }

                selectHouseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 验证数据
     */
    private void commit() {
        // The checks run in this order: the list is non-empty, each entry has a due time, and the
        // trimmed description has at least 8 characters. The first failure shows a toast and
        // stops, so "abc   " counts as 3 characters.
        descrption = des.getText().toString().trim();
        if (selectHouseList.size() == 0) {
            AlertToast("请点击添加目标房源加入至少一条房源");
            return;
        }
        for (AddSchedule.InviterableBean inviterableBean : selectHouseList) {
            if (inviterableBean.due_at.length() == 0) {
                AlertToast("请为每条房源添加预约时间");
                return;
            }
        }
        if (descrption.length() < 8) {
            AlertToast("请至少填写8个字...");
            return;
        }

        AddSchedule addSchedule = new AddSchedule();
        List<AddSchedule.InviterableBean> inviterableList = new ArrayList<>();
        // The request gets fresh entries built from only the id and due time, so selectHouseList
        // and the uuids it shows are left as they were.
        for (AddSchedule.InviterableBean inviterableBean : selectHouseList) {
            AddSchedule.InviterableBean entry = new AddSchedule.InviterableBean(inviterableBean.inviterable_id, inviterableBean.due_at);
            inviterableList.add(entry);
        }
        addSchedule.type = type;
        addSchedule.description = descrption;
        // The client is the trackable ("clients") and each listing is an inviterable ("sources").
        addSchedule.inviterable_type = "sources";
        addSchedule.inviterable = inviterableList;
        addSchedule.trackable_id = clientID;
        addSchedule.trackable_type = "clients";

        addClientSchedule(addSchedule);
    }

    private void addClientSchedule(AddSchedule mAddSchedule) {
        // Both callbacks hide this dialog, so it closes on every outcome.
        showProgressDialog();
        LogUtil.d("wangbo", new Gson().toJson(mAddSchedule));

        mTrackRequest.addSchedule(mAddSchedule, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // When checkCode rejects the result, this method returns without a toast of its
                // own. Only HTTP 200 counts as success: it shows a toast and finishes back to the
                // caller.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    AlertToast("预约成功");
                    finish();
                } else  {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it equals the offline text exactly; any
                // other failure gets the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    /**
     * 房源列表Adapter
     */
    private class SelectHouseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows read selectHouseList directly, so every notifyDataSetChanged reflects its
            // current size.
            return selectHouseList.size();
        }

        @Override
        public Object getItem(int position) {
            return selectHouseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list has no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated once and keeps its ViewHolder in the tag; a recycled row reuses
            // it.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_searchhouse, null);
                holder = new ViewHolder(convertView);
                // 储存View
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AddSchedule.InviterableBean item = selectHouseList.get(position);
            holder.uuid.setText(item.uuid);
            holder.time.setText(item.due_at);
            // The label numbers rows from 1 by their current position, so removing a row renumbers
            // those below it.
            holder.housenum.setText("房源" + (position + 1));

            // The listener is replaced on every bind, so it removes the position this row shows
            // now. Removal shifts later entries up, and the refresh rebinds them.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectHouseList.remove(position);
                    selectHouseAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * 列表项控件缓存
         */
        private class ViewHolder {
            public View rootView;
            public TextView uuid;
            public TextView time;
            public ImageView delete;
            public TextView housenum;

            /**
             * Looks up the four child views of item_searchhouse once per inflated row.
             */
            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.uuid = (TextView) rootView.findViewById(R.id.uuid);
                this.time = (TextView) rootView.findViewById(R.id.time);
                this.delete = (ImageView) rootView.findViewById(R.id.img_del);
                this.housenum = (TextView) rootView.findViewById(R.id.tv_housenum);
            }
        }


    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Only menu index 0 removes the entry; every index still returns true.
        switch (index) {
            case 0:
                selectHouseList.remove(position);
                selectHouseAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

}
