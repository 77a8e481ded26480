/*
 * Shows the current user's profile header and the list of sign-in records for one QR code id, with
 * a total count. initView builds the list with an adapter bound to the data field. initData then
 * fills the header from the stored user info before getRecord fetches the records. Each successful
 * fetch replaces the list contents in place and recomputes the total.
 */
package com.torleto.pt.activity.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.QRCodeSignInRecordAdapter;
import com.torleto.pt.allbean.bean.QRCodeSignInRecordBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.MyDividerItemDecoration;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeSignInRecordActivity extends MyRxAppCompatActivity {

    private RadiusImageView ivHead;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvSignInAmount;

    /**
     * The adapter is given this same list object, so the list must be changed in place and
     * followed by a notify call rather than reassigned.
     */
    private List<QRCodeSignInRecordBean> data;
    private QRCodeSignInRecordAdapter adapter;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        ivHead = findViewById(R.id.iv_sign_in_record_head);
        tvName = findViewById(R.id.tv_sign_in_record_name);
        tvCompany = findViewById(R.id.tv_sign_in_record_company);
        tvSignInAmount = findViewById(R.id.tv_sign_in_record_num);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView rvSignInRecord = findViewById(R.id.rv_sign_in_record);
        rvSignInRecord.setLayoutManager(new LinearLayoutManager(this));
        rvSignInRecord.addItemDecoration(new MyDividerItemDecoration(this, 10));
        data = new ArrayList<>();
        adapter = new QRCodeSignInRecordAdapter(data);
        rvSignInRecord.setAdapter(adapter);
    }

    private void initData() {
        // Requires the stored userinfo object, whose icon, name and department fill the header.
        UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        Glide.with(this).load(userInfo.getIcon()).into(ivHead);
        tvName.setText(userInfo.getUserName());
        tvCompany.setText(userInfo.getDeptName());
        getRecord();
    }

    /**
     * 签到记录
     */
    private void getRecord() {
        // The id extra defaults to 0 when the caller passed none, and it is sent unchanged to the
        // query.
        int id = getIntent().getIntExtra("id", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        IdeaApi
                .getApiService()
                .queryQRCodeSignInRecord(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<QRCodeSignInRecordBean>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<QRCodeSignInRecordBean>> response) {
                        if (null != response && null != response.getResult()) {
                            List<QRCodeSignInRecordBean> result = response.getResult();
                            // Clearing and then adding keeps the adapter's list reference valid
                            // while the new rows are swapped in. A null result skips this block
                            // and keeps the old rows and total.
                            data.clear();
                            data.addAll(result);
                            adapter.notifyDataSetChanged();
                            // Each entry holds its own list of sign-ins, so the total is the sum
                            // of those list sizes. For example, entries with 2 and 3 records give
                            // 5, and an empty result shows a total of 0.
                            int sum = 0;
                            for (QRCodeSignInRecordBean bean : result) {
                                sum += bean.getResult().size();
                            }
                            tvSignInAmount.setText("总计签到" + sum + "次");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failed fetch only shows the error message. The list and total stay as
                        // they were.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_sign_in_record;
    }
}
