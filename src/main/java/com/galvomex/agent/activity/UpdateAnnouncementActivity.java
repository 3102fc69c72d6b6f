/*
 * Edit screen for an existing announcement, chosen by the "id" intent extra. On start it fires two
 * requests: one for the category and role-layer option lists, one for the announcement itself.
 * Whichever answers last fills in the role-layer label, coordinated through roleLayerOptions,
 * announcementDetail and needShow. Picks from the selector dialog and the text fields go into the
 * shared updateAnnouncement object. submit() validates the form, adds the stored user's ids and
 * sends the update.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.AnnouncementDetail;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.entity.GetAnnouncementOptionsResult;
import com.galvomex.agent.entity.GetUpdateAnnouncementDetailResult;
import com.galvomex.agent.entity.RoleLayers;
import com.galvomex.agent.entity.UpdateAnnouncement;
import com.galvomex.agent.entity.UserInfo;
import com.galvomex.agent.http.AnnouncementRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.PreferenceUtils;
import com.galvomex.agent.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Registered as the selector dialog's listener in registerEvents, so category and role-layer picks
 * arrive in onSelect.
 */
public class UpdateAnnouncementActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener {
    @ViewInject(R.id.category)
    private TextView category;
    @ViewInject(R.id.org)
    private TextView org;
    @ViewInject(R.id.rl_content)
    private RelativeLayout content;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.ll_detail)
    private LinearLayout ll_detail;
    @ViewInject(R.id.Title)
    private TextView Title;
    @ViewInject(R.id.isTop)
    private CheckBox isTop;
    @ViewInject(R.id.isPop)
    private CheckBox isPop;
    @ViewInject(R.id.detail)
    private EditText detail;
    private ValuePairSelectorDialog mSelectorDialog;
    private AnnouncementRequest announcementRequest;
    /**
     * Null until the options request succeeds, and onclick uses that null to decide whether to
     * fetch before opening the dialog.
     */
    private List<String> announcementOptions;
    private List<RoleLayers> roleLayerOptions;
    /**
     * Stays true until initAnnouncementDetail runs with role layers loaded. After that, a later
     * options fetch will not re-fill the form over the user's edits.
     */
    private boolean needShow = true;
    /**
     * Dialog rows are built once from the option lists on first open and reused afterwards.
     */
    private List<BaseObject> announcementTypes = new ArrayList<>();
    private List<BaseObject> orgTypes = new ArrayList<>();
    /**
     * Defaults to 0 when the intent has no "id" extra.
     */
    private int ID;
    private UpdateAnnouncement updateAnnouncement;
    private AnnouncementDetail announcementDetail;
    /**
     * Together with detailEnable, this only drives the submit button's colour; submit() checks the
     * fields again on its own.
     */
    private boolean TitleEnable;
    private boolean detailEnable;

    /**
     * Passing the clicked view to getAnnouncementOptions makes the fetch show a progress dialog
     * and open the selector once the data arrives.
     */
    @Event({R.id.submit, R.id.category, R.id.org, R.id.ll_detail})
    private void onclick(View view) {
        switch (view.getId()) {
            //提交
            case R.id.submit:
                submit();
                break;
            //类别
            case R.id.category:
                if (announcementOptions == null) {
                    getAnnouncementOptions(view);
                } else {
                    showOptions(view);
                }
                break;
            //查看权限
            case R.id.org:
                // Checks roleLayerOptions rather than announcementOptions, though both are set by
                // the same response.
                if (roleLayerOptions == null) {
                    getAnnouncementOptions(view);
                } else {
                    showOptions(view);
                }
                break;

            case R.id.ll_detail:
                // Tapping the detail area moves the cursor to the end of the text.
                detail.setSelection(detail.getText().toString().length());
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateannouncement);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("编辑公告");
        ID = getIntent().getIntExtra("id", 0);
        announcementRequest = new AnnouncementRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // A null view runs a background fetch with no progress dialog, and no selector opens when
        // it completes.
        getAnnouncementOptions(null);
        getUpdateAnnouncementDetail(true);
        updateAnnouncement = new UpdateAnnouncement();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        Title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A title counts as valid when its trimmed length is 1 to 20, the same range
                // submit() enforces. For example, "   " trims to 0 and disables the button.
                if (s.toString().trim().length() == 0 || s.toString().trim().length() > 20) {
                    TitleEnable = false;
                } else {
                    TitleEnable = true;
                }
                checkInputEnable();
            }
        });
        detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    detailEnable = false;
                } else {
                    detailEnable = true;
                }
                checkInputEnable();
            }
        });
    }

    // 获取编辑页面数据
    private void getUpdateAnnouncementDetail(boolean dialog) {
        // With dialog set, the form stays hidden until the detail loads; on failure it remains
        // hidden.
        if (dialog) {
            content.setVisibility(View.GONE);
            showProgressDialog();
        }
        announcementRequest.getUpdateAnnouncementDetail(ID, GetUpdateAnnouncementDetailResult.class, new OkHttpCallback<GetUpdateAnnouncementDetailResult>() {

            @Override
            public void onResponse(HttpResponse<GetUpdateAnnouncementDetailResult> response) {
                hideProgressDialog();
                // The form is filled only when the status is 200 and both the body and its data
                // are present.
                if (response.response.code() == 200 && response.result != null && response.result.data != null) {
                    announcementDetail = response.result.data;
                    content.setVisibility(View.VISIBLE);
                    initAnnouncementDetail();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // When the exception message is exactly the network-unavailable text, that text is
                // shown; any other failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    // 初始化UI
    private void initAnnouncementDetail() {
        isPop.setChecked(announcementDetail.is_popup);
        // is_top is a string, and any non-empty value checks the box. On submit it becomes a
        // timestamp or null.
        isTop.setChecked(!TextUtils.isEmpty(announcementDetail.is_top));
        Title.setText(announcementDetail.title);
        category.setText(announcementDetail.type);
        updateAnnouncement.type = announcementDetail.type;
        // The stored description is HTML and is shown as trimmed plain text, so markup is dropped.
        // submit() converts it back with Html.toHtml.
        detail.setText(Html.fromHtml(announcementDetail.description).toString().trim());
        // If the detail arrives before the options, the role-layer label is skipped here and
        // needShow stays true. The options callback then calls this method again to fill it.
        if (roleLayerOptions != null) {
            needShow = false;
            for (RoleLayers roleLayer : roleLayerOptions) {
                // The detail's role_layer_id is matched against each layer's string id. A match
                // sets both the visible name and the numeric id to send.
                if (roleLayer.id.equals(announcementDetail.role_layer_id)) {
                    org.setText(roleLayer.name);
                    updateAnnouncement.role_layer_id = Integer.parseInt(roleLayer.id);
                }
            }
        }
    }


    // 获取公告类型和查看权限选项
    private void getAnnouncementOptions(final View view) {
        if (view != null) {
            showProgressDialog();
        }
        announcementRequest.getAnnouncementOptions(GetAnnouncementOptionsResult.class, new OkHttpCallback<GetAnnouncementOptionsResult>() {

            @Override
            public void onResponse(HttpResponse<GetAnnouncementOptionsResult> response) {
                hideProgressDialog();
                // Only the status and body are checked; either list may still be null and is
                // stored as it is.
                if (response.response.code() == 200 && response.result != null) {
                    announcementOptions = response.result.announcement;
                    roleLayerOptions = response.result.role_layers;
                    if (view != null) {
                        showOptions(view);
                    }
                    // Re-runs the form fill when the detail has already arrived but the role-layer
                    // label could not be set.
                    if (needShow && announcementDetail != null) {
                        initAnnouncementDetail();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void showOptions(View view) {
        switch (view.getId()) {
            case R.id.category:
                // The list is filled only while empty, so a later refetch does not change the
                // dialog rows. Category rows use the option text as both name and alias.
                if (announcementTypes.size() == 0 && announcementOptions != null) {
                    for (String announcementOption : announcementOptions) {
                        announcementTypes.add(new BaseObject(0, announcementOption, announcementOption));
                    }
                }
                mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mSelectorDialog.setTitle("公告类别");
                mSelectorDialog.setOptionData(announcementTypes, view);
                break;
            case R.id.org:
                if (orgTypes.size() == 0 && roleLayerOptions != null) {
                    for (RoleLayers roleLayer : roleLayerOptions) {
                        // Role-layer rows carry the layer id as alias, which onSelect parses to an
                        // int.
                        orgTypes.add(new BaseObject(0, roleLayer.name, roleLayer.id));
                    }
                }
                mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mSelectorDialog.setTitle("查看权限");
                mSelectorDialog.setOptionData(orgTypes, view);

                break;
        }
    }

    private void submit() {
        // Title checks match the TextWatcher range of 1 to 20 trimmed characters; each failure
        // shows its own message and stops.
        if (Title.getText().toString().trim().length() == 0) {
            AlertToast("请输入公告标题");
            return;
        }
        if (Title.getText().toString().trim().length() > 20) {
            AlertToast("标题不能超过20个字符!");
            return;
        }
        if (detail.getText().toString().trim().length() == 0) {
            AlertToast("请输入公告内容");
            return;
        }
        updateAnnouncement.id = ID;
        updateAnnouncement.is_popup = isPop.isChecked();
        if (isTop.isChecked()) {
            // Pinning is sent as the current time in year-month-day hour:minute:second form.
            // Unchecking sends null.
            updateAnnouncement.is_top = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        } else {
            updateAnnouncement.is_top = null;
        }
        updateAnnouncement.title = Title.getText().toString().trim();
        updateAnnouncement.description = Html.toHtml(detail.getText());
        // Without stored user info, org_id, agent_id and user_id keep whatever updateAnnouncement
        // already held.
        UserInfo agent = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        if (agent != null) {
            updateAnnouncement.org_id = new ArrayList<>();
            // org_id is sent as a one-element list holding the user's org.
            updateAnnouncement.org_id.add(agent.org_id);
            updateAnnouncement.agent_id = agent.getId();
            updateAnnouncement.user_id = agent.getId();
        }
        updateAnnouncement();
    }

    // 编辑公告
    private void updateAnnouncement() {
        showProgressDialog();
        announcementRequest.updateAnnouncement(ID, updateAnnouncement, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // Server code 1000 counts as success: result code 2 is set and the screen closes.
                // The server message is toasted on both paths.
                if (response.response.code() == 200) {
                    if (response.result.code==1000) {
                        setResult(2);
                        finish();
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    @Override
    public void onSelect(List<BaseObject> result, View view, int requestCode) {
        // An empty or null selection is ignored, keeping the previous type or role layer.
        if (result == null || result.size() == 0) {
            return;
        }
        switch (view.getId()) {
            case R.id.category:
                // type and role_layer_id start from the loaded announcement and are replaced here
                // when the user picks a value.
                updateAnnouncement.type = result.get(0).alias;
                break;
            case R.id.org:
                // alias holds the role-layer id string set in showOptions.
                updateAnnouncement.role_layer_id = Integer.parseInt(result.get(0).alias);
                break;
        }
        ((TextView) view).setText(result.get(0).name);
    }

    private void checkInputEnable() {
        if (TitleEnable && detailEnable) {
            // Only the background changes; the button stays clickable, and submit() shows the
            // reason for any rejection.
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green));
        } else {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray));
        }
    }
}
