package com.galvomex.agent.activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.AssignersBean;
import com.galvomex.agent.entity.BargainOptions;
import com.galvomex.agent.entity.CommonOptions;
import com.galvomex.agent.entity.ModifyBargainDetail;
import com.galvomex.agent.entity.UploadBargainImageResult;
import com.galvomex.agent.widget.RequiredFieldsDialog;
import com.galvomex.agent.widget.wheel.OptionsDialog;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.ViewInject;

public class ModifyBarginActivity extends BaseActivity {
	 private ModifyBargainDetail modifyBargainDetail;
	 private AssignersBean saleAssignerBean, rentAssignerBean;
	 public List<AssignersBean> perfermances = new ArrayList<>();

	 @ViewInject(R.id.clientNumxing)
	 private TextView mClientNumxing;//客户编号
	 @ViewInject(R.id.houseNumxing)
	 private TextView mHouseNumxing;

	 @ViewInject(R.id.houseAreaxing)
	 private TextView mHouseAreaxing;//房源面积星号
	/**
	 * 房源面积
	 */
	 @ViewInject(R.id.houseArea)
	 private EditText mHouseArea;

	 @ViewInject(R.id.clientfromxing)
	 private TextView mClientfromxing;//客户来源星号
	 /**
	  * 客户来源
	  */
	 @ViewInject(R.id.clientfrom)
	 private TextView mClientFrom;

	 @ViewInject(R.id.contractNumxing)
	 private TextView mContractNumxing;//合同编号星号
	/**
	 * 合同编号
	 */
	 @ViewInject(R.id.contractNum)
	 private EditText mContractNum;

	 /**
	  * 主办人
	  */
	 @ViewInject(R.id.person)
	 private TextView mContractPerson;

	 @ViewInject(R.id.xieyixing)
	 private TextView mXieYixing;//协议图片星号
	 /**
	  * 合同附件图片
	  */
	 public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();

	@ViewInject(R.id.barginprice)
	 private EditText mBarginPrice;
	@ViewInject(R.id.bargainpricetype)
	 private TextView mBargainPriceType;
	/**
	 * 单价
	 */
	 @ViewInject(R.id.barginUnitPrice)
	 private TextView mBarginUnitPrice;

	@ViewInject(R.id.recivemoney)
	 private EditText mRecMoney;//应收业绩
	/**
	 * 房源编号
	 */
	 @ViewInject(R.id.houseNum)
	 private TextView mHouseNum;

	 /**
	  * 其他类型
	  */
	 private ArrayList<String> othertypes = new ArrayList<>();

	 @ViewInject(R.id.totalpropotion)
	 private TextView totalPropotion;//总比例
	/**
	 * 预计提成
	 */
	 @ViewInject(R.id.totoalperfermance)
	 private TextView totalPerfermance;

	 /**
	  * Stays 0 until assigned, so the expected amount shows 0.00 until then.
	  */
	 private double distrMoney = 0;

	 /**
	  *
	  * 已经存在重复类型
	  */
	 private List<String> alreadyTypes = new ArrayList<>();
	/**
	 * 业主姓名
	 */
	@ViewInject(R.id.ownerName)
	private EditText mOwnerName;
	@ViewInject(R.id.ownerCard)
	private EditText mOwnerCard;
	@ViewInject(R.id.ownerAddress)
	private EditText mOwnerAddress;
	/**
	 * 客户姓名
	 */
	 @ViewInject(R.id.clientName)
	 private EditText mClientName;
	 @ViewInject(R.id.clientCard)
	 private EditText mClientCard;
	 @ViewInject(R.id.clientAddress)
	 private EditText mClientAddress;
	 @ViewInject(R.id.propertyNum)
	 private EditText mPropertyNum;
	/**
	 * 房源来源
	 */
	 @ViewInject(R.id.houseFrom)
	 private TextView mHouseFrom;


	 @ViewInject(R.id.ownerNamexing)
	 private TextView mOwnerNamexing;

	 @ViewInject(R.id.ownerCardxing)
	 private TextView mOwnerCardxing;

	 @ViewInject(R.id.ownerAddressxing)
	 private TextView mOwnerAddressxing;
	 @ViewInject(R.id.clientNamexing)
	 private TextView mClientNamexing;
	 @ViewInject(R.id.clientCardxing)
	 private TextView mClientCardxing;
	 @ViewInject(R.id.clientAddressxing)
	 private TextView mClientAddressxing;
	/**
	 * 产权证号星号
	 */
	 @ViewInject(R.id.propertyNumxing)
	 private TextView mPropertyNumxing;
	 @ViewInject(R.id.houseFromxing)
	 private TextView mHouseFromxing;
	/**
	 * 客户电话星号
	 */
	 @ViewInject(R.id.clientPhonexing)
	 private TextView mClientPhonexing;

	 @ViewInject(R.id.ownerPhonexing)
	 private TextView mOwnerPhonexing;

	 private OptionsDialog mOptionsDialog;

	 private CommonOptions mCommonOptions;

	 private List<String> otherCommissionReasons;

	 private List<BargainOptions.BargainTypeBean> bargainTypes = new ArrayList<>();
	 private List<String> bargainTypeStrings = new ArrayList<>();
	 private List<String> bargainTypeStringsType = new ArrayList<>();
	 // 未填写的必填字段
	 private ArrayList<String> tipsFields;
	 // 存放需要有星标的字段
	 private ArrayList<String> xingFields = new ArrayList<>();
	 /**
	  * Always two decimals with at least one integer digit, so 0.5 formats as "0.50".
	  */
	 private DecimalFormat fnum = new DecimalFormat("##0.00");
private double totalProtion = 0;

	/**
	 * Adds or removes the sale and rent assigners' ratios according to the current bargain type,
	 * then updates the running percentage and the expected amount. Each assigner's ratio is added
	 * only when it joins perfermances and subtracted only when it leaves, so repeated calls do not
	 * count it twice. Example: totalProtion 30, sale ratio "20" joins, distrMoney 10000 gives
	 * 50.00% and 5000.00 followed by the unit suffix.
	 */
	private void initPerformance() {
		// 业绩人金额
		String type = "";
		// The first option whose name contains the detail's type wins. This is a substring match,
		// unlike the exact match in initXing. A null data.type throws here.
		for (BargainOptions.BargainTypeBean item : bargainTypes) {
			if (item.name != null && item.name.contains(modifyBargainDetail.data.type)) {
				type = item.type;
				break;
			}
		}
		Double g = 0.0;
		// For the first type literal the sale assigner is kept and the rent assigner is dropped.
		// The next branch does the reverse. Any other type keeps both.
		if ("\u4e70\u5356".equals(type)) {

			if (saleAssignerBean != null && !perfermances.contains(saleAssignerBean)) {
				// The ratio must be a numeric string. A null or non-numeric ratio throws before
				// the lists are touched.
				g += Double.parseDouble(saleAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(saleAssignerBean.category)) {
					alreadyTypes.add(saleAssignerBean.category);
				}
				if (!perfermances.contains(saleAssignerBean)) {
					perfermances.add(saleAssignerBean);
				}
			}
			// The subtraction happens only when the bean is already listed. This keeps
			// totalProtion equal to the sum of listed ratios.
			if (rentAssignerBean != null && perfermances.contains(rentAssignerBean)) {
				g -= Double.parseDouble(rentAssignerBean.ratio);// 减
				// 从typelist移除
				if (alreadyTypes.contains(rentAssignerBean.category)) {
					alreadyTypes.remove(rentAssignerBean.category);
				}
				if (perfermances.contains(rentAssignerBean)) {
					perfermances.remove(rentAssignerBean);
				}
			}
		} else if ("\u79df\u8d41".equals(type)) {
			if (rentAssignerBean != null && !perfermances.contains(rentAssignerBean)) {
				g += Double.parseDouble(rentAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(rentAssignerBean.category)) {
					alreadyTypes.add(rentAssignerBean.category);
				}
				if (!perfermances.contains(rentAssignerBean)) {
					perfermances.add(rentAssignerBean);
				}
			}
			if (saleAssignerBean != null && perfermances.contains(saleAssignerBean)) {
				g -= Double.parseDouble(saleAssignerBean.ratio);// 减
				// 从typelist移除
				if (alreadyTypes.contains(saleAssignerBean.category)) {
					alreadyTypes.remove(saleAssignerBean.category);
				}
				if (perfermances.contains(saleAssignerBean)) {
					perfermances.remove(saleAssignerBean);
				}
			}
		} else {
			if (rentAssignerBean != null && !perfermances.contains(rentAssignerBean)) {
				g += Double.parseDouble(rentAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(rentAssignerBean.category)) {
					alreadyTypes.add(rentAssignerBean.category);
				}
				if (!perfermances.contains(rentAssignerBean)) {
					perfermances.add(rentAssignerBean);
				}
			}
			if (saleAssignerBean != null && !perfermances.contains(saleAssignerBean)) {
				g += Double.parseDouble(saleAssignerBean.ratio);
				// 添加到typelist
				if (!alreadyTypes.contains(saleAssignerBean.category)) {
					alreadyTypes.add(saleAssignerBean.category);
				}
				if (!perfermances.contains(saleAssignerBean)) {
					perfermances.add(saleAssignerBean);
				}
			}
		}
		// g holds only this call's change and is applied on top of earlier totals.
		totalProtion = totalProtion + g;
		totalPropotion.setText(fnum.format(totalProtion) + "%");
		// Ratios are percentages, so 25 becomes 0.25 before multiplying by distrMoney.
		double b = totalProtion / 100;
		totalPerfermance.setText(fnum.format(distrMoney * b) + "\u5143");
	}



	/**
	 * The lists are cleared first so that calling this again after the type changes does not
	 * duplicate options or required keys.
	 */
	private void initXing() {
		bargainTypeStrings.clear();
		bargainTypeStringsType.clear();
		xingFields.clear();
		for (BargainOptions.BargainTypeBean item : bargainTypes) {
			if (item.name == null) {
				continue;
			}
			// One type name is left out of the selectable options and never adds required keys.
			if (!item.name.equals("\u65b0\u623f")) {
				bargainTypeStrings.add(item.name);
				bargainTypeStringsType.add(item.type);
				// Exact name match. Required keys come only from the current type, and the option
				// needs a non-null require list.
				if (item.name.equals(modifyBargainDetail.data.type)) {
					for (BargainOptions.BargainTypeBean.RequireBean require : item.require) {
						xingFields.add(require.key);
					}
				}
			}
		}
		initTypeXing(xingFields);
	}



	/**
	 * Appends without clearing, so a second call repeats every reason.
	 */
	private void initOtherTypes() {
		if (otherCommissionReasons == null) { // 没有其他提成原因
			return;
		}
		for (String i : otherCommissionReasons) {
			othertypes.add(i);
		}
	}

	/**
	 * Views with other ids leave the dialog unchanged. House source and client source share the
	 * same comeFrom list.
	 */
	private void showOptionsDialog(View view) {
		switch (view.getId()) {
			case R.id.paytype:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u4ed8\u6b3e\u65b9\u5f0f");
				mOptionsDialog.setChoiceMode(2);
				mOptionsDialog.setOptionData(mCommonOptions.options.payWay, view);
				break;

			case R.id.bargintype:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u6210\u4ea4\u7c7b\u578b");
				mOptionsDialog.setChoiceMode(2);
				mOptionsDialog.setOptionData(bargainTypeStrings, view);
				break;
			case R.id.houseFrom:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u623f\u6e90\u6765\u6e90");
				mOptionsDialog.setChoiceMode(2);
				mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
				break;
			case R.id.clientfrom:
				mOptionsDialog.setTitle("\u8bf7\u9009\u62e9\u5ba2\u6e90\u6765\u6e90");
				mOptionsDialog.setChoiceMode(2);
				mOptionsDialog.setOptionData(mCommonOptions.options.comeFrom, view);
				break;
		}
	}




	/**
	 * 当成交类型发生改变的时候，标签也要做出相应的改变
	 */
	private void initTypeXing(List list) {
		if (list.contains("agreement_no")) {
			mContractNumxing.setVisibility(View.VISIBLE);
		} else {
			mContractNumxing.setVisibility(View.GONE);
		}
		if (list.contains("client_address")) {
			mClientAddressxing.setVisibility(View.VISIBLE);
		} else {
			mClientAddressxing.setVisibility(View.GONE);
		}
		if (list.contains("client_idcard")) {
			mClientCardxing.setVisibility(View.VISIBLE);
		} else {
			mClientCardxing.setVisibility(View.GONE);
		}
		if (list.contains("owner_address")) {
			mOwnerAddressxing.setVisibility(View.VISIBLE);
		} else {
			mOwnerAddressxing.setVisibility(View.GONE);
		}
		if (list.contains("owner_idcard")) {
			mOwnerCardxing.setVisibility(View.VISIBLE);
		} else {
			mOwnerCardxing.setVisibility(View.GONE);
		}
		if (list.contains("source_come_from")) {
			mHouseFromxing.setVisibility(View.VISIBLE);
		} else {
			mHouseFromxing.setVisibility(View.GONE);
		}
		if (list.contains("property_no")) {
			mPropertyNumxing.setVisibility(View.VISIBLE);
		} else {
			mPropertyNumxing.setVisibility(View.GONE);
		}
		if (list.contains("owner_name")) {
			mOwnerNamexing.setVisibility(View.VISIBLE);
		} else {
			mOwnerNamexing.setVisibility(View.GONE);
		}
		if (list.contains("owner_phone")) {
			mOwnerPhonexing.setVisibility(View.VISIBLE);
		} else {
			mOwnerPhonexing.setVisibility(View.GONE);
		}
		if (list.contains("client_name")) {
			mClientNamexing.setVisibility(View.VISIBLE);
		} else {
			mClientNamexing.setVisibility(View.GONE);
		}
		if (list.contains("client_phone")) {
			mClientPhonexing.setVisibility(View.VISIBLE);
		} else {
			mClientPhonexing.setVisibility(View.GONE);
		}
		if (list.contains("source_area")) {
			mHouseAreaxing.setVisibility(View.VISIBLE);
		} else {
			mHouseAreaxing.setVisibility(View.GONE);
		}
		if (list.contains("source_uuid")) {
			mHouseNumxing.setVisibility(View.VISIBLE);
		} else {
			mHouseNumxing.setVisibility(View.GONE);
		}
		if (list.contains("client_come_from")) {
			mClientfromxing.setVisibility(View.VISIBLE);
		} else {
			mClientfromxing.setVisibility(View.GONE);
		}
		if (list.contains("client_uuid")) {
			mClientNumxing.setVisibility(View.VISIBLE);
		} else {
			mClientNumxing.setVisibility(View.GONE);
		}
		if (list.contains("bargain_attach")) {
			mXieYixing.setVisibility(View.VISIBLE);
		} else {
			mXieYixing.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when every required field is filled. Otherwise it shows the missing labels
	 * and returns false. tipsFields must already be assigned before this is called.
	 */
	private boolean initFields(List list) {
		String mBarPrice = mBarginPrice.getText().toString().trim();
		String ctrctor = mContractPerson.getText().toString().trim();
		String contractNumStr = mContractNum.getText().toString().trim();
		mBarginUnitPrice.getText().toString().trim();
		String houseNnumstr = mHouseNum.getText().toString().trim();
		String houseAreastr = mHouseArea.getText().toString().trim();
		String clientfromstr = mClientFrom.getText().toString().trim();
		String clientaddrstr = mClientAddress.getText().toString().trim();
		String clientcardstr = mClientCard.getText().toString().trim();
		String owneraddrstr = mOwnerAddress.getText().toString().trim();
		String ownercardstr = mOwnerCard.getText().toString().trim();
		String propertystr = mPropertyNum.getText().toString().trim();
		String housefrom = mHouseFrom.getText().toString().trim();
		String ownernamestr = mOwnerName.getText().toString().trim();
		String clinatnamestr = mClientName.getText().toString().trim();
		String money = mRecMoney.getText().toString().trim();
		tipsFields.clear();

		// These four checks apply to every bargain type. The checks below depend on the type's
		// required keys.
		if (TextUtils.isEmpty(mBarPrice)) {// 成交金额
			// Uses the price-type label's current text, so the message names the field as
			// displayed.
			tipsFields.add(mBargainPriceType.getText().toString().trim());
		}

		// The signing date is read from the detail model rather than from a view, so it must be
		// written there when chosen.
		if (TextUtils.isEmpty(modifyBargainDetail.data.fixtured_at)) {// 请选择签约时间
			tipsFields.add("\u7b7e\u7ea6\u65e5\u671f");
		}
		if (TextUtils.isEmpty(ctrctor)) {
			tipsFields.add("\u7b7e\u7ea6\u4eba\u5458");
		}
		if (TextUtils.isEmpty(money)) {
			tipsFields.add("\u5e94\u6536\u4e1a\u7ee9");
		}
		if (list.contains("client_name")) {
			if (TextUtils.isEmpty(clinatnamestr)) {
				tipsFields.add("\u5ba2\u6237\u59d3\u540d");
			}
		}
		if (list.contains("owner_name")) {
			if (TextUtils.isEmpty(ownernamestr)) {
				tipsFields.add("\u4e1a\u4e3b\u59d3\u540d");
			}
		}
		if (list.contains("source_come_from")) {
			if (TextUtils.isEmpty(housefrom)) {
				tipsFields.add("\u623f\u6e90\u6765\u6e90");
			}
		}
		if (list.contains("property_no")) {
			if (TextUtils.isEmpty(propertystr)) {
				tipsFields.add("\u4ea7\u6743\u8bc1\u53f7");
			}
		}
		if (list.contains("owner_idcard")) {
			if (TextUtils.isEmpty(ownercardstr)) {
				tipsFields.add("\u4e1a\u4e3b\u8eab\u4efd\u8bc1");
			}
		}
		if (list.contains("owner_address")) {
			if (TextUtils.isEmpty(owneraddrstr)) {
				tipsFields.add("\u4e1a\u4e3b\u5730\u5740");
			}
		}
		if (list.contains("client_idcard")) {
			if (TextUtils.isEmpty(clientcardstr)) {
				tipsFields.add("\u5ba2\u6237\u8eab\u4efd\u8bc1");
			}
		}
		if (list.contains("client_address")) {
			if (TextUtils.isEmpty(clientaddrstr)) {
				tipsFields.add("\u5ba2\u6237\u5730\u5740");
			}
		}
		if (list.contains("agreement_no")) {
			if (TextUtils.isEmpty(contractNumStr)) {
				tipsFields.add("\u5408\u540c\u7f16\u53f7");
			}
		}
		if (list.contains("source_uuid")) {
			if (TextUtils.isEmpty(houseNnumstr)) {
				tipsFields.add("\u623f\u6e90\u7f16\u53f7");
			}
		}
		if (list.contains("client_uuid")) {
			// The client number is taken from the model, and data.client must be non-null when
			// client_uuid is required.
			if (TextUtils.isEmpty(modifyBargainDetail.data.client.uuid)) {
				tipsFields.add("\u5ba2\u6e90\u7f16\u53f7");
			}
		}
		if (list.contains("source_area")) {
			if (TextUtils.isEmpty(houseAreastr)) {
				tipsFields.add("\u623f\u6e90\u9762\u79ef");
			}
		}
		if (list.contains("client_come_from")) {
			if (TextUtils.isEmpty(clientfromstr)) {
				tipsFields.add("\u5ba2\u6237\u6765\u6e90");
			}
		}

		if (list.contains("bargain_attach")) {// 合同附件
			// The attachment counts as filled once at least one uploaded image is in sk_pic.
			if (sk_pic.size() == 0) {
				tipsFields.add("\u5408\u540c\u9644\u4ef6");
			}
		}
		// Labels appear in the order the checks run. The dialog only dismisses itself, so the
		// caller must stop on false.
		if (tipsFields.size() > 0) {
			showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return false;
		}
		return true;
	}

	public void showRequiredFieldsDialog(List<String> titles, DialogInterface.OnClickListener listener) {
		RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
		builder.setRequiredFields(titles);
		builder.setPositiveButton(listener);
		builder.create().show();
	}
}
