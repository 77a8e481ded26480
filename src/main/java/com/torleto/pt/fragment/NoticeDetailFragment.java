/*
 * Shows one notice, loaded by the id passed in the fragment arguments. The screen has a title,
 * company and send time, an HTML body in a WebView, a grid of readers and a read-confirmation
 * button. getDetailData fills these views, and the otherSet and readStatus fields from the
 * response decide the button. The notice is either reported as read at once or when the button is
 * tapped; both paths go through noticeOperation. Tapping the header row shows or hides the reader
 * grid and turns the arrow image.
 */
package com.torleto.pt.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.NoticeDetailAdapter;
import com.torleto.pt.fragment.bean.NoticeDetailBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Page(name = "公告详情")
public class NoticeDetailFragment extends BaseFragment {
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.btnView)
    ButtonView btnView;
    @BindView(R.id.readTv)
    TextView readTv;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tabRelayout)
    RelativeLayout tabRelayout;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    /**
     * Starts false, meaning the reader grid is visible; each header tap flips it.
     */
    boolean isFrist;
    /**
     * Id from the arguments, reused by noticeOperation when the read is reported.
     */
    int noticeDetailItemBeanId;
    NoticeDetailAdapter adapter;

    UserInfoBean userInfoBean;
    /**
     * 1 leaves the button enabled for confirming; 2 shows it as already read and disabled.
     */
    int readStatus;
    int otherSet;//1 强制    2非强制

    /**
     * Builds a white immersive title bar with a back icon and a close action; both leave through
     * popToBack.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("公告详情");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        // Turns the arrow 0→180 on open to match the grid starting visible.
        MyUtil.startAniation(img, 0, 180);
        Bundle bundle = getArguments();
        // Requires an argument bundle; NoticeListFragment supplies this key, and Bundle.getInt
        // gives 0 if the key is missing.
        noticeDetailItemBeanId = bundle.getInt("NoticeDetailItemBeanId");
        getDetailData(noticeDetailItemBeanId);

    }


    private void getDetailData(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        IdeaApi.getApiService().getNoticeInfoById(params).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<NoticeDetailBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<NoticeDetailBean> data) {
                        // A null response or null payload leaves every view at its layout default.
                        if (data == null || data.getData() == null) return;
                        tv1.setText(data.getData().getTitle());
                        tv2.setText(data.getData().getCompanyName());
                        tv3.setText(MyUtil.getStrTimeB(data.getData().getSendTime()));
                        // The body is wrapped by getHtmlData so images fit the WebView width; no
                        // base URL is used.
                        webView.loadDataWithBaseURL(null, getHtmlData(data.getData().getContent()), "text/html", "utf-8", null);
                        adapter = new NoticeDetailAdapter(getActivity());
                        // Columns equal the reader count below four, otherwise four. For example,
                        // 2 readers give 2 columns and 7 readers give rows of 4. With no readers,
                        // no layout manager is set here.
                        if (data != null && data.getData() != null && data.getData().getReadUserList().size() > 0) {
                            if (data.getData().getReadUserList().size() < 4) {
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), data.getData().getReadUserList().size()));
                            } else {
                                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                            }
                        }
                        recyclerView.setAdapter(adapter);
                        adapter.replaceData(data.getData().getReadUserList());
                        // The count shown is the size of the reader list just loaded.
                        readTv.setText(adapter.getData().size() + "人已查阅");
                        otherSet = data.getData().getOtherSet();
                        // In the automatic mode the button is hidden and the read is reported
                        // right away unless it is already read.
                        if (otherSet == 1) {
                            btnView.setVisibility(View.GONE);
                            if (data.getData().getReadStatus() != 2) {
                                noticeOperation(noticeDetailItemBeanId);
                            }
                        }
                        // In mode 2 the button stays visible and reporting waits for the user to
                        // tap it.
                        if (otherSet == 2) {
                            btnView.setVisibility(View.VISIBLE);
                        }

                        // Button text and state follow readStatus; in mode 1 the button is hidden,
                        // so this only shows in mode 2.
                        readStatus = data.getData().getReadStatus();

                        if (readStatus == 1) {
                            btnView.setText("确认查阅");
                            btnView.setEnabled(true);
                        }
                        if (readStatus == 2) {
                            btnView.setText("已查阅");
                            btnView.setEnabled(false);
                        }

                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }
                });
    }

    /**
     * Reports the notice as read and updates the screen without reloading. The count becomes the
     * current list size plus one; for example, 3 readers show "4人已查阅". Only in mode 2, and only
     * when a user is stored, is the current user also added to the grid. Failures are ignored, so
     * the screen stays unchanged.
     */
    private void noticeOperation(int noticeDetailItemBeanId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", noticeDetailItemBeanId);
        IdeaApi.getApiService().readNotice(params).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse data) {
                        // The count is computed before the user is appended, so it uses the size
                        // plus one in both modes.
                        readTv.setText((adapter.getData().size() + 1) + "人已查阅");
                        btnView.setText("已查阅");
                        btnView.setEnabled(false);
                        if (otherSet == 2) {
                            if (userInfoBean != null) {
                                NoticeDetailBean.ReadUserListBean readUserListBean = new NoticeDetailBean.ReadUserListBean();
                                readUserListBean.setUserName(userInfoBean.getUserName());
                                readUserListBean.setIcon(userInfoBean.getIcon());
                                adapter.addData(readUserListBean);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }
                });
    }


    /**
     * One handler for both bound views, told apart by view id.
     */
    @OnClick({R.id.tabRelayout, R.id.btnView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tabRelayout:
                // Hiding uses INVISIBLE, so the grid keeps its space in the layout.
                if (isFrist) {
                    isFrist = false;
                    recyclerView.setVisibility(View.VISIBLE);
                    MyUtil.startAniation(img, 0, 180);
                } else {
                    isFrist = true;
                    recyclerView.setVisibility(View.INVISIBLE);
                    MyUtil.startAniation(img, 180, 0);
                }
                break;
            case R.id.btnView:
                //直接调用查阅接口
                noticeOperation(noticeDetailItemBeanId);
                break;
        }
    }

    /**
     * Wraps a body fragment in a page whose viewport fits the device width and whose images shrink
     * to at most the full width. The body is concatenated as is, so a null body becomes the text
     * "null".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>" +
                "</head><body>";
        String foot = "</body></html>";
        return head + bodyHTML + foot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notic_detail_fragment;
    }
}
