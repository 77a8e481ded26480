/*
 * Looks up another user by an 11-character phone number, shows the single match as a tappable row
 * with avatar and name, and opens PersonInfoFragment for that user when the row is tapped. The
 * search callback stores the match in result, which the row's click handler later reads, so the
 * row always acts on the latest successful search.
 */
package com.torleto.pt.fragment.organization;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.SearchExternalFriendResultBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.PersonInfoFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@Page(name = "添加外部联系人")
public class AddExternalFriendFragment extends BaseFragment {

    private EditText et;

    private RelativeLayout rlSearchResult;
    private RadiusImageView iv;
    private TextView tvName;

    /**
     * Last search match, or null before any search or after one that found nobody; shared between
     * the search callback and the row click.
     */
    private SearchExternalFriendResultBean result;

    @Override
    protected void initViews() {
        et = findViewById(R.id.et_add_external_friend);
        rlSearchResult = findViewById(R.id.rl_add_external_friend);
        iv = findViewById(R.id.iv_add_external_friend);
        tvName = findViewById(R.id.tv__add_external_friend_name);

        rlSearchResult.setOnClickListener(v -> {

            // Guards taps that come before a search has returned a match.
            if (result == null) return;

            //  跳转到用户详情页面
            DeptBean.UserVO personItemBean = new DeptBean.UserVO();
            personItemBean.setId(result.getUserId());
            personItemBean.setUserName(result.getUserName());
            personItemBean.setPhone(result.getPhone());
            personItemBean.setIcon(result.getIcon());
            personItemBean.setPosition(result.getPosition());
            // The flag is encoded as 2 when the match is already a friend and 1 otherwise, e.g.
            // isFriend() false gives 1.
            personItemBean.setIsFriend(result.isFriend() ? 2 : 1);

            openNewPage(PersonInfoFragment.class, "personItemBean", personItemBean);
        });

        findViewById(R.id.tv_add_external_friend_search).setOnClickListener(v -> search());
    }

    private void search() {
        String phone = et.getText().toString();
        // Length is the only format check: any text of exactly 11 characters is sent, while an
        // empty field or, say, 10 digits shows a toast and sends nothing.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.toast("请输入正确的手机号");
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        IdeaApi.getApiService()
                .searchUser(param)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<SearchExternalFriendResultBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<SearchExternalFriendResultBean> response) {
                        result = response.getResult();
                        if (result != null) {
                            Glide.with(getContext()).load(result.getIcon()).into(iv);
                            tvName.setText(result.getUserName());
                            rlSearchResult.setVisibility(View.VISIBLE);
                        } else {
                            // Hiding the row on an empty result keeps it consistent with result,
                            // now null, so a tap on it does nothing.
                            rlSearchResult.setVisibility(View.GONE);
                        }
                    }

                    // Failures leave result and the row as they were after the previous search.
                    @Override
                    public void onFail(Throwable e) {

                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_external_friend;
    }

}
