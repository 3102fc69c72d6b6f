/*
 * Collects follow-up ratings for a list of houses passed in the "houselist" extra, one house at a
 * time, and returns the edited list as the activity result. clickNextNum indexes the house on
 * screen; the next button validates the eight rating bars, writes them into that house's comment
 * objects and advances, the title-bar skip button advances without saving, and the delete button
 * removes the house after a confirm dialog. The next button's label switching to the confirm text
 * marks the last house, and the press after that finishes with result code 3, while skipping or
 * deleting at the last house finishes with 1 or 2. listRatingBar and listText are paired lists
 * filled in initUI and cleared together by resetUI.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.FollowComment;
import com.galvomex.agent.entity.GetHouseListResult.HouseInfo;
import com.galvomex.agent.utils.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 带看评价
 */
public class FollowCommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener{

	@ViewInject(R.id.app_title_bar)
	private View titileBar;
	private TextView titileTv;
	@ViewInject(R.id.house_titile)
	private TextView houseTitile;
	@ViewInject(R.id.house_address)
	private TextView houseAdress;
	@ViewInject(R.id.house_comment_rat)
	private RatingBar houseComment;
	@ViewInject(R.id.house_comment)
	private EditText houseCommentEt;

	@ViewInject(R.id.ower_comment_rat)
	private RatingBar owerCommentRat;
	@ViewInject(R.id.ower_comment_content)
	private EditText owerCommentEt;
	@ViewInject(R.id.house_delete_bt)
	private Button houseDeleteBt;
	@ViewInject(R.id.house_next_bt)
	private Button houseNextBt;
	
	/**
	 * Replaced in onCreate by the list from the intent.
	 */
	ArrayList<HouseInfo> houseList = new ArrayList<HouseInfo>();

	private int clickNextNum = 0;//当前评价的房源下标，用来判断是否显示确定按钮
	
	@ViewInject(R.id.ower_peihe_rat)
	private RatingBar peiheRat;
	
	@ViewInject(R.id.ower_peihe_txt)
	private TextView peiheTxt;
	
	@ViewInject(R.id.house_zhuangxiu_rat)
	private RatingBar zhuangxiuRat;
	@ViewInject(R.id.house_huxing_rat)
	private RatingBar huxingRat;
	@ViewInject(R.id.house_caiguang_rat)
	private RatingBar caiguangRat;
	@ViewInject(R.id.house_shiye_rat)
	private RatingBar shiyeRat;
	@ViewInject(R.id.house_sheshi_rat)
	private RatingBar sheshiRat;
	
	@ViewInject(R.id.house_huxing_txt)
	private TextView huxingTxt;
	@ViewInject(R.id.house_zhuangxiu_txt)
	private TextView zhuangxiuTxt;
	@ViewInject(R.id.house_caiguang_txt)
	private TextView caiguangTxt;
	@ViewInject(R.id.house_shiye_txt)
	private TextView shiyeTxt;
	@ViewInject(R.id.house_sheshi_txt)
	private TextView sheshiTxt;
	private TextView jumpTv;
	/**
	 * Paired by index with listText: entry i of each is cleared together in resetUI, so both must
	 * be filled in the same order and to the same length (eight each).
	 */
	private List<RatingBar> listRatingBar = new ArrayList<RatingBar>();
	private List<TextView> listText = new ArrayList<TextView>();
	private CustomDialog.Builder builder;
	
	/**
	 * Written by chekckData and read by changeData; true means the current house's ratings were
	 * saved and the screen may advance.
	 */
	private boolean canStart = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_comment);
		Intent intent = getIntent();
		
		houseList =  intent.getParcelableArrayListExtra("houselist");
		
		
		// initUI ends with resetUI, which zeroes every bar, so the prefill below has to come after
		// this call or it would be wiped.
		initUI(intent);
		// With one house the first press of next is already the final one, so the button starts
		// with the confirm label.
		if(houseList.size() == 1){
			houseNextBt.setText("确定");
		}

		/**
		 * 单条房源已有评价时回填
		 */
		if (houseList.size() ==1) {
			FollowComment ownerComment = houseList.get(0).follow_owers_comments;
			FollowComment sourceComment = houseList.get(0).follow_source_comments;
			// The stored values are number strings such as "4.0" written by getComments;
			// Float.parseFloat throws NumberFormatException on any non-numeric text.
			if (ownerComment != null && sourceComment != null) {
				HouseInfo houseInfo = houseList.get(0);
				// Falls back to the community name when the house has no title; the same choice is
				// repeated wherever a house is shown.
				houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
				houseAdress.setText(setAdress(houseInfo));
				shiyeRat.setRating(Float.parseFloat(sourceComment.params.wide));
				sheshiRat.setRating(Float.parseFloat(sourceComment.params.internal_facility));
				caiguangRat.setRating(Float.parseFloat(sourceComment.params.daylighting));
				peiheRat.setRating(Float.parseFloat(ownerComment.params.compatibility));
				houseComment.setRating(Float.parseFloat(sourceComment.score));
				houseCommentEt.setText(sourceComment.description);

				owerCommentRat.setRating(Float.parseFloat(ownerComment.score));
				zhuangxiuRat.setRating(Float.parseFloat(sourceComment.params.decoration));
				huxingRat.setRating(Float.parseFloat(sourceComment.params.house_type));
				owerCommentEt.setText(ownerComment.description);

			}
		}
	}
	
	private void initUI(Intent intent) {
		// The title and the right-hand text come from inside the included title bar, not from the
		// activity layout directly.
		titileTv = (TextView) titileBar.findViewById(R.id.title);
		jumpTv = (TextView) titileBar.findViewById(R.id.right);
		titileTv.setText("带看评价");
		jumpTv.setVisibility(View.VISIBLE);
		jumpTv.setText("跳过");
		jumpTv.setOnClickListener(this);
		houseNextBt.setOnClickListener(this);
		
		
		// This order must match the listText order below so each bar is reset with its own label
		// or comment box.
		listRatingBar.add(huxingRat);
		listRatingBar.add(zhuangxiuRat);
		listRatingBar.add(caiguangRat);
		listRatingBar.add(shiyeRat);
		listRatingBar.add(sheshiRat);
		listRatingBar.add(owerCommentRat);
		listRatingBar.add(peiheRat);
		listRatingBar.add(houseComment);
		
		listText.add(huxingTxt);
		listText.add(zhuangxiuTxt);
		listText.add(caiguangTxt);
		listText.add(shiyeTxt);
		listText.add(sheshiTxt);
		// The two comment EditTexts are TextViews, so resetUI also empties the typed comments.
		listText.add(owerCommentEt);
		listText.add(peiheTxt);
		listText.add(houseCommentEt);
		
		
		//flag为1时，“删除该条评价”按钮不能点击
		if(intent.getIntExtra("flag", 0) == 1){
			houseDeleteBt.setClickable(false);
			houseDeleteBt.setEnabled(false);
			houseDeleteBt.setBackgroundResource(R.color.wb_text_color1);
		}else{
			houseDeleteBt.setOnClickListener(this);
		}
		
		// Only these six bars get a label listener; the owner overall bar and the house overall
		// bar have no label text.
		huxingRat.setOnRatingBarChangeListener(this);
		zhuangxiuRat.setOnRatingBarChangeListener(this);
		caiguangRat.setOnRatingBarChangeListener(this);
		shiyeRat.setOnRatingBarChangeListener(this);
		peiheRat.setOnRatingBarChangeListener(this);
		sheshiRat.setOnRatingBarChangeListener(this);
		
		resetUI();
		
		if(houseList.size() != 0){
			HouseInfo houseInfo = houseList.get(0);
			houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
			houseAdress.setText(setAdress(houseInfo));
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.house_next_bt){
			//获取评价数据
			changeData(R.id.house_next_bt);
		}else if(v.getId() == R.id.right){
			//跳过评价，进入下一条房源，已是最后一条时返回结果
			if(clickNextNum == houseList.size() -1){
				// Result code 1; the list goes back with any comments saved for earlier houses.
				starActivity(R.id.right);
				return;
			}
			// Skipping does not call getComments, so the skipped house keeps whatever comment
			// objects it came with.
			clickNextNum ++;
			if(clickNextNum < houseList.size()){
				HouseInfo houseInfo = houseList.get(clickNextNum);
				houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
				houseAdress.setText(setAdress(houseInfo));
			}
			resetUI();
			// For example with three houses, skipping moves the index 0 to 1 to 2, and at 2 the
			// label switches to confirm.
			if(clickNextNum == houseList.size() -1){
				houseNextBt.setText("确定");
				return;
			}
			
			
			
		}else if(v.getId() == R.id.house_delete_bt){
			showDiolog();
		}
	}
	
	
	/**
	 * Maps a rating to a label by range: 0 gives an empty label, (0,1] very poor, (1,2] average,
	 * (2,3] good, (3,4] very good, (4,5] excellent; for example 2.5 falls in (2,3].
	 */
	private void getComment(RatingBar ratingBar,float rating,TextView txtView){
		if(rating ==0){
			txtView.setText("");
		}
		if(rating <=1 && rating >0){
			txtView.setText("很差");
		}
		if(rating >1 && rating <=2){
			txtView.setText("一般");
		}
		if(rating > 2 && rating <= 3){
			txtView.setText("好");
		}
		if(rating > 3 && rating <= 4){
			txtView.setText("很好");
		}
		if(rating > 4 && rating <=5){
			txtView.setText("非常好");
		}
	}
	
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Picks the label that belongs to the bar; other bars reach the default and change
		// nothing.
		switch (ratingBar.getId()) {
		case R.id.house_caiguang_rat:
			getComment(ratingBar, rating, caiguangTxt);
			break;
		case R.id.house_huxing_rat:
			getComment(ratingBar, rating, huxingTxt);
			break;
		case R.id.house_sheshi_rat:
			getComment(ratingBar, rating, sheshiTxt);
			break;
		case R.id.house_shiye_rat:
			getComment(ratingBar, rating, shiyeTxt);
			break;
		case R.id.house_zhuangxiu_rat:
			getComment(ratingBar, rating, zhuangxiuTxt);
			break;
		case R.id.ower_peihe_rat:
			getComment(ratingBar, rating, peiheTxt);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Setting a bar to zero also fires onRatingChanged for the six bars with listeners, which
	 * blanks their labels again.
	 */
	private void resetUI(){
		for(int i=0;i<listRatingBar.size();i++){
			listRatingBar.get(i).setRating(0);
			listText.get(i).setText("");
		}
	}
	
	
	/**
	 * Replaces the current house's owner and house comments with fresh objects from the CREATORs,
	 * then fills them from the widgets, so earlier values for this house are overwritten.
	 */
	private void getComments() {
		
		houseList.get(clickNextNum).follow_owers_comments=FollowComment.CREATOR.createFromParcel(Parcel.obtain());
		houseList.get(clickNextNum).follow_source_comments=FollowComment.CREATOR.createFromParcel(Parcel.obtain());
		FollowComment ownerComment = houseList.get(clickNextNum).follow_owers_comments;
		FollowComment sourceComment = houseList.get(clickNextNum).follow_source_comments;
		ownerComment.params =	FollowComment.Params.CREATOR.createFromParcel(Parcel.obtain());
		sourceComment.params = FollowComment.Params.CREATOR.createFromParcel(Parcel.obtain());
		
		// A float joined to "" gives text such as "3.5" or "4.0", the form onCreate parses back
		// when prefilling.
		sourceComment.params.daylighting = caiguangRat.getRating()+"";
		sourceComment.description = houseCommentEt.getText().toString().trim();
		sourceComment.params.decoration = zhuangxiuRat.getRating()+"";
		sourceComment.params.house_type = huxingRat.getRating()+"";
		sourceComment.score = houseComment.getRating()+"";
		sourceComment.params.wide = shiyeRat.getRating()+"";
		sourceComment.params.internal_facility = sheshiRat.getRating()+"";

		ownerComment.description = owerCommentEt.getText().toString().trim();
		ownerComment.params.compatibility = peiheRat.getRating()+"";
		ownerComment.score = owerCommentRat.getRating()+"";
		
	}

	private void showDiolog() {

		// A new dialog is built on every delete press.
		builder = new CustomDialog.Builder(mContext);
		builder.setTitle("删除该套房源评价");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						//删除操作
						if(clickNextNum == houseList.size() -1){
							// Deleting the last house finishes at once with result code 2,
							// returning the list without it.
							houseList.remove(clickNextNum);
							dialog.dismiss();
							starActivity(R.id.house_delete_bt);
							return;
						}else{
							// Removal shifts the following house into clickNextNum, so the index
							// is not advanced; with three houses at index 0, the former second
							// house is shown at index 0 and the size drops to 2.
							houseList.remove(clickNextNum);
							if(clickNextNum < houseList.size()){
								HouseInfo houseInfo = houseList.get(clickNextNum);
								houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
								houseAdress.setText(setAdress(houseInfo));
							}
							
							resetUI();
							if(clickNextNum == houseList.size() -1){
								houseNextBt.setText("确定");
							}
						}
						
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						
					}
				});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Handles three cases: every bar at zero blocks without a message, every bar set saves through
	 * getComments, and a mix shows a toast for the first empty bar in the fixed order below.
	 */
	private void chekckData(){
		
		String houseCommenStr = houseCommentEt.getText().toString().trim();
		String owerCommentStr = owerCommentEt.getText().toString().trim();
		
		if(huxingRat.getRating() ==0 && caiguangRat.getRating() == 0   && sheshiRat.getRating() == 0
				&& shiyeRat.getRating() == 0 && peiheRat.getRating() == 0 
				&& owerCommentRat.getRating() == 0 && houseComment.getRating() == 0 && zhuangxiuRat.getRating() == 0){
			this.canStart = false;
		}else if(huxingRat.getRating() !=0 && caiguangRat.getRating() != 0   && sheshiRat.getRating() != 0
				&& shiyeRat.getRating() != 0 && peiheRat.getRating() != 0 
				&& owerCommentRat.getRating() != 0 && houseComment.getRating() != 0 && zhuangxiuRat.getRating() != 0){
			getComments();
			this.canStart = true;
		}else{
			// The check order decides the message; for example, with only the house overall bar
			// set, the decoration message is shown.
			if(houseComment.getRating() == 0){
				this.canStart = false;
				AlertToast("房源评级不能为空");
				return;
			}
			if(zhuangxiuRat.getRating() == 0){
				this.canStart = false;
				AlertToast("装修评级不能为空");
				return;
			}
			if(huxingRat.getRating() == 0){
				this.canStart = false;
				AlertToast("户型评级不能为空");
				return;
			}
			if(caiguangRat.getRating() == 0){
				this.canStart = false;
				AlertToast("采光评级不能为空");
				return;
			}
			if(shiyeRat.getRating() == 0){
				this.canStart = false;
				AlertToast("视野评级不能为空");
				return;
			}
			if(sheshiRat.getRating() == 0){
				this.canStart = false;
				AlertToast("内部设施评级不能为空");
				return;
			}
			if(owerCommentRat.getRating() == 0){
				this.canStart = false;
				AlertToast("业主综合评级不能为空");
				return;
			}
			if(peiheRat.getRating() == 0){
				this.canStart = false;
				AlertToast("配合程度不能为空");
				return;
			}
		}
		
	}
	
	/**
	 * On a valid press the index advances, the next house is shown and the bars are cleared; the
	 * finish check reads the label before this press updates it.
	 */
	private void changeData(int flag){
		chekckData();
		if(this.canStart ){
			clickNextNum++;
			if(clickNextNum < houseList.size()){
				HouseInfo houseInfo = houseList.get(clickNextNum);
				houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
				houseAdress.setText(setAdress(houseInfo));
			}
			resetUI();
			// The label is checked before the update at the end, so the press that first reaches
			// the last house only relabels and the following press finishes; with two houses, the
			// first valid press moves to index 1 and relabels, and the second moves to index 2 and
			// finishes with code 3.
			if(houseNextBt.getText().equals("确定")){
			starActivity(flag);
			return;
			}
			
		}
		// Also runs after a failed validation, when the index has not moved.
		if(clickNextNum == houseList.size() -1){
			houseNextBt.setText("确定");
		}
		
	}

	@Override
	public void AlertToast(String str) {
		if (str == null || str.length() == 0) {
			return;
		}
		// Stored in the shared shortToast field; the toast sits 200 pixels above the bottom edge.
		shortToast = Toast.makeText(getApplicationContext(), str,
				Toast.LENGTH_SHORT);
		shortToast.setGravity(Gravity.BOTTOM, 0, 200);
		shortToast.show();
	}
	
	/**
	 * Joins the non-empty parts with their unit words; for example building "3", unit "2", floor
	 * "5", door "501" and area "89.5" give "3栋 2单元 5层501 89m²", the trailing space removed by
	 * trim.
	 */
	private String setAdress(HouseInfo houseInfo){
		StringBuffer buffer = new StringBuffer();
		if(!TextUtils.isEmpty(houseInfo.getRidgepoleName())){
			buffer.append(houseInfo.getRidgepoleName() + "栋 ");
		}
		if(!TextUtils.isEmpty(houseInfo.getUnityName())){
			buffer.append(houseInfo.getUnityName() + "单元 ");
		}
		if(!TextUtils.isEmpty(houseInfo.getFloorName())){
			buffer.append(houseInfo.getFloorName() + "层");
		}
		if(!TextUtils.isEmpty(houseInfo.getDoorName())){
			buffer.append(houseInfo.getDoorName() + " ");
		}
		if(houseInfo.getArchSquare() != null && houseInfo.getArchSquare().length() != 0){
			buffer.append(resetRoomSqure(houseInfo.getArchSquare()) + "m² ");
		}
		if(!TextUtils.isEmpty(houseInfo.getRoomType())){
			buffer.append(houseInfo.getRoomType());
		}
		return buffer.toString().trim();
	}

	/**
	 * Result codes are 1 for skip, 2 for delete and 3 for next; the list, including saved comments
	 * and removals, is sent back each time.
	 */
	private void starActivity(int flag) {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("houselist", houseList);
		switch (flag){
			case R.id.right:
				setResult(1,intent);
				break;
			case R.id.house_delete_bt:
				setResult(2,intent);
				break;
			case R.id.house_next_bt:
				setResult(3,intent);
				break;
		}
		finish();
	}


	/**
	 * Keeps only the text before the first dot, so "120.75" becomes "120" and "95" stays "95"; the
	 * dot is escaped because split takes a regular expression.
	 */
	private String resetRoomSqure(String houseSqure){
		StringBuffer buffer = new StringBuffer();
		String str[] = houseSqure.split("\\.");
		if(str.length !=0){
			houseSqure = str[0];
		}
		return houseSqure;
	}
}
