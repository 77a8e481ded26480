/*
 * Hub of the contacts section: four rows open the internal contacts, external contacts, group chat
 * and contact request pages, and a badge shows how many contact requests are waiting. The count is
 * fetched 500 ms after every resume and again whenever event 41 arrives, which also vibrates and
 * plays the default notification sound. Each successful fetch posts event 40 carrying the count,
 * so other subscribers can show the same number. initViews must run before onResume because it
 * creates the handler that onResume posts to.
 */
package com.torleto.pt.fragment.organization;

import android.content.Context;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.torleto.pt.R;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.MyGroupChatFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Page(anim = CoreAnim.none, name = "联系人")
public class OrganizationFragment extends BaseFragment implements View.OnClickListener {


    private TextView tvUnreadNum;

    private Handler handler;

    /**
     * Vibration timing in milliseconds: no delay, vibrate 500, pause 300, vibrate 500, so two
     * buzzes over about 1.3 s in total.
     */
    private final long[] patter = new long[]{0, 500, 300, 500};
    private Ringtone ringtone;
    private Vibrator vibrator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_book;
    }

    @Override
    protected TitleBar initTitle() {
        // Returning null supplies no TitleBar for this page.
        return null;
    }

    @Override
    protected void initViews() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);

        tvUnreadNum = findViewById(R.id.tv_address_book_unread);
        findViewById(R.id.ll_internal_address_book).setOnClickListener(this);
        findViewById(R.id.ll_external_address_book).setOnClickListener(this);
        findViewById(R.id.ll_my_group_chat).setOnClickListener(this);
        findViewById(R.id.ll_fresh_contact).setOnClickListener(this);

        // Created on the thread running initViews, so delayed posts run back on that thread's
        // looper.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules one fetch 500 ms later, so returning from the request page
        // refreshes the badge.
        handler.postDelayed(this::getFriendApplyNum, 500);
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {

        if (event == null) return;
        switch (event.getTag()) {
            case 41:
                getFriendApplyNum();
                vibration();
                playSystemRing();
                break;
            default:
                break;
        }

    }

    private void getFriendApplyNum() {
        HashMap<String,Object> params = new HashMap<>();
        IdeaApi.getApiService()
                .getFriendApplyNum(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<Integer>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<Integer> response) {
                        if (response != null) {
                            int unreadNum = response.getResult();
                            if (unreadNum > 0) {
                                // The badge is capped at 99, e.g. 150 pending requests show as 99,
                                // while 0 or less hides it.
                                tvUnreadNum.setText(String.valueOf(Math.min(unreadNum, 99)));
                                tvUnreadNum.setVisibility(View.VISIBLE);
                            } else {
                                tvUnreadNum.setVisibility(View.GONE);
                            }

                            EventBean eventBean = new EventBean();
                            eventBean.setTempInt(unreadNum);
                            // Event 40 carries the uncapped count and is posted even when it is 0.
                            EventBus.getDefault().post(new MessageEvent(40, eventBean));
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    private void vibration() {
        // The vibrator is looked up once and cached; if no context is attached yet nothing
        // vibrates and a later call retries the lookup.
        if (vibrator == null) {
            if (getContext() != null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        if (vibrator == null) {
            return;
        }
        //第一个参数是震动时间结构，第二个参数是设置是否循环震动，如果不设置为-1的话，可以在其他地方给关闭掉
        vibrator.vibrate(patter, -1);
    }

    private void playSystemRing() {
        // The ringtone is created once and replayed on each later event 41.
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        ringtone.play();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_internal_address_book:
                openNewPage(InternalAddressBookFragment.class);
                break;

            case R.id.ll_external_address_book:
                openNewPage(ExternalAddressBookFragment.class);
                break;

            case R.id.ll_my_group_chat:
                openNewPage(MyGroupChatFragment.class);
                break;

            case R.id.ll_fresh_contact:
                openNewPage(ExternalFriendApplyFragment.class);
                break;

        }
    }


}
