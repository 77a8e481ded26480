/*
 * Collects six invoicing details and posts them as new invoice information. Butter Knife binds six
 * text fields and a submit button. The button's click runs submitData, which maps each field to a
 * server key and calls addInvoiceInformation through RxUtils.applySchedulers. Success pops this
 * page and toasts; failure toasts the error message.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Page(name = "新增开票资料")
public class AddBillingInfoFragment extends BaseFragment {

    @BindView(R.id.ed1)
    MultiLineEditText ed1;
    @BindView(R.id.ed2)
    MultiLineEditText ed2;
    @BindView(R.id.ed3)
    MultiLineEditText ed3;
    @BindView(R.id.ed4)
    MultiLineEditText ed4;
    @BindView(R.id.ed5)
    MultiLineEditText ed5;
    @BindView(R.id.ed6)
    MultiLineEditText ed6;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;


    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("新增开票资料");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));

        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));

        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close icon finishes the whole host activity. A successful submit, by contrast, pops
        // only this fragment.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain ed1 to ed6 and submitBtn, because the binding looks up each one
        // as required.
        return R.layout.apply_billing_info_layout;
    }


    @OnClick({R.id.submitBtn})
    public void onClick(View v) {
        // Only submitBtn is listed in @OnClick, so this is the only branch taken.
        int id = v.getId();
        if (id == R.id.submitBtn) {
            submitData();
        }
    }

    private void submitData() {
        Map<String, Object> map = new HashMap<>();
        // Keys do not follow field numbering. ed1 is unitName, ed2 taxId, ed3 bankCardNumber, ed4
        // bankBranch, ed5 unitAddress and ed6 landlineTelephone, so moving a field in the layout
        // means remapping it here. Texts are sent as entered, empty ones included.
        map.put("bankBranch",ed4.getContentText());
        map.put("bankCardNumber",ed3.getContentText());
        map.put("landlineTelephone",ed6.getContentText());
        map.put("taxId",ed2.getContentText());
        map.put("unitAddress",ed5.getContentText());
        map.put("unitName",ed1.getContentText());

        IdeaApi.getApiService().addInvoiceInformation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        popToBack();
                        XToastUtils.toast("提交成功");

                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        XToastUtils.toast(throwable.getMessage());
                    }
                });
    }

}
