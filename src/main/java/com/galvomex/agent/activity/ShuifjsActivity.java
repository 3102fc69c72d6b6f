/*
 * Computes property-transaction taxes and fees on an Android screen. Three dialogs fill text views
 * with fixed option labels, and the user also types area, price and floor. A compute click checks
 * the inputs, then compute() works out five amounts into jsbllist. It shows each amount and their
 * sum, and passes the array to a ShuifeiFragment, which is added on the first run and refreshed on
 * later runs.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.fragment.ShuifeiFragment;

/**
 * 税费计算
 * 
 */
public class ShuifjsActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl_wylx, rl_jsfs, rl_gznx, rl_isgf;
	private EditText ed_mj, ed_price, mEdFloor;
	private TextView tv_wylx, tv_gznx, tv_isgf, tv_jsfs, tv_compute, mTvTotal,
			tv_fkzj, tv_qs, tv_gs, tv_zzs, tv_zhfwf, tv_tdcrj;
	private String[] wylxlist, gznxlist, isgflist;
	private LinearLayout l_neirong;
	ShuifeiFragment placeFragment;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioYes, mRadioNo;
	// 契税 个税 增值税 综合服务费 土地出让金
	private float[] jsbllist = new float[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sfjs);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("税费计算");
		rl_wylx = (RelativeLayout) findViewById(R.id.rl_wylx);
		rl_jsfs = (RelativeLayout) findViewById(R.id.rl_jsfs);
		rl_gznx = (RelativeLayout) findViewById(R.id.rl_gznx);
		rl_isgf = (RelativeLayout) findViewById(R.id.rl_isgf);

		ed_mj = (EditText) findViewById(R.id.ed_mj);
		ed_price = (EditText) findViewById(R.id.ed_price);
		tv_wylx = (TextView) findViewById(R.id.tv_wylx);
		tv_jsfs = (TextView) findViewById(R.id.tv_jsfs);
		tv_gznx = (TextView) findViewById(R.id.tv_gznx);
		tv_isgf = (TextView) findViewById(R.id.tv_isgf);
		tv_compute = (TextView) findViewById(R.id.tv_compute);

		mTvTotal = (TextView) findViewById(R.id.tx_total);
		tv_fkzj = (TextView) findViewById(R.id.tx_fkzz);
		tv_qs = (TextView) findViewById(R.id.tx_qs);
		tv_gs = (TextView) findViewById(R.id.tx_grsds);
		tv_zzs = (TextView) findViewById(R.id.tx_zzs);
		tv_tdcrj = (TextView) findViewById(R.id.tx_tdcrj);
		tv_zhfwf = (TextView) findViewById(R.id.tx_zhfwf);
		mEdFloor = (EditText) findViewById(R.id.ed_floor);

		tv_compute.setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_house);
		mRadioYes = (RadioButton) findViewById(R.id.rd_yes);
		mRadioNo = (RadioButton) findViewById(R.id.rd_no);
		// "Yes" starts checked, so the 个税 exemption test in compute() applies by default.
		mRadioYes.setChecked(true);
		mRadioNo.setChecked(false);
		initEvent();

		l_neirong = (LinearLayout) findViewById(R.id.l_neirong);
		rl_wylx.setOnClickListener(this);
		rl_jsfs.setOnClickListener(this);
		rl_gznx.setOnClickListener(this);
		rl_isgf.setOnClickListener(this);

		// compute() compares these labels by exact string equality, so changing any label here
		// without changing the matching literal in compute() changes the result.
		wylxlist = new String[] { "商品房", "房改房", "经济适用房" };
		gznxlist = new String[] { "不满两年", "二到五年", "五年及以上" };
		isgflist = new String[] { "首套", "第二套", "第三套及以上" };
	}

	private void initEvent() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sets both buttons to agree with the id that was checked.
				switch (checkedId) {
				case R.id.rd_yes:
					mRadioYes.setChecked(true);
					mRadioNo.setChecked(false);
					break;
				case R.id.rd_no:
					mRadioYes.setChecked(false);
					mRadioNo.setChecked(true);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 房产购置年限
		case R.id.rl_gznx:
			AlertDialog.Builder gznxBuilder = new AlertDialog.Builder(this);
			gznxBuilder.setTitle("房产购置年限");
			gznxBuilder.setItems(gznxlist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					// The dialog index selects the label, and the view stores only that label
					// text, not the index.
					tv_gznx.setText(gznxlist[i]);
				}
			});
			gznxBuilder.show();
			break;
		// 客户购买第几套房 契税
		case R.id.rl_isgf:
			AlertDialog.Builder isgfBuilder = new AlertDialog.Builder(this);
			isgfBuilder.setTitle("客户所买第几套房");
			isgfBuilder.setItems(isgflist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					tv_isgf.setText(isgflist[i]);
				}
			});
			isgfBuilder.show();
			break;
		// 物业类型
		case R.id.rl_wylx:
			AlertDialog.Builder wylxBuilder = new AlertDialog.Builder(this);
			wylxBuilder.setTitle("房屋类型");
			wylxBuilder.setItems(wylxlist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					tv_wylx.setText(wylxlist[i]);
				}
			});
			wylxBuilder.show();
			break;
		// 计算
		case R.id.tv_compute:
			// An empty label means no dialog choice has been made yet. The checks run in order, so
			// only the first missing field produces a toast and compute() is not reached.
			if (tv_isgf.getText().toString().equals("")) {
				Toast.makeText(this, "请选择客户所买第几套房", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mRadioYes.getText().toString().equals("")) {
				Toast.makeText(this, "请选择房产购置年限", Toast.LENGTH_SHORT).show();
				return;
			}
			if (tv_wylx.getText().toString().equals("")) {
				Toast.makeText(this, "请选择房屋类型", Toast.LENGTH_SHORT).show();
				return;
			}
			if (tv_gznx.getText().toString().equals("")) {
				Toast.makeText(this, "请选择购房年限", Toast.LENGTH_SHORT).show();
				return;
			}
			if (ed_mj.getText().toString().equals("")) {
				Toast.makeText(this, "请选择面积", Toast.LENGTH_SHORT).show();
				return;
			}
			if (ed_price.getText().toString().equals("")) {
				Toast.makeText(this, "请选择价格", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mEdFloor.getText().toString().equals("")) {
				Toast.makeText(this, "请选择楼层", Toast.LENGTH_SHORT).show();
				return;
			}
			compute(); // 计算
			break;

		default:
			break;
		}

	}

	/**
	 * 计算税费
	 */
	private void compute() {
		// 面积，价格（万元），楼层
		int mj = Integer.parseInt(ed_mj.getText().toString());
		// parseInt accepts only integer text. Input such as "1.5" throws NumberFormatException,
		// which nothing here catches.
		int jg = Integer.parseInt(ed_price.getText().toString());
		int lc = Integer.parseInt(mEdFloor.getText().toString());
		Log.d("taxcalc", "price=" + jg);
		// Price is entered in 万 (units of ten thousand), so 100 becomes 1,000,000. The
		// multiplication is done in int before the value becomes a float.
		float zj = jg * 10000;
		// 契税
		float qs;
		// Example for 首套 with a price of 100: area 120 gives 1,000,000 × 0.015 = 15000, and area
		// 90 gives 10000. 第三套及以上 uses 4% whatever the area.
		if (tv_isgf.getText().toString().equals("首套")) {
			int mianji = Integer.parseInt(ed_mj.getText().toString());
			if (mianji > 90) {
				qs = (float) (zj * 0.015);
			} else if (mianji <= 90) {
				qs = (float) (zj * 0.01);
			} else {
				qs = 0;
			}
		} else if (tv_isgf.getText().toString().equals("第二套")) {
			int mianji = Integer.parseInt(ed_mj.getText().toString());
			if (mianji > 90) {
				qs = (float) (zj * 0.02);
			} else if (mianji <= 90) {
				qs = (float) (zj * 0.01);
			} else {
				qs = 0;
			}
		} else if (tv_isgf.getText().toString().equals("第三套及以上")) {
			qs = (float) (zj * 0.04);
		} else {
			qs = 0;
		}
		Log.d("taxcalc", "1=" + qs);
		jsbllist[0] = qs; // 契税
		// 个人所得税
		float gr = 0;
		// The tax is zero only when "yes" is checked and the holding period is 五年及以上. Otherwise it
		// is 1% of the total, so 1,000,000 gives 10000.
		if (mRadioYes.isChecked()
				&& tv_gznx.getText().toString().equals("五年及以上")) {
			gr = 0;
		} else {
			// The int cast drops the fractional part before the value is stored as a float.
			gr = (int) (zj * 0.01);
		}
		jsbllist[1] = gr;
		// 增值税
		float zzs = 0;
		// Only 不满两年 is taxed. The total is first divided by 1.05 and then taken at 5%, so
		// 1,000,000 gives about 47619.05.
		if (tv_gznx.getText().toString().equals("不满两年")) {
			zzs = (float) ((float) (zj / 1.05) * 0.05);
		}
		jsbllist[2] = zzs;
		// 综合服务费
		float zhfwf = 0;
		if (tv_wylx.getText().toString().equals("房改房")) {
			// A flat rate per unit of area: 100 area gives 200 for 房改房 and 400 for any other type.
			zhfwf = 2 * mj;
		} else {
			zhfwf = 4 * mj;
		}
		jsbllist[3] = zhfwf;
		// 土地出让金
		float tdcrj = 0;
		if (tv_wylx.getText().toString().equals("商品房")) {
			tdcrj = 0;
		} else {
			// A fixed amount is divided by the floor, so floor 5 gives 4981.5. This is float
			// division, so floor 0 gives Infinity rather than an exception.
			tdcrj = 24907.5f / lc;
		}
		jsbllist[4] = tdcrj;

		// 判断如果 l_neirong 是隐藏的 ，在计算
		if (l_neirong.getVisibility() == View.GONE) { // 如果隐藏就显示
			placeFragment = new ShuifeiFragment();
			// The fragment receives the array before the transaction commits.
			placeFragment.setbl(jsbllist);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.container_fp0, placeFragment);
			transaction.commit();
			// Making the panel visible here sends every later compute into the else branch.
			l_neirong.setVisibility(View.VISIBLE); // 显示
			// 计算总费用
			tv_fkzj.setText("房款总价 " + jg + "万");
			tv_qs.setText("契税," + jsbllist[0] + "元");
			tv_gs.setText("个人所得税 " + jsbllist[1] + "元");
			tv_zzs.setText("增值税 " + jsbllist[2] + "元");
			tv_tdcrj.setText("土地出让金 " + jsbllist[4] + "元");
			tv_zhfwf.setText("综合服务费 " + jsbllist[3] + "元");
			// The total is the plain float sum of all five amounts. The price line is still shown
			// in 万.
			float zongjia = jsbllist[0] + jsbllist[1] + jsbllist[2]
					+ jsbllist[3] + jsbllist[4];
			mTvTotal.setText("税金总额 " + zongjia + "元");
		} else {// 已经显示了，修改ShuifeiFragment中的数据源
			// This branch depends on placeFragment having been created by an earlier pass through
			// the GONE branch. It updates the array and then regenerates the fragment's data
			// without re-adding it.
			placeFragment.setbl(jsbllist); // 修改计算的比例
			placeFragment.generateData(); // 刷新数据源
			// These label updates repeat those in the first branch, so any change to the display
			// format must be made in both places.
			tv_fkzj.setText("房款总价 " + jg + "万");
			tv_qs.setText("契税," + jsbllist[0] + "元");
			tv_gs.setText("个人所得税 " + jsbllist[1] + "元");
			tv_zzs.setText("增值税 " + jsbllist[2] + "元");
			tv_tdcrj.setText("土地出让金 " + jsbllist[4] + "元");
			tv_zhfwf.setText("综合服务费 " + jsbllist[3] + "元");
			float zongjia = jsbllist[0] + jsbllist[1] + jsbllist[2]
					+ jsbllist[3] + jsbllist[4];
			mTvTotal.setText("税金总额 " + zongjia + "元");
		}
	}
}
