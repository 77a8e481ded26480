/*
 * Runs the login screen with two swipeable pages, one for phone plus SMS code and one for phone
 * plus password, kept in step with a tab strip. The selected tab sets loginType, and that value
 * decides what happens when the block puzzle dialog returns its result. On the code page the
 * result triggers an SMS request and is kept for the later code login; on the password page it
 * triggers the password login at once. Either login stores the returned token, then fetches the
 * current user's info, saves it and switches to MainActivity. The page input fields are set only
 * when the pager first builds those pages through getPageView.
 */
package com.torleto.pt.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.MainActivity;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.LoginBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.PhoneBean;
import com.torleto.pt.base.MultiLoginPage;
import com.torleto.pt.blockpuzzle.widget.BlockPuzzleDialog;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.core.webview.XPageWebViewFragment;
import com.torleto.pt.fileselector.MultiPage;
import com.torleto.pt.fragment.regist.RegistFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.Api;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.Md5Util;
import com.torleto.pt.utils.TokenUtils;
import com.torleto.pt.utils.Utils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xui.widget.tabbar.TabSegment;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@Page(anim = CoreAnim.none)
public class LoginFragment extends BaseFragment {
    /**
     * Built on first use in showBlockPuzzleDialog and reused afterwards, so its result listener is
     * attached only once.
     */
    private BlockPuzzleDialog blockPuzzleDialog;
    @BindView(R.id.tabSegment)
    TabSegment mTabSegment;

    @BindView(R.id.contentViewPager)
    ViewPager mContentViewPager;

    @BindView(R.id.tv_regist)
    XUIAlphaTextView tv_regist;
    /**
     * Tab titles; initViews reads the first mCurrentItemCount entries, so the array needs at least
     * that many names.
     */
    String[] pages = MultiLoginPage.getPageNames();

    @BindView(R.id.tv_forget_password)
    XUIAlphaTextView tv_forget_password;

    @BindView(R.id.cb_login)
    CheckBox cb;
    private final int TAB_COUNT = 2;
    /**
     * Number of pages the adapter reports. getItemPosition drops any page whose position is at or
     * past this count, so lowering it and notifying the adapter removes the trailing pages.
     */
    private int mCurrentItemCount = TAB_COUNT;
    /**
     * Page shown first; initViews jumps the pager to its position without animation.
     */
    private MultiLoginPage mDestPage = MultiLoginPage.验证码登录;
    /**
     * Caches each inflated page under its MultiPage key, so the pager gets back the same view, and
     * the same input fields, whenever it recreates an item.
     */
    private Map<MultiPage, View> mPageMap = new HashMap<>();

    /**
     * phone1 and et_verify_code belong to the code page and phone2 and pwdEd to the password page;
     * each stays null until getPageView first inflates its page.
     */
    MaterialEditText phone1, phone2, et_verify_code, pwdEd;
    /**
     * Last result from the block puzzle dialog. loginCode sends this stored value, so a code login
     * carries the puzzle result captured when the SMS code was requested.
     */
    private String blockPuzzleResult;
    CountDownButton getCodeBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    /**
     * Views come from mPageMap and are only detached from the container when the pager destroys an
     * item, so the same view object, with its typed text, is added back on return.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCurrentItemCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MultiPage page = MultiPage.getPage(position);
            View view = getPageView(page, position);
            // The MultiPage is stored as the view's tag so that getItemPosition can read the
            // page's position later.
            view.setTag(page);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Example with mCurrentItemCount of 2: a view tagged with the page at position 1 is
            // kept, one at position 2 is dropped, and a view with no MultiPage tag is always
            // dropped.
            Object tag = ((View) object).getTag();
            if (tag instanceof MultiPage) {
                int pos = ((MultiPage) tag).getPosition();
                if (pos >= mCurrentItemCount) {
                    return POSITION_NONE;
                } else {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Items are the page views themselves, because instantiateItem returns the view it
            // added.
            return view == object;
        }
    };

    /**
     * Returns the cached view for a page, or inflates it by position. Only positions 0 and 1 have
     * layouts, which covers the two pages the adapter reports.
     */
    private View getPageView(MultiPage page, int position) {
        View view = mPageMap.get(page);
        if (view == null) {
            switch (position) {
                case 0:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login1, null);
                    phone1 = view.findViewById(R.id.phone);
                    et_verify_code = view.findViewById(R.id.et_verify_code);
                    getCodeBtn = view.findViewById(R.id.getCodeBtn);
                    // The code button starts disabled and is switched on only by the phone watcher
                    // below.
                    getCodeBtn.setEnabled(false);
                    getCodeBtn.setClickable(false);
                    getCodeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The puzzle has to be solved before any SMS is sent; its result
                            // listener calls getSms while loginType is 2.
                            showBlockPuzzleDialog();
                        }
                    });
                    phone1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Only an input of exactly 11 characters enables the button. Typing
                            // the 11th digit turns it on, and deleting one or adding a 12th turns
                            // it off again.
                            if (editable.length() == 11) {
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            } else {
                                getCodeBtn.setEnabled(false);
                                getCodeBtn.setClickable(false);
                            }
                        }
                    });

                    break;
                case 1:
                    // The password page gets no listeners; its inputs are checked only when the
                    // login button is pressed.
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login2, null);
                    phone2 = view.findViewById(R.id.phone);
                    pwdEd = view.findViewById(R.id.pwdEd);

                    break;
            }

            mPageMap.put(page, view);
        }
        return view;
    }

    @Override
    protected void initViews() {
        mContentViewPager.setAdapter(mPagerAdapter);
        mContentViewPager.setCurrentItem(mDestPage.getPosition(), false);
        // One tab per page, labelled from pages, so a tab's index matches its pager position.
        for (int i = 0; i < mCurrentItemCount; i++) {
            mTabSegment.addTab(
                    new TabSegment.Tab(pages[i])
            );

        }

        // 16dp converted to pixels, used both as the gap between scrolling tabs and as the side
        // padding of the strip.
        int space = DensityUtils.dp2px(getContext(), 16);
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(TabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setPadding(space, 0, space, 0);
        mTabSegment.addOnTabSelectedListener(new TabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Index 0 is the code page and index 1 the password page, matching the layouts in
                // getPageView. The forget-password link is shown only for password login.
                if (index == 0) {
                    loginType = 2;
                    tv_forget_password.setVisibility(View.GONE);
                }
                if (index == 1) {
                    loginType = 1;
                    tv_forget_password.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });


    }

    @OnClick({R.id.tv_regist, R.id.tv_forget_password, R.id.tv_user_protocol, R.id.tv_privacy_protocol, R.id.btn_login})
    @SingleClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_regist:
                openNewPage(RegistFragment.class);
                break;
            case R.id.tv_forget_password:
                openPage(UpdataPwdFragment1.class,"msgType","forget_password");
                break;
            case R.id.btn_login:
                // Nothing is validated or sent until the agreement box is checked; otherwise a
                // toast asks the user to accept the service agreement and the privacy policy.
                if (!cb.isChecked()) {
                    ToastUtils.toast("您需要阅读并同意《服务协议》和《隐私政策》才能登录！");

                } else {
                    // Password login shows the puzzle first and logs in from its result listener.
                    // Code login shows no puzzle here and logs in directly, because the puzzle was
                    // solved when the SMS code was requested.
                    if (loginType == 1) {
                        if (phone2.validate() && pwdEd.validate()) {
                            showBlockPuzzleDialog();
                        }
                    }
                    if (loginType == 2) {
                        if (phone1.validate() && et_verify_code.validate()) {
                            loginCode(phone1.getEditValue());
                        }
                    }
                }
                break;
            case R.id.tv_user_protocol:
                // The agreement opens through Utils.goWeb, while the privacy policy opens as an
                // in-app web page through XPageWebViewFragment.
                Utils.goWeb(getContext(),Api.agreement);
                break;
            case R.id.tv_privacy_protocol:
                XPageWebViewFragment.openUrl(this, Api.policy);

                break;
            default:
                break;
        }
    }

    /**
     * Changed only by tab selection; read when the login button is pressed and again when a puzzle
     * result arrives.
     */
    int loginType = 2;//1密码登录 2验证码登录

    private void showBlockPuzzleDialog() {
        if (blockPuzzleDialog == null) {
            blockPuzzleDialog = new BlockPuzzleDialog(getContext());
            // The listener reads loginType when the result arrives, not when the dialog is
            // created, so the tab selected at that moment decides between password login and
            // sending an SMS.
            blockPuzzleDialog.setOnResultsListener(blockPuzzleResult -> {
                LoginFragment.this.blockPuzzleResult = blockPuzzleResult;
                if (loginType == 1) {
                    loginPsd(phone2.getEditValue(), pwdEd.getEditValue(), blockPuzzleResult);
                }
                if (loginType == 2) {
                    getSms(blockPuzzleResult);
                }
            });
        }
        blockPuzzleDialog.show();
    }

    /**
     * The password is passed through Md5Util.toLong before sending. The puzzle result goes both
     * into the call arguments and into the body map.
     */
    private void loginPsd(String phone, String pwd, String capt) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", Md5Util.toLong(pwd));
        map.put("logonDeviceType", "3");
        map.put("loginType", loginType);
        map.put("CAPTCHA-TYP", "blockPuzzle");
        map.put("CAPTCHA-VER", capt);
        // The third argument matches loginType: "1" here and "2" in loginCode.
        IdeaApi.getApiService().login("blockPuzzle", capt, "1", map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<LoginBean>>(true) {
            @Override
            public void onSuccess(BasicResponse<LoginBean> response) {
                XToastUtils.toast("密码登录成功");
                // Stored as the type and the token joined by a space, so type Bearer and token abc
                // give "Bearer abc". The token is stored before currentInfo is called.
                TokenUtils.setToken(response.getData().getToken_type() + " " + response.getData().getAccess_token());
                currentInfo();
            }

            @Override
            public void onFail(Throwable e) {
                // A failed password login clears any token and opens a fresh LoginActivity in place
                // of this one, unlike code login, which only shows the error.
                TokenUtils.handleLogoutSuccess(e.getMessage());
            }
        });

    }

    /**
     * Code login from the phone argument and the code field. Unlike loginPsd, the request is tied
     * to the fragment lifecycle through bindToLifecycle, and a failure only shows the error
     * message.
     */
    private void loginCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", et_verify_code.getEditValue());
        map.put("loginType", loginType);
        map.put("logonDeviceType", "3");
        map.put("CAPTCHA-TYP", "blockPuzzle");
        map.put("CAPTCHA-VER", blockPuzzleResult);
        IdeaApi.getApiService().login("blockPuzzle", blockPuzzleResult, "2", map).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<LoginBean>>(true) {
            @Override
            public void onSuccess(BasicResponse<LoginBean> response) {
                XToastUtils.toast("登录成功");
                TokenUtils.setToken(response.getData().getToken_type() + " " + response.getData().getAccess_token());
                currentInfo();
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.toast(e.getMessage());
            }
        });

    }

    /**
     * Runs after a successful login. It saves the user info under the key userinfo, closes this
     * page and then starts MainActivity; on failure the user stays here and sees a toast.
     */
    private void currentInfo() {
        IdeaApi.getApiService().currentInfo().compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<UserInfoBean>>(true) {
            @Override
            public void onSuccess(BasicResponse<UserInfoBean> response) {
                MMKVUtils.put("userinfo", response.getData());
                popToBack();
                ActivityUtils.startActivity(MainActivity.class);
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.toast(e.getMessage());
            }
        });
    }


    /**
     * Requests a login SMS for phone1 using the puzzle result. Success only shows a toast; the
     * received code is then typed into et_verify_code for loginCode.
     */
    private void getSms(String capt) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone1.getEditValue());
        map.put("type", "login");
        map.put("CAPTCHA-TYP", "blockPuzzle");
        map.put("CAPTCHA-VER", capt);
        IdeaApi.getApiService().sendSmsTest("blockPuzzle", capt, map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse<PhoneBean>>(true) {
            @Override
            public void onSuccess(BasicResponse<PhoneBean> response) {
                XToastUtils.toast("验证码发送成功");
            }

            @Override
            public void onFail(Throwable e) {
                XToastUtils.toast(e.getMessage());
            }
        });
    }

}
