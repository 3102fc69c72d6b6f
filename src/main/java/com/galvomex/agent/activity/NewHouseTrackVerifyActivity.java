/*
 * Lets a user carry out one action on a new-house visit record, chosen by the intent extra "from",
 * with an optional remark. The same value sets the title in init and picks the request in the
 * submit click handler. Review and cancel-review both call verifyOrCancleVerifyNewHouseTrack,
 * while cancel-confirm sends a NewHouseTrackConfirm through confirmOrCancleConfirmNewHouseTrack.
 * On HTTP 200 with result code 1000, the screen sets result 1 and finishes.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.NewHouseTrackConfirm;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.NewSourceRequest;
import com.galvomex.agent.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 新房带看
 */
public class NewHouseTrackVerifyActivity extends BaseActivity {

    //审核带看
    static final int VERIFY=3;
    //取消确认
    static final int CANCLE=6;
    //取消审核
    static final int CANCLEVERIFY=7;

    @ViewInject(R.id.remake)
    EditText remake;

    @ViewInject(R.id.submit)
    Button submit;


    /**
     * Mode from the intent; any value other than VERIFY, CANCLE or CANCLEVERIFY leaves the default
     * title and makes submit do nothing.
     */
    private int from;
    /**
     * Record id, 0 when the extra is missing, sent with every request.
     */
    private int id;


    private NewSourceRequest newSourceRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_verify);

    }

    @Override
    public void init() {
        super.init();
        from = getIntent().getIntExtra("from", 0);
        id=getIntent().getIntExtra("id",0);

        newSourceRequest=new NewSourceRequest(mContext);
        switch (from) {
            case VERIFY:
                setTitleText("审核带看");
                break;
            case CANCLE:
                setTitleText("取消确认");
                break;
            case CANCLEVERIFY:
                setTitleText("取消审核");
                break;
            default:
                break;
        }


    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (from) {
                    case VERIFY:
                        // Review and cancel-review make the same call with only the id and the
                        // remark, so this call does not tell the two modes apart.
                        vertifyOrCancleVerify();
                        break;
                    case CANCLE:
                        cancle();
                        break;
                    case  CANCLEVERIFY:
                        vertifyOrCancleVerify();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * 审核或取消审核带看
     */
    private void vertifyOrCancleVerify() {
        showProgressDialog();
        // The remark is trimmed, and an empty remark is still sent.
        newSourceRequest.verifyOrCancleVerifyNewHouseTrack(id, remake.getText().toString().trim(), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                   // An HTTP 200 whose result code is not 1000 shows the server message. The
                   // screen stays open.
                   if (response.result.code == 1000) {
                        AlertToast(response.result.message);
                        setResult(1);
                        finish();
                   } else {
                        AlertToast(response.result.message);
                   }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
               // Shows the exception text only when it is exactly the no-network message;
               // otherwise shows the generic network_error string.
               AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));

            }
        });
    }

    /**
     * 取消确认
     */
    private void cancle() {
        showProgressDialog();
        // Only remark is set on the confirm object before it is sent.
        NewHouseTrackConfirm confirm=new NewHouseTrackConfirm();
        confirm.remark=remake.getText().toString().trim();
        newSourceRequest.confirmOrCancleConfirmNewHouseTrack(id, confirm, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if(response.response.code()==200){
                    if(response.result.code==1000){
                        // Unlike the review path, success here shows a fixed message instead of
                        // the server's.
                        AlertToast("取消确认成功");
                        setResult(1);
                        finish();
                    }else{
                        AlertToast(response.result.message);
                    }
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
