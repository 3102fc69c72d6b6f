/*
 * Shows a client list as one of two fragments in the layout container, switched by a buy/let radio
 * group. init copies the int "from" extra into a shared argument Bundle. For values 1, 2 and 4 it
 * checks a radio button so the tab listener can add the matching fragment. Only one fragment is
 * kept at a time: switching tabs removes the other one and drops the reference to it. Taps on the
 * back and map views pass through a double-click guard first.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.galvomex.agent.R;
import com.galvomex.agent.fragment.RentClientFragmentNew;
import com.galvomex.agent.fragment.SaleClientFragmentNew;
import com.galvomex.agent.utils.BtnDoubleClickUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ClientActivity extends BaseActivity {

    @ViewInject(R.id.back)
    ImageView mBackView;

    @ViewInject(R.id.rg_buy_let)
    RadioGroup mBuyLetRg;

    @ViewInject(R.id.imgView_map)
    ImageView mMapImgView;

    private RentClientFragmentNew mRentClientFragment;
    private SaleClientFragmentNew mSaleClientFragment;
    /**
     * One Bundle is handed to both fragments, carrying the same "from" value.
     */
    private Bundle mFragmentArgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
    }

    @Override
    public void init() {
        super.init();
        // A missing extra gives 0, which reaches the default branch, so no tab is preselected.
        int from = getIntent().getIntExtra("from", 0);
        mFragmentArgs = new Bundle();
        mFragmentArgs.putInt("from", from);
        switch (from) {
            case 2:
                String category = getIntent().getStringExtra("category");
                // Only the exact category "求租" selects the let tab; any other value, including
                // null, selects buy.
                if (!TextUtils.isEmpty(category)
                        && "求租".equals(category)) {
                    mBuyLetRg.check(R.id.rb_want_let);
                } else {
                    mBuyLetRg.check(R.id.rb_want_buy);
                }
                break;
            // from 4 and from 1 both open on the buy tab.
            case 4:
                mBuyLetRg.check(R.id.rb_want_buy);
                break;
            case 1:
                mBuyLetRg.check(R.id.rb_want_buy);
                break;

            default:
                break;
        }

    }

    @Override
    public void registerEvents() {
        super.registerEvents();

    }

    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.rg_buy_let)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        // A new transaction is built on each change and committed only in the two matched cases.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        switch (checkedId) {
            case R.id.rb_want_buy:
                // Dropping the reference means returning to this tab builds and adds a fresh
                // fragment, so the old one is removed from the container.
                if (mRentClientFragment != null) {
                    transaction.remove(mRentClientFragment);
                    // hideToast is called on the outgoing fragment as it is removed.
                    mRentClientFragment.hideToast();
                    mRentClientFragment = null;
                }

                // Building the fragment only when the field is null means it is added once per
                // visit to the tab.
                if (mSaleClientFragment == null) {
                    mSaleClientFragment = new SaleClientFragmentNew();
                    mSaleClientFragment.setArguments(mFragmentArgs);
                    transaction.add(R.id.layout_container, mSaleClientFragment);
                }
                transaction.show(mSaleClientFragment);

                transaction.commit();
                break;
            case R.id.rb_want_let:
                // Mirrors the buy branch: the sale fragment is removed and dropped, and a rent
                // fragment is built only if none is held.
                if (mSaleClientFragment != null) {
                    transaction.remove(mSaleClientFragment);
                    mSaleClientFragment.hideToast();
                    mSaleClientFragment = null;
                }
                if (mRentClientFragment == null) {
                    mRentClientFragment = new RentClientFragmentNew();
                    mRentClientFragment.setArguments(mFragmentArgs);
                    transaction.add(R.id.layout_container, mRentClientFragment);
                }
                transaction.show(mRentClientFragment);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = {2131231646, 2131232141, 2131230835})
    private void onClick(View view) {
        // A tap that follows the previous one too quickly is ignored.
        if (BtnDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.imgView_map:
                Intent intent = new Intent(mContext, MapActivity.class);
                // The house-list flag tells MapActivity which kind of map to show.
                intent.putExtra("from", MapActivity.MAP_FLAG_HOUSELIST);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


}
