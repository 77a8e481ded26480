/*
 * Shows one group check-in as read-only. The signer's name comes straight from the name extra. The
 * rest is parsed from the json extra into a GroupSignInBean, whose fields are written into
 * labelled text views.
 */
package com.torleto.pt.activity.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.GroupSignInBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.utils.StatusBarUtils;

/**
 * 群签到详情（只读）：extra name 为签到人，json 为 GroupSignInBean 的 JSON
 */
public class GroupSignInDetailActivity extends MyRxAppCompatActivity {

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_sign_in_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        TextView tvName = findViewById(R.id.tv_group_sign_in_detail_name);
        tvName.setText(getIntent().getStringExtra("name"));

        GroupSignInBean bean;
        try {
            // Gson returns null for a null string, and malformed JSON is caught and turned into
            // null, so both cases end in the error text below.
            bean = new Gson().fromJson(getIntent().getStringExtra("json"), GroupSignInBean.class);
        } catch (JsonSyntaxException e) {
            bean = null;
        }
        if (bean == null) {
            // On failure only the address line shows the error; the other views keep their layout
            // text.
            setText(R.id.tv_group_sign_in_detail_address, "签到信息有误");
            return;
        }
        // The map image is shown only when mapUrl is non-empty; otherwise the view keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(bean.getMapUrl())) {
            ImageView ivMap = findViewById(R.id.iv_group_sign_in_detail_map);
            ivMap.setVisibility(View.VISIBLE);
            Glide.with(this).load(bean.getMapUrl()).into(ivMap);
        }
        // signInDate is a millisecond time and is formatted by MyUtil.getStrTime2.
        setText(R.id.tv_group_sign_in_detail_date, "签到时间：" + MyUtil.getStrTime2(bean.getSignInDate()));
        setText(R.id.tv_group_sign_in_detail_address, "签到地点：" + valueOf(bean.getAddress()));
        setText(R.id.tv_group_sign_in_detail_health, "健康状况：" + valueOf(bean.getHealth()));
        setText(R.id.tv_group_sign_in_detail_stay, "近14天是否在中高风险地区停留：" + valueOf(bean.getIsStay()));
        setText(R.id.tv_group_sign_in_detail_contact, "近14天是否接触过无症状或者确诊病例：" + valueOf(bean.getIsContact()));
        setText(R.id.tv_group_sign_in_detail_remark, "备注：" + valueOf(bean.getRemark()));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Null and empty both show as 无, so every label has a value after its prefix.
     */
    private String valueOf(String value) {
        return TextUtils.isEmpty(value) ? "无" : value;
    }
}
