/*
 * Loads one house by id and category and drives the actions and linked screens for it.
 * getHouseInfo fetches the house into mHouseInfo, and showHouseInfo fills the text views from it;
 * a click before a load only retries the load. Server actions go through actionCallback, which
 * reports the message, reloads the house and may set result 2. Screens started with REQ_CHANGE
 * reload the house on return and pass result 2 up, while REQ_VR leads on to the VR screen. Whether
 * mCategory equals "出租" decides rent versus sale for the status, opener, sync entry and request
 * types.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.GetHouseInfoResult;
import com.galvomex.agent.entity.GetHouseListResult;
import com.galvomex.agent.entity.HouseContactResult;
import com.galvomex.agent.entity.HouseInfo;
import com.galvomex.agent.entity.LookMobileResponse;
import com.galvomex.agent.entity.Mobile;
import com.galvomex.agent.entity.SourceCollectResult;
import com.galvomex.agent.entity.TongBuEntity;
import com.galvomex.agent.entity.ZanHuanHouseResult;
import com.galvomex.agent.http.HouseRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 房源详情：房源的主要信息、对房源的操作（收藏、同步、下架、暂缓、设为无效、取消独家、联系人）
 * 以及房源相关页面的入口。Started with "id" (the house id) and "category" ("出售" or "出租").
 * Result 2 tells a list that started it for a result that the house changed.
 */
public class HouseDetailActivity extends BaseActivity {

    /**
     * Request code for screens that may change the house; on return the house is reloaded.
     */
    private static final int REQ_CHANGE = 1;
    /**
     * Request code for the SMS check that comes before the VR screen.
     */
    private static final int REQ_VR = 2;

    @ViewInject(R.id.txt_detail_uuid)
    TextView mUuidTxt;
    @ViewInject(R.id.txt_detail_community)
    TextView mCommunityTxt;
    @ViewInject(R.id.txt_detail_price)
    TextView mPriceTxt;
    @ViewInject(R.id.txt_detail_room)
    TextView mRoomTxt;
    @ViewInject(R.id.txt_detail_address)
    TextView mAddressTxt;
    @ViewInject(R.id.txt_detail_status)
    TextView mStatusTxt;
    @ViewInject(R.id.txt_detail_person)
    TextView mPersonTxt;
    @ViewInject(R.id.txt_detail_summary)
    TextView mSummaryTxt;
    @ViewInject(R.id.btn_detail_collect)
    TextView mCollectBtn;

    private HouseRequest mHouseRequest;
    private String mId;
    private String mCategory;
    /**
     * The last loaded house. It is null until the first successful load, and the click handler
     * relies on that.
     */
    private HouseInfo mHouseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源详情");
        // Callers put the id as an int or a String.
        mId = String.valueOf(getIntent().getExtras().get("id"));
        mCategory = getIntent().getStringExtra("category");
        mHouseRequest = new HouseRequest(mContext);
        getHouseInfo();
    }

    private void getHouseInfo() {
        showProgressDialog();
        // mCategory may still be null here, before showHouseInfo fills it in.
        mHouseRequest.getHouseInfo(mId, mCategory, null, GetHouseInfoResult.class, new OkHttpCallback<GetHouseInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseInfoResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200 && response.result.getHouseinfo() != null) {
                    mHouseInfo = response.result.getHouseinfo();
                    showHouseInfo();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    private void showHouseInfo() {
        HouseInfo h = mHouseInfo;
        if (TextUtils.isEmpty(mCategory)) {
            // Without a category extra, the house's own category decides: only "出租" means rent,
            // and anything else is treated as sale.
            mCategory = "出租".equals(h.category) ? "出租" : "出售";
        }
        mUuidTxt.setText("房源编号: " + text(h.getUuid()));
        mCommunityTxt.setText(text(h.communityName));
        // A unit from the server wins. Otherwise rent falls back to 元/月 and sale to 万, and the
        // per-square-metre part is added only when present.
        String unit = TextUtils.isEmpty(h.getPriceUnit()) ? ("出租".equals(mCategory) ? "元/月" : "万") : h.getPriceUnit();
        mPriceTxt.setText(text(h.getPrice()) + unit
                + (TextUtils.isEmpty(h.getPricePreM2()) ? "" : "  " + h.getPricePreM2() + "元/㎡"));
        mRoomTxt.setText(text(h.getRoomType()) + "  " + text(h.getArchSquare()) + "㎡  " + text(h.getDirection())
                + "  " + text(h.getDecorationLevel()) + "  " + text(h.getArchType()));
        mAddressTxt.setText(text(h.getRidgepoleName()) + "栋 " + text(h.getUnityName()) + "单元 "
                + text(h.getFloorName()) + "层 " + text(h.getDoorName()) + "  " + text(h.getAddress()));
        // Rent shows the lease status and lease opener; sale shows the sale status and openPerson.
        mStatusTxt.setText("状态: " + text("出租".equals(mCategory) ? h.lease_status : h.sale_status));
        mPersonTxt.setText("开盘人: " + text("出租".equals(mCategory) ? h.lease_open_person : h.openPerson)
                + "  审核人: " + text(h.verifyPerson));
        mSummaryTxt.setText(text(h.summary));
        // When bookMark is 1 the button reads 取消收藏; for any other value it reads 收藏.
        mCollectBtn.setText(h.bookMark == 1 ? "取消收藏" : "收藏");
    }

    private static String text(String s) {
        // Maps null to an empty string so the concatenated labels never show "null".
        return s == null ? "" : s;
    }

    @Event(value = {R.id.btn_detail_edit, R.id.btn_detail_pictures, R.id.btn_detail_comment, R.id.btn_detail_rate,
            R.id.btn_detail_tracks, R.id.btn_detail_community, R.id.btn_detail_map, R.id.btn_detail_vr,
            R.id.btn_detail_key, R.id.btn_detail_report, R.id.btn_detail_contacts, R.id.btn_detail_add_contact,
            R.id.btn_detail_collect, R.id.btn_detail_sync, R.id.btn_detail_cancel_sync, R.id.btn_detail_pull_off,
            R.id.btn_detail_respite, R.id.btn_detail_invalid, R.id.btn_detail_cancel_only, R.id.btn_detail_near,
            R.id.btn_detail_same_community, R.id.txt_detail_person, R.id.btn_detail_entrust,
            R.id.btn_detail_discuss}, type = View.OnClickListener.class)
    private void onClick(View v) {
        // Every branch below reads mHouseInfo, so a click before a successful load only starts
        // another load.
        if (mHouseInfo == null) {
            getHouseInfo();
            return;
        }
        // Most requests use the numeric id from the loaded house; sync, pull-off, cancel-only and
        // the phone screen use the String mId from the intent instead.
        final int id = mHouseInfo.getId();
        switch (v.getId()) {
            case R.id.btn_detail_edit:
                startActivityForResult(new Intent(mContext, EditHouseActivity.class).putExtra("id", id), REQ_CHANGE);
                break;
            case R.id.btn_detail_pictures:
                startActivity(new Intent(mContext, HousePictureActivity.class).putExtra("house_info", mHouseInfo));
                break;
            case R.id.btn_detail_comment:
                startActivity(new Intent(mContext, HouseCommentActivity.class).putExtra("id", id));
                break;
            case R.id.btn_detail_rate:
                startActivity(new Intent(mContext, HouseRateActivity.class).putExtra("id", id));
                break;
            case R.id.btn_detail_tracks:
                startActivity(new Intent(mContext, TrackActivity.class)
                        .putExtra("from", TrackActivity.TRACK_SOURCE).putExtra("id", id).putExtra("type", 1));
                break;
            case R.id.btn_detail_community:
                startActivity(new Intent(mContext, CommunityActivity.class)
                        .putExtra("community_id", mHouseInfo.communityId)
                        .putExtra("community_name", mHouseInfo.communityName)
                        .putExtra("category", mCategory)
                        .putExtra("house_id", id)
                        .putExtra("shareUrl", mHouseInfo.getCoverUrl())
                        .putExtra("house_comment", mHouseInfo.latestComment)
                        .putExtra("unit_price", mHouseInfo.communityUnitPrice)
                        .putExtra("community_address", mHouseInfo.getAddress())
                        .putExtra("sale_house_num", mHouseInfo.saleHouseNum)
                        .putExtra("lease_house_num", mHouseInfo.leaseHouseNum));
                break;
            case R.id.btn_detail_map:
                startActivity(new Intent(mContext, MapActivity.class)
                        .putExtra("from", MapActivity.MAP_FLAG_HOUSEINFO).putExtra("house_info", mHouseInfo));
                break;
            case R.id.btn_detail_vr:
                // The VR screen opens after the SMS check, whose screen returns 12 when verified
                // and 11 when the phone is already registered.
                startActivityForResult(new Intent(mContext, VRFirstActivity.class), REQ_VR);
                break;
            case R.id.btn_detail_key:
                startActivityForResult(new Intent(mContext, ModifyKeyActivity.class)
                        .putExtra("id", id).putExtra("uuid", mHouseInfo.getUuid()).putExtra("isCanCommit", true), REQ_CHANGE);
                break;
            case R.id.btn_detail_entrust:
                startActivityForResult(new Intent(mContext, ModifyAuthorizeActivity.class)
                        .putExtra("isnew", true).putExtra("houseId", id).putExtra("uuid", mHouseInfo.getUuid()), REQ_CHANGE);
                break;
            case R.id.btn_detail_discuss:
                // A negotiation follow-up from the house: the form asks for the client (SearchClientActivity)
                // and comes with this house selected, as the row of its house list.
                GetHouseListResult.HouseInfo house = new GetHouseListResult.HouseInfo();
                house.setId(id);
                house.communityName = mHouseInfo.communityName;
                house.setPrice(mHouseInfo.getPrice());
                house.setPriceUnit(mHouseInfo.getPriceUnit());
                house.setRidgepoleName(mHouseInfo.getRidgepoleName());
                house.setUnityName(mHouseInfo.getUnityName());
                house.setFloorName(mHouseInfo.getFloorName());
                house.setDoorName(mHouseInfo.getDoorName());
                house.setArchSquare(mHouseInfo.getArchSquare());
                Bundle discuss = new Bundle();
                discuss.putString("type", "CS");
                discuss.putString("name", "磋商");
                discuss.putString("from", "house");
                discuss.putParcelable("house_info", house);
                startActivityForResult(new Intent(mContext, DiscussTrackActivity.class).putExtra("bundle", discuss), REQ_CHANGE);
                break;
            case R.id.btn_detail_report:
                startActivity(new Intent(mContext, ReportErrorHouseActivity.class)
                        .putExtra("id", id).putExtra("uuid", mHouseInfo.getUuid()));
                break;
            case R.id.btn_detail_contacts:
                showContacts();
                break;
            case R.id.txt_detail_person:
                final String[] persons = {"开盘人", "维护人", "核盘人"};
                new AlertDialog.Builder(mContext).setItems(persons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // persons[which] tells the picker which role is being changed. type is
                        // sent only for rent and is null for sale.
                        startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", persons[which])
                                .putExtra("houseId", id).putExtra("type", "出租".equals(mCategory) ? mCategory : null), REQ_CHANGE);
                    }
                }).show();
                break;
            case R.id.btn_detail_add_contact:
                startActivityForResult(new Intent(mContext, AddHouseContactActivity.class)
                        .putExtra("source_id", id).putExtra("mobile", (Parcelable) new Mobile()), REQ_CHANGE);
                break;
            case R.id.btn_detail_collect:
                showProgressDialog();
                // Collect passes false, so the house is reloaded but result 2 is not set.
                mHouseRequest.collectHouse(id, SourceCollectResult.class, this.<SourceCollectResult>actionCallback(false));
                break;
            case R.id.btn_detail_sync:
                showProgressDialog();
                // Sync type is "2" for rent and "1" for sale. The text sent is the community name
                // and room type joined by a space.
                mHouseRequest.tongBu(mId, syncType(), text(mHouseInfo.communityName) + " " + text(mHouseInfo.getRoomType()),
                        TongBuEntity.class, this.<TongBuEntity>actionCallback(true));
                break;
            case R.id.btn_detail_cancel_sync:
                // The sync record for the current category supplies the id to cancel. A missing
                // record counts as 0 and ends with a toast before any request is sent.
                int syncId = "出租".equals(mCategory)
                        ? (mHouseInfo.sync_lease == null ? 0 : mHouseInfo.sync_lease.getId())
                        : (mHouseInfo.sync_sale == null ? 0 : mHouseInfo.sync_sale.getId());
                if (syncId == 0) {
                    AlertToast("该房源未同步");
                    return;
                }
                showProgressDialog();
                mHouseRequest.cancelTongBu(String.valueOf(syncId), TongBuEntity.class, this.<TongBuEntity>actionCallback(true));
                break;
            case R.id.btn_detail_pull_off:
                confirm("确定下架该房源吗？", new Runnable() {
                    @Override
                    public void run() {
                        mHouseRequest.xiaJia(mId, syncType(), TongBuEntity.class, HouseDetailActivity.this.<TongBuEntity>actionCallback(true));
                    }
                });
                break;
            case R.id.btn_detail_respite:
                confirm("确定暂缓该房源吗？", new Runnable() {
                    @Override
                    public void run() {
                        // Respite names the open state for the category: lease_open for rent,
                        // sale_open for sale.
                        mHouseRequest.zanHuanHouse(id, "出租".equals(mCategory) ? "lease_open" : "sale_open",
                                ZanHuanHouseResult.class, HouseDetailActivity.this.<ZanHuanHouseResult>actionCallback(true));
                    }
                });
                break;
            case R.id.btn_detail_invalid:
                confirm("确定将该房源设为无效吗？", new Runnable() {
                    @Override
                    public void run() {
                        mHouseRequest.invalidHouse(id, BaseEntity.class, HouseDetailActivity.this.<BaseEntity>actionCallback(true));
                    }
                });
                break;
            case R.id.btn_detail_cancel_only:
                confirm("确定取消该房源的独家吗？", new Runnable() {
                    @Override
                    public void run() {
                        mHouseRequest.cancleOnly(mId, BaseEntity.class, HouseDetailActivity.this.<BaseEntity>actionCallback(true));
                    }
                });
                break;
            case R.id.btn_detail_near:
                showProgressDialog();
                // Both list lookups reuse housesCallback, which turns the result into a pick list
                // titled with the argument.
                mHouseRequest.getNearHouseList(id, GetHouseListResult.class, housesCallback("附近房源"));
                break;
            case R.id.btn_detail_same_community:
                showProgressDialog();
                // Only page 1 of the same community's houses is requested.
                mHouseRequest.getCommunityHouseList(1, mCategory, mHouseInfo.communityId, null,
                        GetHouseListResult.class, housesCallback("同小区房源"));
                break;
        }
    }

    private String syncType() {
        // Shared by sync and pull-off.
        return "出租".equals(mCategory) ? "2" : "1";
    }

    private void confirm(String message, final Runnable action) {
        // Only the confirm button shows the progress dialog and runs the action, so cancelling
        // sends nothing.
        showDialog("提示", message, "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog();
                action.run();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the server message, reloads the house and, when the house changed, sets result 2.
     */
    private <T extends BaseEntity> OkHttpCallback<T> actionCallback(final boolean changed) {
        // The changed flag decides whether a successful action marks the house as changed for the
        // caller.
        return new OkHttpCallback<T>() {
            @Override
            public void onResponse(HttpResponse<T> response) {
                hideProgressDialog();
                // Success needs HTTP 200 and a result code other than 1001. The server message is
                // shown if it is present, otherwise a default text.
                if (response.response.code() == 200 && response.result.code != 1001) {
                    AlertToast(TextUtils.isEmpty(response.result.message) ? "操作成功" : response.result.message);
                    if (changed) {
                        // Result 2 is set but the screen stays open, so the caller sees it only
                        // when the user leaves.
                        setResult(2, new Intent());
                    }
                    // Reloads so the views match the server after the action.
                    getHouseInfo();
                } else {
                    AlertToast(TextUtils.isEmpty(response.result.message) ? getString(R.string.network_error) : response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        };
    }

    /**
     * Lists the returned houses; picking one opens its detail.
     */
    private OkHttpCallback<GetHouseListResult> housesCallback(final String title) {
        return new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                hideProgressDialog();
                final List<GetHouseListResult.HouseInfo> houses = response.result.getHouseinfo();
                // A non-200 code, a missing list or an empty list ends with a 暂无 toast that names
                // the list.
                if (response.response.code() != 200 || houses == null || houses.isEmpty()) {
                    AlertToast("暂无" + title);
                    return;
                }
                String[] names = new String[houses.size()];
                for (int i = 0; i < names.length; i++) {
                    GetHouseListResult.HouseInfo h = houses.get(i);
                    // Each row is the community, room type and price, with blanks for missing
                    // parts.
                    names[i] = text(h.communityName) + " " + text(h.getRoomType()) + " " + text(h.getPrice());
                }
                new AlertDialog.Builder(mContext).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens a new detail screen for the picked house with this screen's
                        // category; it is not started for a result.
                        startActivity(new Intent(mContext, HouseDetailActivity.class)
                                .putExtra("id", houses.get(which).getId()).putExtra("category", mCategory));
                    }
                }).show();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        };
    }

    private void showContacts() {
        final List<Mobile> mobiles = mHouseInfo.mobiles;
        if (mobiles == null || mobiles.isEmpty()) {
            AlertToast("暂无联系人");
            return;
        }
        String[] names = new String[mobiles.size()];
        for (int i = 0; i < names.length; i++) {
            // Each row shows the contact's name, relation and number.
            names[i] = text(mobiles.get(i).username) + " " + text(mobiles.get(i).relation) + " " + text(mobiles.get(i).mobile);
        }
        new AlertDialog.Builder(mContext).setTitle("联系人").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is passed on as the contact's position for the edit screen.
                showContactActions(mobiles.get(which), which);
            }
        }).show();
    }

    private void showContactActions(final Mobile mobile, final int position) {
        // The last item switches calling on or off, and its label follows if_can_call.
        final String[] items = {"查看电话", "编辑", "删除", mobile.if_can_call ? "禁止拨打" : "允许拨打"};
        new AlertDialog.Builder(mContext).setTitle(text(mobile.username)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int id = mHouseInfo.getId();
                switch (which) {
                    case 0:
                        lookMobile(mobile);
                        break;
                    case 1:
                        startActivityForResult(new Intent(mContext, EditHouseContactActivity.class)
                                .putExtra("source_id", id).putExtra("mobile", (Parcelable) mobile).putExtra("position", position), REQ_CHANGE);
                        break;
                    case 2:
                        confirm("确定删除该联系人吗？", new Runnable() {
                            @Override
                            public void run() {
                                // The contact is deleted by house id and the contact's type;
                                // actionCallback(false) reloads without setting result 2.
                                mHouseRequest.deleteContact(id, mobile.type, HouseContactResult.class,
                                        HouseDetailActivity.this.<HouseContactResult>actionCallback(false));
                            }
                        });
                        break;
                    case 3:
                        showProgressDialog();
                        // Sends 1 when if_can_call is true and 0 when it is false.
                        mHouseRequest.setCallable(id, mobile.type, mobile.if_can_call ? 1 : 0, HouseContactResult.class,
                                HouseDetailActivity.this.<HouseContactResult>actionCallback(false));
                        break;
                }
            }
        }).show();
    }

    /**
     * Reveals the number, then opens the screen that shows it and takes the follow-up.
     */
    private void lookMobile(final Mobile mobile) {
        showProgressDialog();
        // Sends the house id and the number. HTTP 200 with a code other than 1001 opens the
        // screen; otherwise the server message or a default text is shown.
        mHouseRequest.lookMobile(mHouseInfo.getId(), mobile.mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200 && response.result.code != 1001) {
                    // The house's trace config and the server's trace flag and view count are
                    // passed along with the String house id, name and number.
                    startActivity(new Intent(mContext, SeeHouseMoblieActivity.class)
                            .putExtra("config", mHouseInfo.if_ckdh_trace_config)
                            .putExtra("trace", response.result.if_trace)
                            .putExtra("times", response.result.view_times)
                            .putExtra("houseId", mId)
                            .putExtra("name", mobile.username)
                            .putExtra("mobile", mobile.mobile));
                } else {
                    AlertToast(TextUtils.isEmpty(response.result.message) ? "查看电话失败,请稍后再试" : response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes on to VR only for result 11 or 12 and only when the house is loaded. The house
        // fields travel as Strings in one bundle, with is_panorama as isedit.
        if (requestCode == REQ_VR && (resultCode == 11 || resultCode == 12) && mHouseInfo != null) {
            Bundle b = new Bundle();
            b.putString("title", mHouseInfo.communityName);
            b.putString("uuid", mHouseInfo.getUuid());
            b.putString("star", mHouseInfo.getRateStar());
            b.putString("houseid", mId);
            // communityId is turned into a String like the other fields.
            b.putString("communityid", String.valueOf(mHouseInfo.communityId));
            b.putString("community_type", mHouseInfo.communityType);
            b.putString("room", mHouseInfo.room);
            b.putString("hall", mHouseInfo.hall);
            b.putString("toilet", mHouseInfo.toilet);
            b.putString("balcony", mHouseInfo.balcony);
            b.putString("kitchen", mHouseInfo.kitchen);
            b.putBoolean("isedit", mHouseInfo.is_panorama);
            b.putString("area", mHouseInfo.getArchSquare());
            b.putString("price", mHouseInfo.getPrice());
            b.putString("housetype", mHouseInfo.getArchType());
            b.putString("direction", mHouseInfo.getDirection());
            b.putString("decorate", mHouseInfo.getDecorationLevel());
            b.putString("type", mCategory);
            b.putString("name", mHouseInfo.communityName);
            startActivity(new Intent(mContext, VRActivity.class).putExtra("bundle", b));
        } else if (requestCode == REQ_CHANGE) {
            // Every return from a REQ_CHANGE screen reloads the house whatever the result; only
            // result 2 is passed on to this screen's caller.
            if (resultCode == 2) {
                setResult(2, new Intent());
            }
            getHouseInfo();
        }
    }
}
