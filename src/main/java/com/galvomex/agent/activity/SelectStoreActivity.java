/*
 * Lets the user pick a store-level department and returns it to the caller. Tapping the org field
 * opens DepartmentStoreActivity. Its result sets the field text and orgId, and the title-bar
 * submit returns orgId and the shown name with result code 1.
 */
package com.galvomex.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Store;
import com.galvomex.agent.entity.SubArea;
import com.galvomex.agent.entity.SuperArea;

import org.xutils.view.annotation.ViewInject;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.txt_org)
    private TextView mOrgTxt;

    private String org;

    /**
     * Null until a department result arrives, so submitting without a pick returns a null
     * key_store_id.
     */
    private String orgId;

    private SuperArea superArea;

    private SubArea subArea;

    private Store store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("店铺");
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right:
                Intent intent = new Intent();
                intent.putExtra("key_store_id",orgId);
                // The name is read back from the field, trimmed, rather than kept separately.
                intent.putExtra("department",mOrgTxt.getText().toString().trim());
                setResult(1,intent);
                finish();
                break;
            case R.id.txt_org:
                // All selection state is reset before a new pick, so a cancelled pick leaves org
                // empty while the field keeps its old text.
                superArea = null;subArea = null;store = null;org = "";
                startActivityForResult(new Intent(this, DepartmentStoreActivity.class),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result is accepted, whatever its request or result code.
        if(null == data) return;
        mOrgTxt.setText(null);
        String orgName = data.getStringExtra("org_name");
        mOrgTxt.setText(orgName);
        orgId = data.getStringExtra("org_id");
    }
}
