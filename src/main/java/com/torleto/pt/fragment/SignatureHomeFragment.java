/*
 * Shows the user's saved handwritten signature and a button that opens SignatureFragment to create
 * or replace it.
 */
package com.torleto.pt.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.utils.MMKVUtils;
import com.xuexiang.xpage.annotation.Page;

@Page(name = "手写签名")
public class SignatureHomeFragment extends BaseFragment {

    private ImageView iv;
    private TextView tv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signature_home;
    }

    @Override
    protected void initViews() {
        iv = findViewById(R.id.iv_signature_home);
        tv = findViewById(R.id.tv_signature_home);
        tv.setOnClickListener(v -> openNewPage(SignatureFragment.class));
    }

    /**
     * Runs on every resume, so returning from SignatureFragment picks up the URL it wrote to the
     * cached profile.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        if (null != userInfo && null != getContext()) {
            String handWrittenSignature = userInfo.getHandWrittenSignature();
            // With no stored signature, the image is left untouched and the button offers to
            // create one. Otherwise the image loads from the URL and the button offers an update.
            if (TextUtils.isEmpty(handWrittenSignature)) {
                tv.setText("创建手写签名");
            } else {
                tv.setText("更新");
                Glide.with(getContext())
                        .load(handWrittenSignature)
                        .into(iv);
            }
        }
    }
}
