/*
 * Switches one container between two loan-calculator fragments, each chosen by a tab label with an
 * underline view beneath it. init creates both fragments once and starts on GjjFragment with its
 * underline coloured. onClick then replaces the container contents with the tapped tab's fragment
 * and swaps which underline shows. The right-hand title button opens ShuifjsActivity instead.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.fragment.GjjFragment;
import com.galvomex.agent.fragment.ShangdaiFragment;

public class JsqActivity extends BaseActivity implements View.OnClickListener {

	private GjjFragment gjjFragment;
	private ShangdaiFragment shangdaiFragment;

	public static Fragment[] fragments;

	private FragmentTabHost mTabHost;

	TextView tv_gjj;
	TextView tv_sy;
	TextView tv_zh;
	TextView tv_shjs;

	View v_gjj;
	View v_sy;
	View v_zh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsq);
	}
	@Override
	public void init() {
		super.init();
		setTitleText("房贷计算器");
		tv_gjj = (TextView) findViewById(R.id.tx_gjjdk);
		tv_sy = (TextView) findViewById(R.id.tx_sydk);
		v_gjj = findViewById(R.id.v_gjj);
		v_sy = findViewById(R.id.v_sy);
		tv_shjs = (TextView) findViewById(R.id.right);
		tv_gjj.setOnClickListener(this);
		tv_sy.setOnClickListener(this);
		tv_shjs.setText("税费计算");
		tv_shjs.setVisibility(View.VISIBLE);
		tv_shjs.setOnClickListener(this);
		gjjFragment = new GjjFragment();
		shangdaiFragment = new ShangdaiFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace, not add, keeps only one fragment in the container at a time; the start state
		// matches what tapping tx_gjjdk does.
		fragmentTransaction.replace(R.id.fragment_container, gjjFragment);
		fragmentTransaction.commit();
		v_gjj.setVisibility(View.VISIBLE);
		v_gjj.setBackgroundColor(getResources().getColor(R.color.colorAccent));
		v_sy.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Each tab case commits its own replace. The selected underline is made visible and
		// coloured, while the other becomes INVISIBLE, so it still holds its layout space.
		switch (id) {
		case R.id.tx_gjjdk:
			fragmentTransaction.replace(R.id.fragment_container, gjjFragment);
			fragmentTransaction.commit();
			v_gjj.setVisibility(View.VISIBLE);
			v_gjj.setBackgroundColor(getResources().getColor(
					R.color.colorAccent));
			v_sy.setVisibility(View.INVISIBLE);
			break;
		case R.id.tx_sydk:
			fragmentTransaction.replace(R.id.fragment_container,
					shangdaiFragment);
			fragmentTransaction.commit();
			v_sy.setVisibility(View.VISIBLE);
			v_sy.setBackgroundColor(getResources()
					.getColor(R.color.colorAccent));
			v_gjj.setVisibility(View.INVISIBLE);
			break;
		// Opens the calculator for the label set in init; the container and the underlines stay as
		// they were.
		case R.id.right:
			Intent intent = new Intent();
			intent.setClass(JsqActivity.this, ShuifjsActivity.class);
			startActivity(intent);
			break;
		}
	}

}
