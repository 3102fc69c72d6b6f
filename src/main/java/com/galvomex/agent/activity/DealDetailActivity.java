/*
 * Shows one deal's details as two fragments, basic info and property, stacked in one container and
 * switched by a radio group. init reads the deal id from the intent, reuses fragments the
 * FragmentManager already holds by tag or creates new ones with the id as argument, then requests
 * the common options. Only after the options arrive is the detail fetched, and the two results
 * together decide whether the track entry and the right title-bar button are visible. On back, the
 * fragments' refresh flags and a few local flags are folded into the result code returned to the
 * caller.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.BarginDetail;
import com.galvomex.agent.fragment.DealBasicInfoFragment;
import com.galvomex.agent.fragment.DealPropertyFragment;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class DealDetailActivity extends BaseActivity {
    /**
     * Read only in onBackPressed, where true forces result code 1 whatever the fragments report.
     */
    private boolean isOperate = false;
    private DealBasicInfoFragment dealBasicInfoFragment;
    private DealPropertyFragment dealPropertyFragment;
    private RadioGroup radioGroup;

    private BargainOptions bargainOptions;
    private BarginRequest bargainRequest;
    private BarginDetail barginDetail;
    private static final int MODIFY_BARGAIN = 10;

    private String id;
    /**
     * Together with isRead, decides the final result code in onBackPressed; when from is 1, isRead
     * alone picks between 1 and 0.
     */
    private int from = 0;
    private boolean isRead = false;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    @ViewInject(R.id.rb_track)
    private TextView rb_track;
    @ViewInject(R.id.rb_baseinfo)
    private RadioButton rb_baseinfo;
    private FragmentManager fragmentManager;
    private List<Fragment> list;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealdetail);
    }

    /**
     * Restores both fragments from the saved bundle under the same keys onSaveInstanceState
     * writes; without saved state it adds fresh untagged fragments carrying the deal id. fm and id
     * must already be set before the else branch runs.
     */
    private void initSaveInstanceSatte(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dealBasicInfoFragment = (DealBasicInfoFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "DealBasicInfoFragment");
            dealPropertyFragment = (DealPropertyFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, "DealPropertyFragment");

        } else {
            transaction = fm.beginTransaction();

            dealBasicInfoFragment = new DealBasicInfoFragment();
            Bundle basicbundle = new Bundle();
            basicbundle.putString("id", id);
            dealBasicInfoFragment.setArguments(basicbundle);

            dealPropertyFragment = new DealPropertyFragment();
            Bundle propertybundle = new Bundle();
            propertybundle.putString("id", id);
            dealPropertyFragment.setArguments(propertybundle);

            transaction.add(R.id.main_layout, dealBasicInfoFragment);
            transaction.add(R.id.main_layout, dealPropertyFragment);

            transaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Either fragment may still be null if init has not run, so each is stored only when
        // present.
        if (dealBasicInfoFragment != null) {
            getSupportFragmentManager().putFragment(outState, "DealBasicInfoFragment", dealBasicInfoFragment);
        }
        if (dealPropertyFragment != null) {
            getSupportFragmentManager().putFragment(outState, "DealPropertyFragment", dealPropertyFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void init() {
        super.init();

        bargainRequest = new BarginRequest(this);
        right.setText("录入跟进");
        setTitleText("成交详情");
        // A missing extra leaves id null, and that null is passed unchanged into both fragments'
        // arguments and every request.
        id = getIntent().getStringExtra("id");
        fm = getSupportFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // One transaction is used for both additions, so both fragments appear in main_layout
        // together after the single commit.
        transaction = fm.beginTransaction();

        // After the activity is recreated, the FragmentManager already holds the fragments under
        // these tags; reusing them avoids stacking a second copy in main_layout. The tags here
        // must match the ones passed to add below.
        dealBasicInfoFragment = (DealBasicInfoFragment) fm.findFragmentByTag("DealBasicInfoFragment");
        dealPropertyFragment = (DealPropertyFragment) fm.findFragmentByTag("DealPropertyFragment");
        if (dealBasicInfoFragment == null) {
            dealBasicInfoFragment = new DealBasicInfoFragment();
            Bundle basicbundle = new Bundle();
            basicbundle.putString("id", id);
            dealBasicInfoFragment.setArguments(basicbundle);
            transaction.add(R.id.main_layout, dealBasicInfoFragment, "DealBasicInfoFragment");
        }
        if (dealPropertyFragment == null) {
            dealPropertyFragment = new DealPropertyFragment();
            Bundle propertybundle = new Bundle();
            propertybundle.putString("id", id);
            dealPropertyFragment.setArguments(propertybundle);
            transaction.add(R.id.main_layout, dealPropertyFragment, "DealPropertyFragment");
        }
        transaction.commit();

        // Starts the request chain: options first, then the detail from inside the options
        // callback.
        getRequireOptions();
    }

    /**
     * Precondition: bargainOptions must already be set, because the response handler reads
     * is_special_local. getRequireOptions calls this only after storing the options. The right
     * button is visible only when both flags are true; for example, a special-local option with
     * bargain_trace false hides it.
     */
    private void getBarginDetail() {
        bargainRequest.getBargainDetail(id, BarginDetail.class, new OkHttpCallback<BarginDetail>() {

            @Override
            public void onResponse(HttpResponse<BarginDetail> response) {
                if (response.response.code() == 200) {
                    barginDetail = response.result;
                    if (bargainOptions.is_special_local) {
                        if (barginDetail.data.permission.bargain_trace) {
                            right.setVisibility(View.VISIBLE);
                        } else {
                            right.setVisibility(View.GONE);
                        }
                    } else {
                        right.setVisibility(View.GONE);
                    }

                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only that exact network-unavailable message is shown as is; any other failure
                // message is replaced by the generic load-failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }

        });
    }

    /**
     * Loads the common bargain options. A 200 response stores them, shows the track entry only for
     * special-local options, and then fetches the detail. Any other status only shows a toast, so
     * the detail is never requested.
     */
    private void getRequireOptions() {
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                if (response.response.code() == 200) {
                    bargainOptions = response.result;
                    if (response != null && response.result != null) {
                        if (bargainOptions.is_special_local) {
                            rb_track.setVisibility(View.VISIBLE);
                        } else {
                            rb_track.setVisibility(View.GONE);
                        }
                        // Must follow the assignment on the line above, since the detail handler
                        // dereferences bargainOptions.
                        getBarginDetail();
                    }
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }


        });

    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        rb_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                Intent intent = new Intent(DealDetailActivity.this, BargainTrackRecordActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The track-entry screen receives the deal id under the key bargain_id rather than
                // id, together with a fixed tag and trace type.
                bundle.putString("bargain_id", id);
                bundle.putString("tag", "1");
                bundle.putString("trace_type", "手动录入");
                Intent intent = new Intent(DealDetailActivity.this, BargainTrackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_basic:
                        // A committed FragmentTransaction cannot be reused, so each tab switch
                        // begins a new one from fm.
                        transaction = fm.beginTransaction();
                        if (dealBasicInfoFragment == null) {
                            dealBasicInfoFragment = new DealBasicInfoFragment();
                            transaction.add(R.id.main_layout, dealBasicInfoFragment);
                            transaction.commit();
                        }
                        transaction.show(dealBasicInfoFragment).hide(dealPropertyFragment);
                        transaction.commit();
                        break;
                    case R.id.rb_property:
                        transaction = fm.beginTransaction();
                        if (dealPropertyFragment == null) {
                            dealPropertyFragment = new DealPropertyFragment();
                            transaction.add(R.id.main_layout, dealPropertyFragment);
                            transaction.commit();
                        }
                        transaction.show(dealPropertyFragment).hide(dealBasicInfoFragment);
                        // The property tab asks its fragment to refresh on every selection, not
                        // only the first.
                        dealPropertyFragment.firstRefresh();
                        transaction.commit();
                        break;
                    default:
                        break;
                }
            }
        });
        // Checking the basic tab fires the listener above, so the initial state shows basic info
        // and hides the property fragment.
        radioGroup.check(R.id.rb_basic);

    }

    /**
     * Describe:页面返回的处理
     */
    @Override
    public void onBackPressed() {

        // The result code is set several times, and the last call wins. For example, a fragment
        // requesting a refresh gives 1, but if from is 1 and isRead is false the final code is 0.
        // When either fragment reports a refresh, both have setBackRefresh called.
        if (dealBasicInfoFragment.OnBackRefresh() || dealPropertyFragment.OnBackRefresh()) {
            dealBasicInfoFragment.setBackRefresh();
            dealPropertyFragment.setBackRefresh();
            setResult(1);
        } else {
            setResult(0);
        }
        if (isOperate) {
            setResult(1);
        }
        if (from == 1) {
            if (isRead) {
                setResult(1);
            } else {
                setResult(0);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example on returning from a launched
        // screen, so the basic-info fragment refreshes again. It assumes init has already created
        // the fragment.
        if (hasFocus) {
            dealBasicInfoFragment.firstRefresh();
        }

    }
}
