/*
 * Shows the co-operating agents (sharers) of one client and lets the user add or remove them.
 * onCreate reads client_id and client_uuid from the launching intent and calls getClientInfo,
 * which refills alllist and permissions from the client-detail response and redraws MyAdapter. The
 * add button opens SelectHouseOrgActivity for a result; onActivityResult posts the chosen agent
 * and orgs, then refetches. Each row's delete icon asks for confirmation and then calls
 * deletJointClient, which also refetches. Every successful add or delete broadcasts the
 * "CLIENT_JOINT" action.
 */
package com.galvomex.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseEntity;
import com.galvomex.agent.entity.ClientButtons;
import com.galvomex.agent.entity.ClientDetail;
import com.galvomex.agent.entity.JointClientBean;
import com.galvomex.agent.entity.addClientJointResult;
import com.galvomex.agent.entity.addJointClientBean;
import com.galvomex.agent.http.ClientRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.OkHttpUtil;
import com.galvomex.agent.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class JointClientActivity extends BaseActivity {
    /**
     * Created in onCreate with the activity context; every detail, add and delete request goes
     * through this one instance.
     */
    private ClientRequest clientRequest;
    @ViewInject(R.id.listview)
    private ListView listview;
    private MyAdapter myAdapter;
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    /**
     * Defaults to 0 when the intent has no "client_id" extra; used for the detail fetch and, as a
     * string, in the add request.
     */
    private int client_id;
    private String client_uuid;
    /**
     * Taken from the last successful detail response and null until then, so the add button and
     * the delete icons stay hidden before the first load.
     */
    private ClientButtons permissions;
    /**
     * Backing list of the adapter; the same instance is cleared and refilled, so
     * notifyDataSetChanged sees the new rows.
     */
    private List<JointClientBean> alllist = new ArrayList<>();
    private DisplayImageOptions mImageOptions;
    /**
     * Request code for the picker launch; onActivityResult only reacts to results carrying this
     * code.
     */
    private int resquestCode =2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint_client);
        setTitleText("合作客户");
        clientRequest=new ClientRequest(mContext);
        client_id=getIntent().getIntExtra("client_id",0);
        client_uuid=getIntent().getStringExtra("client_uuid");
        getClientInfo();
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JointClientActivity.this,SelectHouseOrgActivity.class);
                intent.putExtra("from","合作客户");
                startActivityForResult(intent,resquestCode);
            }
        });
        myAdapter=new MyAdapter();
        listview.setAdapter(myAdapter);
        // Avatars fall back to the default image for an empty URI or a failed load, are cached in
        // memory and on disk, are not rescaled, and decode as RGB_565.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.avatar_default)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.avatar_default)         // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)                         // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .build();
    }
    /**
     * Deletes one sharer by its id. Any response, whose code is not inspected here, hides the
     * progress dialog, reloads the list and broadcasts CLIENT_JOINT. A failure only hides the
     * dialog and leaves the list as it was.
     */
    private void deletJointClient(String id){
        showProgressDialog();
        clientRequest.deletJointClient(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                getClientInfo();
                sendBroadcast(new Intent().setAction("CLIENT_JOINT"));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
    /**
     * Loads the client detail for client_id. The progress dialog is hidden first, so it also goes
     * away when OkHttpUtil.checkCode rejects the result and the method returns early. Only an HTTP
     * 200 response updates the permissions, the list and the add button.
     */
    private void getClientInfo() {
        showProgressDialog();
        clientRequest.getClientDetail(client_id, ClientDetail.class, new OkHttpCallback<ClientDetail>() {
            @Override
            public void onResponse(HttpResponse<ClientDetail> httpResponse) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    permissions = httpResponse.result.data.permissions;
                    List<JointClientBean> client_sharers=httpResponse.result.data.sharers;
                    // Clearing before addAll makes a refresh replace the rows rather than append
                    // to them; a null sharers list leaves the screen empty.
                    alllist.clear();
                    if(client_sharers!=null){
                        alllist.addAll(client_sharers);
                    }
                    myAdapter.notifyDataSetChanged();
                    // The add button shows only when permissions exist and if_c_sharer_add is
                    // true; otherwise it is GONE and takes no space.
                    if (permissions != null && permissions.if_c_sharer_add) {
                        iv_add.setVisibility(View.VISIBLE);
                    } else {
                        iv_add.setVisibility(View.GONE);
                    }

                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A failure whose message equals this exact string is shown as it is; any other
                // failure shows the generic network_error text.
                if("网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                }else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the picker is handled; any other result code returned to
        // this request is ignored.
        if(requestCode == resquestCode&&resultCode==1){
            String member_id =data.getStringExtra("agent_id");
            ArrayList<String> org_id =data.getStringArrayListExtra("org_id");
            addJointClientBean bean=new addJointClientBean();
            bean.agent_id=member_id;
            bean.org_id=org_id;
            // The int id becomes a string by concatenation, e.g. 42 gives "42".
            bean.client_id=client_id+"";
            bean.client_uuid=client_uuid;
            clientRequest.addJointClient(bean, addClientJointResult.class, new OkHttpCallback<addClientJointResult>() {
                @Override
                public void onResponse(HttpResponse<addClientJointResult> httpResponse) throws IOException {
                    // The server message is toasted on every response, but the list reloads and
                    // the broadcast goes out only when a client_sharer comes back.
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.client_sharer!=null){
                        getClientInfo();
                        sendBroadcast(new Intent().setAction("CLIENT_JOINT"));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    AlertToast("添加失败!");
                }
            });
        }
    }

    /**
     * Builds one row per entry of alllist, reading permissions for the delete icon.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return alllist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View itemView;
            // On first use a row is inflated and its child views are stored in a ViewHolder tag;
            // recycled rows reuse that tag and skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_joint_client_layout, parent, false);
                viewHolder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                viewHolder.tv_store = (TextView) itemView.findViewById(R.id.tv_store);
                viewHolder.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                viewHolder.iv_head=(CircleImageView)itemView.findViewById(R.id.iv_head);
                viewHolder.iv_delete=(ImageView)itemView.findViewById(R.id.iv_delete);
                itemView.setTag(viewHolder);
            } else {
                itemView = convertView;
                viewHolder = (ViewHolder) itemView.getTag();
            }
            JointClientBean bean=alllist.get(position);
            viewHolder.tv_name.setText(bean.agent.name);
            viewHolder.tv_store.setText(bean.agentFullName);
            viewHolder.tv_time.setText(bean.created_at);
            ImageLoader.getInstance().displayImage(bean.agent.avatar, viewHolder.iv_head, mImageOptions);
            // Visibility is set on every bind because a recycled row keeps whatever state its
            // previous item left.
            if (permissions != null && permissions.if_c_sharer_del) {
                viewHolder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_delete.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled row acts on its current
            // position. Confirming dismisses the dialog and deletes that row's sharer id;
            // cancelling only dismisses.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("确定删除该合作经纪人？",null,"确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deletJointClient(alllist.get(position).id);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },false);
                }
            });
            return itemView;
        }


    }

    /**
     * Caches one row's child views so that getView looks them up once per inflated row.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_store;
        TextView tv_time;
        CircleImageView iv_head;
        ImageView iv_delete;
    }
}
