/*
 * Lets the user apply for a property transfer on the deal whose id arrives in the "bargain_id"
 * intent extra. init() loads the transfer-type settings from the server and turns each type's
 * paper-name strings into checkable items. It then shows the first type's owner, client and other
 * papers in three grids, each backed by its own adapter. The click handlers find the current type
 * by matching warrantType against each Data's name and flip the isCheck flags on those shared Data
 * objects. The submit button reads those flags back into an OwnerTransferParamer and posts it,
 * returning RESULT_OK on HTTP 200.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.OwnerTransferParamer;
import com.galvomex.agent.entity.WarrantAllocationResult;
import com.galvomex.agent.entity.WarrantAllocationResult.Data;
import com.galvomex.agent.http.BarginRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.widget.NoScrollGridView;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OwnerTransferActivity extends BaseActivity implements
		ValuePairSelectorDialog.OnSelectListener {

	@ViewInject(R.id.rl_warrant_type)
	private RelativeLayout rl_warrant_type;
	@ViewInject(R.id.rl_spl_type)
	private RelativeLayout rl_spl_type;
	@ViewInject(R.id.tv_all1)
	private TextView tv_all1;
	@ViewInject(R.id.tv_all2)
	private TextView tv_all2;
	@ViewInject(R.id.tv_all3)
	private TextView tv_all3;
	@ViewInject(R.id.tv_warrant_type)
	private TextView tv_warrant_type;
	@ViewInject(R.id.tv_spl_type)
	private TextView tv_spl_type;
	@ViewInject(R.id.nsl_yezhu)
	private NoScrollGridView nsl_yezhu;
	@ViewInject(R.id.nsl_kehu)
	private NoScrollGridView nsl_kehu;
	@ViewInject(R.id.nsl_other)
	private NoScrollGridView nsl_other;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	/**
	 * Raw text of the "bargain_id" extra; on submit it goes through Integer.valueOf, so it must be
	 * numeric text or a NumberFormatException is thrown.
	 */
	String bargain_id;
	BarginRequest barginRequest;
	WarrantAllocationResult warrantAllocationResult;
	/**
	 * Names of the transfer types in server order, used as the options of the transfer-type
	 * dialog; filled once when the settings response arrives.
	 */
	private List<BaseObject> mWarrantTypes = new ArrayList<BaseObject>();
	private ValuePairSelectorDialog mSelectorDialog;
	/**
	 * Approval-flow options, cleared and rebuilt from hetong_setting every time the approval row
	 * is tapped, so repeated taps do not pile up duplicates.
	 */
	private List<BaseObject> hetong_type = new ArrayList<BaseObject>();
	private OwnerTransferAdapter0 yeZhuOwnerTransferAdapter0;// 业主
	private OwnerTransferAdapter1 clentOwnerTransferAdapter1;// 客户
	private OwnerTransferAdapter2 otherOwnerTransferAdapter2;// 其他
	/**
	 * Each flag is true when every paper in its group was found checked at the last recount. It
	 * sets the colour of the matching select-all label and decides whether that label checks or
	 * unchecks the whole group.
	 */
	private boolean ownerChec = false;
	private boolean clientCheck = false;
	private boolean otherCheck = false;
	OwnerTransferParamer ownerTransferParamer;
	/**
	 * Name of the selected transfer type; the item and select-all handlers use it as the key to
	 * find the current Data entry.
	 */
	String warrantType;
	String warrantTypeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ownertransfer);
		bargain_id = getIntent().getStringExtra("bargain_id");
	}

	@Override
	public void init() {
		super.init();
		title.setText("申请过户");
		bargain_id = getIntent().getStringExtra("bargain_id");
		initClick();
		ownerTransferParamer = new OwnerTransferParamer();
		barginRequest = new BarginRequest(this);
		mSelectorDialog = new ValuePairSelectorDialog(mContext);
		mSelectorDialog.setSelectListener(this);

		// The grids, adapters and the first selected type are all set up inside this callback.
		// Until a 200 response with at least one type arrives, warrantAllocationResult stays null
		// and onSelect and submit do nothing.
		barginRequest.getPropertyCommon(WarrantAllocationResult.class,
				new OkHttpCallback<WarrantAllocationResult>() {

					@Override
					public void onResponse(
							HttpResponse<WarrantAllocationResult> httpResponse) {
						// Only HTTP 200 counts as success; any other code shows the server's
						// message from the parsed result.
						if (httpResponse.response.code() == 200) {
							warrantAllocationResult = httpResponse.result;
							// An empty or missing type list leaves the screen without adapters,
							// options or a selected type.
							if (warrantAllocationResult.data != null
									&& warrantAllocationResult.data.size() > 0) {
								// 取申请过户的审批设置
								List<Data.Approve_modle> approve_modles = warrantAllocationResult.approve_module_setting;
								if (approve_modles != null
										&& approve_modles.size() > 0) {
									// Looks for the approval module whose category is "合同审批" and
									// whose node is "申请过户". If several match, the last one's
									// approve_setting_id wins because each match overwrites it.
									for (int i = 0; i < approve_modles.size(); i++) {
										if ("合同审批"
												.equals(approve_modles.get(i).category)
												&& "申请过户".equals(approve_modles
														.get(i).node)) {
											// With no preset approval setting, the approval-flow
											// row is made visible so the user can pick a flow
											// through the tv_spl_type branch of onSelect.
											if (approve_modles.get(i).approve_setting == null) {
												rl_spl_type
														.setVisibility(View.VISIBLE);
											}
											ownerTransferParamer.approve_setting_id = approve_modles
													.get(i).approve_setting_id;
										}
									}
								}

								// 默认选择第0个
								warrantAllocationResult.data.get(0).is_check = true;
								tv_warrant_type
										.setText(warrantAllocationResult.data
												.get(0).name);
								warrantType = warrantAllocationResult.data
										.get(0).name;
								warrantTypeid = warrantAllocationResult.data
										.get(0).id
										+ "";

								// For every type this adds its name to the dialog options and
								// converts each paper-name list into unchecked items. For example,
								// owner_detail_paper ["A","B"] becomes two Owner_detail_pape items
								// with isCheck false. A null or empty source list leaves the
								// matching *_pape field untouched.
								for (Data data : warrantAllocationResult.data) {
									BaseObject baseObject = new BaseObject();
									baseObject.name = data.name;
									mWarrantTypes.add(baseObject);

									if (data.owner_detail_paper != null
											&& data.owner_detail_paper.size() > 0) {
										data.owner_detail_pape = new ArrayList<Data.Owner_detail_pape>();
										for (String paperName : data.owner_detail_paper) {
											Data.Owner_detail_pape paper = new Data.Owner_detail_pape();
											paper.name = paperName;
											paper.isCheck = false;
											data.owner_detail_pape.add(paper);
										}
									}

									if (data.client_detail_paper != null
											&& data.client_detail_paper.size() > 0) {
										data.client_detail_pape = new ArrayList<Data.Client_detail_pape>();
										for (String paperName : data.client_detail_paper) {
											Data.Client_detail_pape paper = new Data.Client_detail_pape();
											paper.name = paperName;
											paper.isCheck = false;
											data.client_detail_pape.add(paper);
										}
									}
									if (data.other_detail_paper != null
											&& data.other_detail_paper.size() > 0) {
										data.other_detail_pape = new ArrayList<Data.Other_detail_pape>();
										for (String paperName : data.other_detail_paper) {
											Data.Other_detail_pape paper = new Data.Other_detail_pape();
											paper.name = paperName;
											paper.isCheck = false;
											data.other_detail_pape.add(paper);
										}
									}
								}
								// The adapters hold the same list objects that live on the Data
								// entries, so toggling isCheck on Data is what the grids draw.
								// Each adapter turns a null list into an empty one.
								yeZhuOwnerTransferAdapter0 = new OwnerTransferAdapter0(
										warrantAllocationResult.data.get(0).owner_detail_pape);
								clentOwnerTransferAdapter1 = new OwnerTransferAdapter1(
										warrantAllocationResult.data.get(0).client_detail_pape);
								otherOwnerTransferAdapter2 = new OwnerTransferAdapter2(
										warrantAllocationResult.data.get(0).other_detail_pape);
								nsl_yezhu.setAdapter(yeZhuOwnerTransferAdapter0);
								nsl_kehu.setAdapter(clentOwnerTransferAdapter1);
								nsl_other.setAdapter(otherOwnerTransferAdapter2);
							}
						} else {
							AlertToast(httpResponse.result.message);
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						// Only the exact network-unavailable message is passed through to the
						// user; any other IO error shows the generic load-failure text.
						String s = "网络不可用,请检查网络".equals(e.getMessage()) ? e
								.getMessage() : "获取数据失败";
						AlertToast(s);
					}

				});
		rl_warrant_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectorDialog("过户类型", mWarrantTypes, tv_warrant_type);
			}
		});
		// Tapping the approval row does nothing while hetong_setting is null. Otherwise each flow
		// becomes a BaseObject built from its id and name with an empty third argument.
		rl_spl_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (warrantAllocationResult.hetong_setting != null) {
					List<Data.Hetong_modle> hetong_modles = warrantAllocationResult.hetong_setting;
					hetong_type.clear();
					for (int i = 0; i < hetong_modles.size(); i++) {
						hetong_type.add(new BaseObject(hetong_modles.get(i).id,
								hetong_modles.get(i).name, ""));
					}
					showSelectorDialog("审批流", hetong_type, tv_spl_type);
				}
			}
		});
	}

	/**
	 * 单选列表
	 * 
	 * @param title
	 * @param data
	 * @param view
	 */
	private void showSelectorDialog(String title, List<? extends BaseObject> data, View view) {
		// Only the two selector rows are recognised. Both set up a single-choice dialog with the
		// given title and options, and pass the row's TextView along as the target view. onSelect
		// switches on the same view ids.
		if (mSelectorDialog == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.tv_warrant_type: {
			mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
			mSelectorDialog.setTitle(title);
			mSelectorDialog.setOptionData(data, view);
			break;
		}
		case R.id.tv_spl_type: {
			mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
			mSelectorDialog.setTitle(title);
			mSelectorDialog.setOptionData(data, view);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onSelect(List<BaseObject> selections, View view, int where) {
		// Selections are ignored until the transfer settings have loaded with at least one type.
		if (warrantAllocationResult != null && warrantAllocationResult.data != null
				&& warrantAllocationResult.data.size() > 0) {
			switch (view.getId()) {
			case R.id.tv_warrant_type: {
				// Only a different name triggers the switch. The new name goes to the label and to
				// warrantType, and then every type's is_check is set to whether its name equals
				// it.
				if (warrantType != selections.get(0).name) {
					if (view instanceof TextView) {
						((TextView) view).setText(selections.get(0).name);
					}
					warrantType = selections.get(0).name;
					for (Data data : warrantAllocationResult.data) {
						if (warrantType.equals(data.name)) {
							data.is_check = true;

							// 初始化list
							if (data.owner_detail_pape != null
									&& data.owner_detail_pape.size() > 0) {
								// Each grid gets a new adapter for the chosen type, or an empty
								// one when that group has no papers. Checks made earlier on this
								// type survive, because isCheck lives on the Data entries.
								yeZhuOwnerTransferAdapter0 = new OwnerTransferAdapter0(
										data.owner_detail_pape);
							} else {
								yeZhuOwnerTransferAdapter0 = new OwnerTransferAdapter0(null);
							}
							if (data.client_detail_pape != null
									&& data.client_detail_pape.size() > 0) {
								clentOwnerTransferAdapter1 = new OwnerTransferAdapter1(
										data.client_detail_pape);
							} else {
								clentOwnerTransferAdapter1 = new OwnerTransferAdapter1(null);
							}
							if (data.other_detail_pape != null
									&& data.other_detail_pape.size() > 0) {
								otherOwnerTransferAdapter2 = new OwnerTransferAdapter2(
										data.other_detail_pape);
							} else {
								otherOwnerTransferAdapter2 = new OwnerTransferAdapter2(null);
							}
							nsl_yezhu.setAdapter(yeZhuOwnerTransferAdapter0);
							nsl_kehu.setAdapter(clentOwnerTransferAdapter1);
							nsl_other.setAdapter(otherOwnerTransferAdapter2);

							// Recounts the owner group: the loop stops at the first unchecked
							// paper. For example, [checked, unchecked] gives false and a gray
							// label. A non-empty, all-checked list gives true and the theme
							// colour. A null list turns the label gray but keeps the old flag, and
							// an empty list keeps both the flag and the label colour. The client
							// and other groups below follow the same steps.
							if (data.owner_detail_pape != null) {
								for (int j = 0; j < data.owner_detail_pape
										.size(); j++) {
									if (!data.owner_detail_pape.get(j).isCheck) {
										ownerChec = false;
										break;
									} else {
										ownerChec = true;
									}
								}
								if (ownerChec) {
									tv_all1.setTextColor(getResources()
											.getColor(R.color.apptheme));
								} else {
									tv_all1.setTextColor(getResources()
											.getColor(R.color.grayfont));
								}
							} else {
								tv_all1.setTextColor(getResources().getColor(
										R.color.grayfont));
							}
							if (data.client_detail_pape != null) {
								for (int j = 0; j < data.client_detail_pape
										.size(); j++) {
									if (!data.client_detail_pape.get(j).isCheck) {
										clientCheck = false;
										break;
									} else {
										clientCheck = true;
									}
								}
								if (clientCheck) {
									tv_all2.setTextColor(getResources()
											.getColor(R.color.apptheme));
								} else {
									tv_all2.setTextColor(getResources()
											.getColor(R.color.grayfont));
								}
							} else {
								tv_all2.setTextColor(getResources().getColor(
										R.color.grayfont));
							}
							if (data.other_detail_pape != null) {
								for (int j = 0; j < data.other_detail_pape
										.size(); j++) {
									if (!data.other_detail_pape.get(j).isCheck) {
										otherCheck = false;
										break;
									} else {
										otherCheck = true;
									}
								}
								if (otherCheck) {
									tv_all3.setTextColor(getResources()
											.getColor(R.color.apptheme));
								} else {
									tv_all3.setTextColor(getResources()
											.getColor(R.color.grayfont));
								}
							} else {
								tv_all3.setTextColor(getResources().getColor(
										R.color.grayfont));
							}
						} else {
							data.is_check = false;
						}
					}
				}
				break;
			}
			// Picking an approval flow replaces any approve_setting_id taken from the module
			// settings with the chosen option's id, as text.
			case R.id.tv_spl_type: {
				if (view instanceof TextView) {
					((TextView) view).setText(selections.get(0).name);
				}
				ownerTransferParamer.approve_setting_id = selections.get(0).id
						+ "";
				break;
			}
			default:
				break;
			}
		}
	}

	private void initClick() {
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Submit does nothing before the settings have loaded.
				if (warrantAllocationResult == null) {
					return;
				}
				// A request is sent for each type whose is_check is true. After a load followed
				// only by type changes through onSelect, that is just the type most recently set.
				for (Data data : warrantAllocationResult.data) {
					if (data.is_check) {
						ownerTransferParamer.bargain_id = Integer
								.valueOf(bargain_id);
						// The transfer type id comes from the first entry of the type's
						// stepCategory list, so that list must hold at least one element.
						ownerTransferParamer.transfer_type_id = data.stepCategory
								.get(0).transfer_type_id;
						ownerTransferParamer.company_id = data.company_id;
						ownerTransferParamer.type_name = data.name;
						// Fresh lists are made on each submit so that names from an earlier
						// attempt are not sent again. Checked paper names are added in grid order.
						ownerTransferParamer.owner_checked_paper = new ArrayList<String>();
						ownerTransferParamer.client_checked_paper = new ArrayList<String>();
						ownerTransferParamer.other_checked_paper = new ArrayList<String>();
						if (data.owner_detail_pape != null) {
							for (Data.Owner_detail_pape owner_detail_papeTemp : data.owner_detail_pape) {
								if (owner_detail_papeTemp.isCheck) {
									ownerTransferParamer.owner_checked_paper
											.add(owner_detail_papeTemp.name);
								}
							}
						}
						if (data.client_detail_pape != null) {
							for (Data.Client_detail_pape client_detail_papeTemp : data.client_detail_pape) {
								if (client_detail_papeTemp.isCheck) {
									ownerTransferParamer.client_checked_paper
											.add(client_detail_papeTemp.name);
								}
							}
						}
						if (data.other_detail_pape != null) {
							for (Data.Other_detail_pape other_detail_papeTemp : data.other_detail_pape) {
								if (other_detail_papeTemp.isCheck) {
									ownerTransferParamer.other_checked_paper
											.add(other_detail_papeTemp.name);
								}
							}
						}

						barginRequest.postApplyTransfer(ownerTransferParamer,
								BaseEntity.class,
								new OkHttpCallback<BaseEntity>() {
									@Override
									public void onResponse(
											HttpResponse<BaseEntity> httpResponse) {
										// On 200 the server's message is shown and RESULT_OK is
										// returned to the caller before the screen closes. Any
										// other status keeps the screen open with the message.
										if (httpResponse.response.code() == 200) {
											AlertToast(httpResponse.result.message);
											Intent intent = new Intent();
											setResult(RESULT_OK, intent);
											finish();
										} else {
											AlertToast(httpResponse.result.message);
										}
									}

									@Override
									public void onFailure(Call call,
											IOException e) {
										String s = "网络不可用,请检查网络".equals(e.getMessage()) ? e
												.getMessage() : "提交失败";
										AlertToast(s);
									}
								});
					}
				}

			}
		});
		nsl_yezhu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap toggles the paper at the tapped grid position inside the current type. The
				// adapter is refreshed, and the group flag is recounted so the select-all label
				// matches.
				for (Data data : warrantAllocationResult.data) {
					if (warrantType.equals(data.name)) {
						if (data.owner_detail_pape.get(position).isCheck) {
							data.owner_detail_pape.get(position).isCheck = false;
						} else {
							data.owner_detail_pape.get(position).isCheck = true;
						}
						yeZhuOwnerTransferAdapter0
								.changeData(data.owner_detail_pape);
						LogUtil.e("----11", ""
								+ data.owner_detail_pape.get(position).isCheck);
						// For example, with three papers where the tap leaves [checked, checked,
						// unchecked], the loop sets true twice and then finds the unchecked one.
						// The flag ends false and the label turns gray.
						for (int i = 0; i < data.owner_detail_pape.size(); i++) {
							if (!data.owner_detail_pape.get(i).isCheck) {
								ownerChec = false;
								break;
							} else {
								ownerChec = true;
							}
						}
						if (ownerChec) {
							tv_all1.setTextColor(getResources().getColor(
									R.color.apptheme));
						} else {
							tv_all1.setTextColor(getResources().getColor(
									R.color.grayfont));
						}
					}
				}

			}
		});
		nsl_kehu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (Data data : warrantAllocationResult.data) {
					if (warrantType.equals(data.name)) {
						if (data.client_detail_pape.get(position).isCheck) {
							data.client_detail_pape.get(position).isCheck = false;
						} else {
							data.client_detail_pape.get(position).isCheck = true;
						}
						clentOwnerTransferAdapter1
								.changeData(data.client_detail_pape);
						for (int i = 0; i < data.client_detail_pape.size(); i++) {
							if (!data.client_detail_pape.get(i).isCheck) {
								clientCheck = false;
								break;
							} else {
								clientCheck = true;
							}
						}
						if (clientCheck) {
							tv_all2.setTextColor(getResources().getColor(
									R.color.apptheme));
						} else {
							tv_all2.setTextColor(getResources().getColor(
									R.color.grayfont));
						}
					}
				}

			}
		});
		nsl_other.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (Data data : warrantAllocationResult.data) {
					if (warrantType.equals(data.name)) {
						if (data.other_detail_pape.get(position).isCheck) {
							data.other_detail_pape.get(position).isCheck = false;
						} else {
							data.other_detail_pape.get(position).isCheck = true;
						}
						otherOwnerTransferAdapter2
								.changeData(data.other_detail_pape);
						for (int i = 0; i < data.other_detail_pape.size(); i++) {
							if (!data.other_detail_pape.get(i).isCheck) {
								otherCheck = false;
								break;
							} else {
								otherCheck = true;
							}
						}
						if (otherCheck) {
							tv_all3.setTextColor(getResources().getColor(
									R.color.apptheme));
						} else {
							tv_all3.setTextColor(getResources().getColor(
									R.color.grayfont));
						}
					}
				}

			}
		});
		tv_all1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Data data : warrantAllocationResult.data) {
					if (warrantType.equals(data.name)
							&& data.owner_detail_pape != null) {
						yeZhuOwnerTransferAdapter0
								.changeData(data.owner_detail_pape);
						// The flag gives the direction: if every paper was checked, all are
						// unchecked, and otherwise all are checked. The flag and label colour are
						// then inverted to match. Nothing happens when the current type has no
						// owner papers.
						for (int i = 0; i < data.owner_detail_pape.size(); i++) {
							if (ownerChec) {
								data.owner_detail_pape.get(i).isCheck = false;
							} else {
								data.owner_detail_pape.get(i).isCheck = true;
							}
						}
						// This second changeData call is the one that redraws the grid with the
						// new isCheck values set in the loop.
						yeZhuOwnerTransferAdapter0
								.changeData(data.owner_detail_pape);
						if (ownerChec) {
							ownerChec = false;
							tv_all1.setTextColor(getResources().getColor(
									R.color.grayfont));
						} else {
							ownerChec = true;
							tv_all1.setTextColor(getResources().getColor(
									R.color.apptheme));
						}
					}
				}
			}
		});
		// Same toggle-all logic for the client group, driven by clientCheck.
		tv_all2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Data data : warrantAllocationResult.data) {
					if (warrantType.equals(data.name)
							&& data.client_detail_pape != null) {
						clentOwnerTransferAdapter1
								.changeData(data.client_detail_pape);
						for (int i = 0; i < data.client_detail_pape.size(); i++) {
							if (clientCheck) {
								data.client_detail_pape.get(i).isCheck = false;
							} else {
								data.client_detail_pape.get(i).isCheck = true;
							}
						}
						clentOwnerTransferAdapter1
								.changeData(data.client_detail_pape);
						if (clientCheck) {
							clientCheck = false;
							tv_all2.setTextColor(getResources().getColor(
									R.color.grayfont));
						} else {
							clientCheck = true;
							tv_all2.setTextColor(getResources().getColor(
									R.color.apptheme));
						}
					}
				}
			}
		});
		// Same toggle-all logic for the other-papers group, driven by otherCheck.
		tv_all3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Data data : warrantAllocationResult.data) {
					if (warrantType.equals(data.name)
							&& data.other_detail_pape != null) {
						otherOwnerTransferAdapter2
								.changeData(data.other_detail_pape);
						for (int i = 0; i < data.other_detail_pape.size(); i++) {
							if (otherCheck) {
								data.other_detail_pape.get(i).isCheck = false;
							} else {
								data.other_detail_pape.get(i).isCheck = true;
							}
						}
						otherOwnerTransferAdapter2
								.changeData(data.other_detail_pape);
						if (otherCheck) {
							otherCheck = false;
							tv_all3.setTextColor(getResources().getColor(
									R.color.grayfont));
						} else {
							otherCheck = true;
							tv_all3.setTextColor(getResources().getColor(
									R.color.apptheme));
						}
					}
				}
			}
		});
	}

	// 业主
	public class OwnerTransferAdapter0 extends BaseAdapter {
		/**
		 * Owner papers shown by the owner grid; may be the very list held by a Data entry, so
		 * edits to isCheck show up on the next redraw.
		 */
		List<WarrantAllocationResult.Data.Owner_detail_pape> list = null;

		public OwnerTransferAdapter0(
				List<WarrantAllocationResult.Data.Owner_detail_pape> list) {
			// A null list is replaced by an empty one so getCount returns 0 instead of failing.
			if (list == null) {
				this.list = new ArrayList<WarrantAllocationResult.Data.Owner_detail_pape>();
			} else {
				this.list = list;
			}

		}

		/**
		 * Swaps in the given list and asks the grid to redraw. Passing the same list just
		 * refreshes the rows after isCheck changes.
		 */
		public void changeData(
				List<WarrantAllocationResult.Data.Owner_detail_pape> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder kept in the view's tag; xUtils injection
		 * binds the holder's fields only when a row is first inflated. Checked papers get the
		 * check icon and theme-coloured text, and unchecked ones get the gray border drawable and
		 * gray text.
		 */
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_ownertransfer, null);
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type.setText(list.get(index).name);
			if (list.get(index).isCheck) {
				holder.tv_check.setImageDrawable(getResources().getDrawable(
						R.mipmap.icon_property_check));
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.apptheme));
			} else {
				holder.tv_check.setImageDrawable(getResources().getDrawable(
						R.drawable.rect_gary_border2));
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.grayfont));
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_type)
			TextView tv_type;
			@ViewInject(R.id.tv_check)
			ImageView tv_check;
			@ViewInject(R.id.ll_type)
			LinearLayout ll_type;
		}
	}

	// 客户
	public class OwnerTransferAdapter1 extends BaseAdapter {
		/**
		 * Client papers shown by the client grid. This adapter works like the owner adapter: null
		 * becomes an empty list, and rows are drawn from isCheck.
		 */
		List<WarrantAllocationResult.Data.Client_detail_pape> list = null;

		public OwnerTransferAdapter1(
				List<WarrantAllocationResult.Data.Client_detail_pape> list) {
			if (list == null) {
				this.list = new ArrayList<WarrantAllocationResult.Data.Client_detail_pape>();
			} else {
				this.list = list;
			}
		}

		public void changeData(
				List<WarrantAllocationResult.Data.Client_detail_pape> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_ownertransfer, null);
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type.setText(list.get(index).name);
			if (list.get(index).isCheck) {
				holder.tv_check.setImageDrawable(getResources().getDrawable(
						R.mipmap.icon_property_check));
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.apptheme));
			} else {
				holder.tv_check.setImageDrawable(getResources().getDrawable(
						R.drawable.rect_gary_border2));
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.grayfont));
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_type)
			TextView tv_type;
			@ViewInject(R.id.tv_check)
			ImageView tv_check;
			@ViewInject(R.id.ll_type)
			LinearLayout ll_type;
		}
	}

	// 其他
	public class OwnerTransferAdapter2 extends BaseAdapter {
		/**
		 * Other papers shown by the third grid, handled like the owner adapter apart from how the
		 * check mark is drawn.
		 */
		List<WarrantAllocationResult.Data.Other_detail_pape> list = null;

		public OwnerTransferAdapter2(
				List<WarrantAllocationResult.Data.Other_detail_pape> list) {
			if (list == null) {
				this.list = new ArrayList<WarrantAllocationResult.Data.Other_detail_pape>();
			} else {
				this.list = list;
			}
		}

		public void changeData(
				List<WarrantAllocationResult.Data.Other_detail_pape> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_ownertransfer, null);
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type.setText(list.get(index).name);
			if (list.get(index).isCheck) {
				// Here the check state is set as the image view's background resource, where the
				// other two adapters set its image drawable.
				holder.tv_check.setBackgroundResource(R.mipmap.icon_property_check);
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.apptheme));
			} else {
				holder.tv_check.setBackgroundResource(R.drawable.rect_gary_border2);
				holder.tv_type.setTextColor(getResources().getColor(
						R.color.grayfont));
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_type)
			TextView tv_type;
			@ViewInject(R.id.tv_check)
			ImageView tv_check;
			@ViewInject(R.id.ll_type)
			LinearLayout ll_type;
		}
	}
}
