/*
 * Shows one category of system messages as a paged list, picked by the int argument "msgItemType",
 * and lets the user open the screen each message points to. initViews reads the stored user info
 * and the type, sets the title, builds a one-column DelegateAdapter and requests page 1 through
 * msgDetail. The refresh and load-more listeners call msgDetail again; it advances pageNum and
 * either replaces or appends rows, depending on isRefsh. Tapping a row checks the user's identity
 * and company, navigates according to the type, and for an unread row calls readDel, which marks
 * it read on the server and in the adapter.
 */
package com.torleto.pt.fragment.message;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.KaoQinActivity;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.activity.project.ProjectActivity;
import com.torleto.pt.activity.project.ProjectTaskDetailActivity;
import com.torleto.pt.activity.project.TaskDetailActivity;
import com.torleto.pt.adapter.base.delegate.SimpleDelegateAdapter;
import com.torleto.pt.allbean.bean.SystemMsgObjectBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseActivity;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.ApprovalFragment;
import com.torleto.pt.fragment.NoticeDetailFragment;
import com.torleto.pt.fragment.bean.MessageDetailBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.resource.ResUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Page opened with no transition animation. The three views bound below are looked up as required
 * views by the generated binding class, so the inflated layout must contain each of those ids.
 */
@Page(anim = CoreAnim.none)
public class MessageDetailFragment extends BaseFragment {
    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Read once in initViews from MMKV under the key "userinfo". It can be null, and the row click
     * handler then shows a login-state error instead of navigating.
     */
    private UserInfoBean userInfo;
    TitleBar titleBar;
    /**
     * pageNum is the next page to request. It starts at 1 and grows only after a response that
     * holds records. pageCount is the page size, sent as "size".
     */
    int pageNum = 1, pageCount = 20;
    public boolean isRefsh = true;//false时下次加载替换整个列表，true时追加

    /**
     * Sent as "type" in every list request. It also picks the title, the row binding branch and
     * the click target. Only 1, 2, 3, 4 and 6 have branches; any other value keeps the default
     * title and fills no type-specific row fields.
     */
    int msgItemType;
    private SimpleDelegateAdapter<MessageDetailBean.RecordsBean> msgDetailDdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_msg_item_layout;
    }

    /**
     * Builds a white immersive title bar with a back icon and a close action that pops this page.
     * The title set here is only a default, which initViews overwrites according to msgItemType.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false,
                Color.WHITE);
        titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("审批助手");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        // requireNonNull throws if the fragment has no host activity at this point.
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
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        new PageOption(MessageDetailFragment.class).setContainActivityClazz(BaseActivity.class);
        // getArguments() must be non-null here. If the key is missing, getInt returns 0, which
        // matches no title case.
        msgItemType = getArguments().getInt("msgItemType");

        switch (msgItemType) {
            case 1:
                titleBar.setTitle("Tacit助理");
                break;
            case 2:
                titleBar.setTitle("审批助手");
                break;
            case 3:
                titleBar.setTitle("任务助手");
                break;
            case 4:
                titleBar.setTitle("考勤助手");
                break;
            case 6:
                titleBar.setTitle("合同助手");
                break;
        }
        // The loading view stays up until a msgDetail response switches it to content, empty or
        // error.
        stateLayout.showLoading();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(virtualLayoutManager);
        // The list gets its own view pool, which keeps at most 10 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        // Each row binds the date, an optional company line, the avatar and a title and content
        // that depend on the type, then sets up the click handler. Recycled rows are reused, so
        // each branch sets visibility explicitly instead of relying on the layout defaults.
        msgDetailDdapter = new SimpleDelegateAdapter<MessageDetailBean.RecordsBean>(R.layout.msg_detail_item, new LinearLayoutHelper()) {
            @Override
            protected void bindData(@NonNull RecyclerViewHolder holder, int position, MessageDetailBean.RecordsBean item) {
                if (item != null) {
                    long msgTime = item.getCreateTime();
                    // Dates in the current year are formatted with getStrTime6; older dates use
                    // getStrTime4.
                    holder.text(R.id.tv_system_msg_detail_list_date, MyUtil.isCurrentYear(msgTime) ? MyUtil.getStrTime6(msgTime) : MyUtil.getStrTime4(msgTime));
                    if (TextUtils.isEmpty(item.getCompanyName())) {
                        holder.visible(R.id.ll_system_msg_detail_list_company, View.GONE);
                    } else {
                        holder.visible(R.id.ll_system_msg_detail_list_company, View.VISIBLE);
                        holder.text(R.id.tv_system_msg_detail_list_company, item.getCompanyName());
                    }
                    // Each record is expected to carry an object. Its user photo goes into the
                    // avatar, and Glide falls back to an icon chosen per type if loading fails.
                    SystemMsgObjectBean objectBean = item.getObject();
                    String imgurl = objectBean.getUserPhoto();
                    RadiusImageView riv = holder.getView(R.id.riv_system_msg_detail_list);
                    switch (msgItemType) {
                        case 1:
                            Glide.with(holder.getContext()).load(imgurl).error(R.mipmap.ic_tacit_assistant).into(riv);
                            holder.text(R.id.tv_system_msg_detail_list_title, item.getTitle());
                            holder.text(R.id.tv_system_msg_detail_list_content, objectBean.getTitle());
                            holder.visible(R.id.tv_system_msg_detail_list_content, View.VISIBLE);
                            break;
                        case 2:
                            Glide.with(holder.getContext()).load(imgurl).error(R.mipmap.ic_approve).into(riv);
                            ImageView approveStatusView = holder.getView(R.id.iv_system_msg_detail_list_approve_status);
                            StringBuilder builder = new StringBuilder();
                            builder.append(item.getTitle());
                            // bodyType 52, 53 and 54 append the approved, refused and withdrawn
                            // texts. Only the first two show a status icon; every other bodyType
                            // hides it, so a reused row never keeps an old icon.
                            switch (item.getBodyType()) {
                                case 52:
                                    builder.append("申请已通过");
                                    Glide.with(holder.getContext()).load(R.mipmap.ic_approve_pass).into(approveStatusView);
                                    approveStatusView.setVisibility(View.VISIBLE);
                                    break;
                                case 53:
                                    builder.append("申请已拒绝");
                                    Glide.with(holder.getContext()).load(R.mipmap.ic_approve_refuse).into(approveStatusView);
                                    approveStatusView.setVisibility(View.VISIBLE);
                                    break;
                                case 54:
                                    builder.append("申请已撤回");
                                    approveStatusView.setVisibility(View.GONE);
                                    break;
                                default:
                                    approveStatusView.setVisibility(View.GONE);
                                    break;
                            }
                            holder.text(R.id.tv_system_msg_detail_list_title, builder);
                            holder.visible(R.id.tv_system_msg_detail_list_content, View.GONE);
                            break;
                        case 3:
                            Glide.with(holder.getContext()).load(imgurl).error(R.mipmap.ic_task).into(riv);
                            holder.text(R.id.tv_system_msg_detail_list_title, objectBean.getTaskName());
                            // When a project name is present, it follows the content on a second
                            // line.
                            if (TextUtils.isEmpty(objectBean.getProjectName())) {
                                holder.text(R.id.tv_system_msg_detail_list_content, objectBean.getContent());
                            } else {
                                holder.text(R.id.tv_system_msg_detail_list_content, objectBean.getContent() + "\n" + objectBean.getProjectName());
                            }
                            holder.visible(R.id.tv_system_msg_detail_list_content, View.VISIBLE);
                            break;
                        case 4: {
                            Glide.with(holder.getContext()).load(imgurl).error(R.mipmap.ic_attendance).into(riv);
                            // A start date adds a range to the title. For example, title "X",
                            // sdate "a" and edate "b" give "X（a ~ b）".
                            if (TextUtils.isEmpty(objectBean.getSdate())) {
                                holder.text(R.id.tv_system_msg_detail_list_title, item.getTitle());
                            } else {
                                holder.text(R.id.tv_system_msg_detail_list_title, item.getTitle() + "（" + objectBean.getSdate() + " ~ " + objectBean.getEdate() + "）");
                            }
                            // Only bodyType 42 shows the summary of late, early-leave,
                            // missing-punch, field-work and absence counts; other attendance
                            // messages hide the content line.
                            if (item.getBodyType() == 42) {
                                holder.text(R.id.tv_system_msg_detail_list_content, "迟到" + objectBean.getLateNum() + "次、" + "早退" + objectBean.getEarlyNum() + "次、" + "缺卡" + objectBean.getLackcardNum() + "次、" + "外勤" + objectBean.getLegworkNum() + "次、" + "旷工" + objectBean.getAbsentNum() + "次");
                                holder.visible(R.id.tv_system_msg_detail_list_content, View.VISIBLE);
                            } else {
                                holder.visible(R.id.tv_system_msg_detail_list_content, View.GONE);
                            }
                        }
                        break;
                        case 6:
                            Glide.with(holder.getContext()).load(imgurl).error(R.mipmap.ic_task).into(riv);
                            holder.text(R.id.tv_system_msg_detail_list_title, objectBean.getContent());
                            holder.text(R.id.tv_system_msg_detail_list_content, "合同名称：" + objectBean.getContractName());
                            holder.visible(R.id.tv_system_msg_detail_list_content, View.VISIBLE);
                            break;
                    }

                    // Status 2 hides the unread dot; any other status shows it.
                    holder.visible(R.id.view_unread_tip, item.getStatus() == 2 ? View.GONE : View.VISIBLE);
                    holder.click(R.id.msgDetailItemLayout, v -> {
                        if (userInfo == null) {
                            ToastUtils.toast("登录状态异常");
                        } else {
                            // Type 1 messages skip both checks. Other types are blocked when the
                            // switched identity is 1, and then when the message belongs to another
                            // company. For example, companyId 7 with deptId 5 on a type 3 row
                            // shows the dialog and returns, so the row stays unread. A type 4 row,
                            // or a companyId of 0, passes.
                            if (msgItemType != 1) {
                                if (userInfo.getSwitchIdentity() == 1) {//切换后身份是个人，禁止查看
                                    showTipDialog("个人用户不能查看此消息，请切换至对应企业查看！");
                                    return;
                                }
                                int deptid = item.getCompanyId();//消息下的企业id
                                if (msgItemType != 4 && deptid != 0 && deptid != userInfo.getDeptId()) {
                                    showTipDialog("请切换至对应企业查看具体内容！");
                                    return;
                                }
                            }

                            Intent intent;
                            switch (msgItemType) {
                                case 1:
                                    openNewPage(NoticeDetailFragment.class, "NoticeDetailItemBeanId", objectBean.getNoticeId());
                                    break;
                                case 2:
                                    // The bodyType is read from the adapter data at the bound
                                    // position, so ApprovalFragment receives the value stored for
                                    // that row.
                                    openNewPage(ApprovalFragment.class, "toType", msgDetailDdapter.getData().get(position).getBodyType());
                                    break;
                                case 3:
                                    // A taskId of 0 opens the project list. Task type 1 opens the
                                    // project task detail with projectId; other task types open
                                    // the task detail. Both detail screens get taskId.
                                    if (objectBean.getTaskId() == 0) {
                                        intent = new Intent(getActivity(), ProjectActivity.class);
                                    } else {
                                        if (objectBean.getTaskType() == 1) {
                                            intent = new Intent(getActivity(), ProjectTaskDetailActivity.class);
                                            intent.putExtra("projectId", objectBean.getProjectId());
                                        } else {
                                            intent = new Intent(getActivity(), TaskDetailActivity.class);
                                        }
                                        intent.putExtra("taskId", objectBean.getTaskId());
                                    }
                                    startActivity(intent);
                                    break;
                                case 4:
                                    // Opens the attendance activity with "selectIndex" set to
                                    // true.
                                    ActivityUtils.startActivity(KaoQinActivity.class, "selectIndex", true);
                                    break;
                                case 6:
                                    ToastUtils.toast("请前往PC端查看详情");
                                    break;
                            }
                            // Only status 1 triggers readDel, after navigation has already
                            // started. The position captured at bind time picks the row that
                            // readDel updates.
                            if (item.getStatus() == 1) {
                                readDel(item.getId(), position);
                            }
                        }
                    });
                }
            }
        };
        // A single linear sub-adapter inside a DelegateAdapter, tied to the VirtualLayoutManager
        // set on the list above.
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.addAdapter(msgDetailDdapter);
        recyclerView.setAdapter(delegateAdapter);
        // Resetting to replace mode and page 1 makes the first successful response call refresh
        // rather than add.
        isRefsh = false;
        pageNum = 1;
        msgDetail(pageNum, pageCount);
    }

    @Override
    protected void initListeners() {
        // Pull-to-refresh waits 200 ms, then resets to page 1 in replace mode. finishRefresh and
        // showContent run right after the request is sent, not when its response arrives.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.getLayout().postDelayed(() -> {
                isRefsh = false;
                pageNum = 1;
                msgDetail(pageNum, pageCount);
                refreshLayout.finishRefresh();
                stateLayout.showContent();
            }, 200);
        });
        // Load-more reuses the pageNum left by the last successful response and does not touch
        // isRefsh, so its records are appended once replace mode has ended.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.getLayout().postDelayed(() -> {
                msgDetail(pageNum, pageCount);
                refreshLayout.finishLoadMore();
                stateLayout.showContent();
            }, 200);
        });
    }

    /**
     * Posts the message id to readTag. On success it sets the row at position to status 2, rebinds
     * only that row so the unread dot disappears, and posts MessageEvent code 23 on the default
     * EventBus. Unlike msgDetail, this observer is built with true.
     */
    private void readDel(int id, int position) {

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        IdeaApi.getApiService()
                .readTag(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<MessageDetailBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<MessageDetailBean> response) {
                        msgDetailDdapter.getData().get(position).setStatus(2);
                        msgDetailDdapter.notifyItemChanged(position);
                        EventBus.getDefault().post(new MessageEvent(23, null));
                    }

                    @Override
                    public void onFail(Throwable t) {
                        XToastUtils.toast(t.getMessage());
                        stateLayout.showError();
                    }
                });
    }

    /**
     * Requests page current of size pageCount for msgItemType. The response either replaces the
     * adapter data or is appended to it, and on a non-empty result pageNum moves forward.
     */
    private void msgDetail(int current, int pageCount) {

        Map<String, Object> map = new HashMap<>();
        map.put("size", pageCount);
        map.put("current", current);
        map.put("type", msgItemType);
        IdeaApi.getApiService()
                .msgDetail(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<MessageDetailBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<MessageDetailBean> response) {
                        MessageDetailBean detailB = response.getData();
                        // A null body, null records or an empty list shows the empty view only
                        // when the adapter has no rows. An empty later page therefore keeps the
                        // rows already shown and leaves pageNum unchanged.
                        if (detailB == null || detailB.getRecords() == null || detailB.getRecords().size() <= 0) {
                            if (msgDetailDdapter.getData().size() <= 0) {
                                stateLayout.showEmpty();

                            }
                        } else {
                            if (stateLayout != null) {
                                stateLayout.showContent();
                            }
                            // For example, after page 1 returns 20 records pageNum becomes 2, so
                            // the next load-more sends current 2.
                            pageNum++;
                            //加载更多，追加到列表
                            if (isRefsh) {
                                for (int i = 0; i < detailB.getRecords().size(); i++) {
                                    msgDetailDdapter.add(detailB.getRecords().get(i));
                                }
                            } else {//第一次加载-刷新 不保存加载列表
                                // After the first replace, later responses append until a refresh
                                // sets isRefsh back to false.
                                isRefsh = true;
                                msgDetailDdapter.refresh(detailB.getRecords());
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        XToastUtils.toast(t.getMessage());
                        // On failure the error is toasted and the whole list area shows the error
                        // view.
                        stateLayout.showError();
                    }
                });
    }

    /**
     * One-button dialog showing msg, used by the row click checks to block navigation.
     */
    private void showTipDialog(String msg) {
        new MaterialDialog.Builder(getContext())
                .iconRes(R.drawable.icon_tip)
                .title(R.string.tip_infos)
                .content(msg)
                .positiveText(R.string.lab_submit)
                .show();
    }

}
