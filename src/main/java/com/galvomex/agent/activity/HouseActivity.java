/*
 * Hosts two house-list fragments, one for sale and one for rent, in a single container and
 * switches between them with a radio group. It also gathers the houses picked from them into one
 * selection list and shows its size in a bottom bar. init turns the launch extras into
 * mFragmentArgs before checking a radio button, so the checked-change handler can build the first
 * fragment from those arguments. The public add and remove methods update selectedHouseList and
 * the count label. The bottom bar, visible only when "from" is 4 and a selection mode was given,
 * returns the selection to the caller as an activity result.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.fragment.RentHouseFragmentNew;
import com.galvomex.agent.fragment.SaleHouseFragmentNew;
import com.galvomex.agent.utils.BtnDoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HouseActivity extends BaseActivity {

    @ViewInject(R.id.back)
    ImageView mBackView;
    @ViewInject(R.id.imgView_map)
    ImageView mMapImgView;
    @ViewInject(R.id.rg_let_sale)
    RadioGroup mSaleLetRg;

    /**
     * Launch mode read from the "from" extra (0 when absent); it decides which tab starts checked
     * and whether selection is returned.
     */
    private int from;
    /**
     * Selection mode from the "is_single_select" extra: "true" returns one house, "false" returns
     * the whole list, and null means no return.
     */
    public String isSelectedSingle;
    /**
     * Arguments shared by every fragment the tab switch creates, so each new fragment sees the
     * same launch mode and preselected houses.
     */
    private Bundle mFragmentArgs;
    /**
     * Category string for the checked tab; it is rewritten on each tab change and passed to the
     * map screen.
     */
    private String mCategory = "出售";
    public SaleHouseFragmentNew mSaleHouseFragment;
    public RentHouseFragmentNew mRentHouseFragment;
    /**
     * Houses picked on this screen. It is created as an ArrayList, which lets the multi-select
     * result cast it to ArrayList when returning it.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    /**
     * Houses the caller passed in under "houselist"; they are only forwarded to the fragments
     * under the key "houseList".
     */
    private ArrayList<GetHouseListResult.HouseInfo> selectedHouses;  //已选的房源

    @Event(value = {R.id.back, 2131232141, R.id.imgView_map}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so a double tap cannot
        // finish twice or open the map twice.
        if (BtnDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.imgView_map:
                // The map is told the current category so it can show the same kind of listing as
                // the visible tab.
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("from", MapActivity.MAP_FLAG_HOUSELIST);
                intent.putExtra("category", mCategory);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Event(value = R.id.rg_let_sale, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        // The tab being left is removed and its reference dropped, so every switch back builds a
        // fresh fragment from mFragmentArgs and nothing from the earlier list carries over.
        // commitAllowingStateLoss lets the swap go through even after state has been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.rb_sale:
                mCategory = "出售";
                if (mRentHouseFragment != null) {
                    ft.remove(mRentHouseFragment);
                    mRentHouseFragment.hideToast();
                    mRentHouseFragment = null;
                }
                if (mSaleHouseFragment == null) {
                    mSaleHouseFragment = new SaleHouseFragmentNew();
                    mSaleHouseFragment.setArguments(mFragmentArgs);
                    ft.add(R.id.layout_container, mSaleHouseFragment);
                }
                ft.show(mSaleHouseFragment);
                ft.commitAllowingStateLoss();
                break;
            case R.id.rb_let:
                mCategory = "出租";
                if (mSaleHouseFragment != null) {
                    ft.remove(mSaleHouseFragment);
                    mSaleHouseFragment.hideToast();
                    mSaleHouseFragment = null;
                }
                if (mRentHouseFragment == null) {
                    mRentHouseFragment = new RentHouseFragmentNew();
                    mRentHouseFragment.setArguments(mFragmentArgs);
                    ft.add(R.id.layout_container, mRentHouseFragment);
                }
                ft.show(mRentHouseFragment);
                ft.commitAllowingStateLoss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house);
    }

    @Override
    public void init() {
        super.init();
        from = getIntent().getIntExtra("from", 0);
        isSelectedSingle = getIntent().getStringExtra("is_single_select"); //true single //false muti
        selectedHouses = getIntent().getParcelableArrayListExtra("houselist");

        mFragmentArgs = new Bundle();
        mFragmentArgs.putInt("from", from);
        mFragmentArgs.putParcelableArrayList("houseList", selectedHouses);

        // Bottom-bar visibility and the selection mode for fragments are only set for launch mode
        // 4. Other modes keep the layout's default visibility.
        if (from == 4) {
            if (isSelectedSingle != null) {
                mFragmentArgs.putString("is_single_select", isSelectedSingle);
                setBottomVisible(true);
            } else
                setBottomVisible(false);
        }

        // Checking a button here picks the first tab: mode 1 and 4 open sale, and mode 2 opens
        // rent only for category "lease_open". Any other mode checks nothing, so no fragment is
        // added.
        switch (from) {
            case 1:
                mSaleLetRg.check(R.id.rb_sale);
                break;
            case 2:
                String category = getIntent().getStringExtra("category");
                if (!TextUtils.isEmpty(category) && "lease_open".equals(category)) {
                    mSaleLetRg.check(R.id.rb_let);
                } else {
                    mSaleLetRg.check(R.id.rb_sale);
                }
                break;
            case 4:
                mSaleLetRg.check(R.id.rb_sale);
                break;
            default:
                break;
        }
    }


    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout ll_selectedNum;

    @ViewInject(R.id.selectedNum)
    private TextView selectedNum;

    public void setBottomVisible(boolean visible) {
        ll_selectedNum.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends without a duplicate check, so picking the same house twice counts it twice. The
     * label always shows the current list size.
     */
    public void addSelectedData(GetHouseListResult.HouseInfo houseInfo) {
        selectedHouseList.add(houseInfo);
        selectedNum.setText(selectedHouseList.size() + "");
    }

    /**
     * Single-select path: the list is cleared first, so it never holds more than one house and the
     * label reads 1.
     */
    public void addSingleData(GetHouseListResult.HouseInfo houseInfo) {
        selectedHouseList.clear();
        selectedHouseList.add(houseInfo);
        selectedNum.setText(selectedHouseList.size() + "");
    }

    /**
     * Removes entries whose uuid equals the given one, then refreshes the count label.
     */
    public void removeSelectedData(String uuid) {
        for (int i = 0; i < selectedHouseList.size(); i++) {
            if (selectedHouseList.get(i).getUuid().equals(uuid)) {
                selectedHouseList.remove(i);
            }
        }
        selectedNum.setText(selectedHouseList.size() + "");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        ll_selectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection only shows a prompt and leaves the screen open.
                if (selectedHouseList.size() == 0) {
                    AlertToast("您还没有选择房源,请选择房源");
                    return;
                }
                // Results are returned only in mode 4 with a selection mode set. Any mode value
                // other than "true" or "false" makes the tap do nothing.
                if (from == 4 && isSelectedSingle != null) {
                    if (isSelectedSingle.equals("true")) {

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Single select returns the first, and only, house's id and uuid inside a
                        // Bundle under "bundle", with result code 100.
                        bundle.putString("resultId", "" + selectedHouseList.get(0).getId());
                        bundle.putString("resultUuid", selectedHouseList.get(0).getUuid());
                        intent.putExtra("bundle", bundle);
                        bundle.putParcelable("house_info", selectedHouseList.get(0));
                        setResult(100, intent);
                        finish();

                    } else if (isSelectedSingle.equals("false")) {

                        Intent intent = new Intent();
                        // Multi select returns the whole list under "houselist" with result code
                        // 1.
                        intent.putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
                        setResult(1, intent);
                        finish();
                    }
                }
            }
        });
    }
}
