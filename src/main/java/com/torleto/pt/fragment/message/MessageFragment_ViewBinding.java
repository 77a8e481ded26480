/*
 * Connects MessageFragment to its layout: the constructor looks up every required view under
 * source, stores each one in the fragment's field, and wires the six clickable views to the
 * fragment's single onViewClicked handler. unbind later undoes both halves, clearing the
 * fragment's fields and detaching the listeners. The constructor must run once the layout is
 * inflated, and unbind must run exactly once after it, before the fragment drops its view
 * hierarchy.
 */
package com.torleto.pt.fragment.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torleto.pt.R;
import com.torleto.pt.widget.RecordButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

/**
 * ButterKnife binding for MessageFragment: it looks up the views and routes the six click targets
 * to onViewClicked.
 */
public class MessageFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that it has
   * already run.
   */
  private MessageFragment target;

  /**
   * The clickable views are held here, not only in the fragment's fields, because rlFile and
   * rlPhoto have no fragment field, yet unbind must still reach every view to remove its listener.
   */
  private View sendBtnView;
  private View rlFileView;
  private View rlPhotoView;
  private View rlVoiceCallView;
  private View rlVideoCallView;
  private View rlGroupSignInView;

  /**
   * Each lookup throws if the id is missing from source or the view has a different type, so a
   * layout change that drops or retypes one of these views fails here instead of leaving a null
   * field.
   */
  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    // Views that take no clicks are found and cast in a single call.
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'chatRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.chatLayout = Utils.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", LinearLayout.class);
    target.mLlEmotion = Utils.findRequiredViewAsType(source, R.id.rlEmotion, "field 'mLlEmotion'", LinearLayout.class);
    target.mLlAdd = Utils.findRequiredViewAsType(source, R.id.llAdd, "field 'mLlAdd'", LinearLayout.class);
    // For clickable views the lookup and the cast are separate steps, because the raw view is also
    // kept for unbind and gets the listener.
    view = Utils.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'onViewClicked'");
    target.sendBtn = Utils.castView(view, R.id.sendBtn, "field 'sendBtn'", Button.class);
    sendBtnView = view;
    // The debouncing listener filters rapid repeat taps, so onViewClicked does not run twice for
    // one tap. Every click target goes to the same handler, which must therefore tell views apart
    // by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.contentEt, "field 'contentEt'", EditText.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.addImg = Utils.findRequiredViewAsType(source, R.id.addImg, "field 'addImg'", ImageView.class);
    target.emoImg = Utils.findRequiredViewAsType(source, R.id.emoImg, "field 'emoImg'", ImageView.class);
    target.mNormalFlowTagLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout_normal_select, "field 'mNormalFlowTagLayout'", FlowTagLayout.class);
    target.autoBtn = Utils.findRequiredViewAsType(source, R.id.autoBtn, "field 'autoBtn'", RecordButton.class);
    target.audioImg = Utils.findRequiredViewAsType(source, R.id.audioImg, "field 'audioImg'", ImageView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", MultipleStatusView.class);
    // The call views and the group sign-in view follow the same pattern as sendBtn: a fragment
    // field, a kept view and a shared click handler.
    view = Utils.findRequiredView(source, R.id.rl_voice_call, "field 'rlVoiceCall' and method 'onViewClicked'");
    target.rlVoiceCall = Utils.castView(view, R.id.rl_voice_call, "field 'rlVoiceCall'", RelativeLayout.class);
    rlVoiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_video_call, "field 'rlVideoCall' and method 'onViewClicked'");
    target.rlVideoCall = Utils.castView(view, R.id.rl_video_call, "field 'rlVideoCall'", RelativeLayout.class);
    rlVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_group_chat_sign_in, "field 'rlGroupSignIn' and method 'onViewClicked'");
    target.rlGroupSignIn = Utils.castView(view, R.id.rl_group_chat_sign_in, "field 'rlGroupSignIn'", RelativeLayout.class);
    rlGroupSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // rlFile and rlPhoto have no field, only the click method.
    view = Utils.findRequiredView(source, R.id.rlFile, "method 'onViewClicked'");
    rlFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPhoto, "method 'onViewClicked'");
    rlPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Clears the fragment's view fields and removes every click listener. The listeners hold the
   * fragment through their anonymous classes, so removing them stops the views from keeping it
   * reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before nulling the field, so the rest of the method still
    // works on the fragment while a second call sees null.
    MessageFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so any fragment code that runs after unbind
    // must null-check them.
    target.chatRecyclerView = null;
    target.refreshLayout = null;
    target.chatLayout = null;
    target.mLlEmotion = null;
    target.mLlAdd = null;
    target.sendBtn = null;
    target.contentEt = null;
    target.bottomLayout = null;
    target.addImg = null;
    target.emoImg = null;
    target.mNormalFlowTagLayout = null;
    target.autoBtn = null;
    target.audioImg = null;
    target.stateLayout = null;
    target.rlVoiceCall = null;
    target.rlVideoCall = null;
    target.rlGroupSignIn = null;

    // Listeners are removed through the kept views, which are then dropped, so this binding holds
    // no views after unbind.
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
    rlFileView.setOnClickListener(null);
    rlFileView = null;
    rlPhotoView.setOnClickListener(null);
    rlPhotoView = null;
    rlVoiceCallView.setOnClickListener(null);
    rlVoiceCallView = null;
    rlVideoCallView.setOnClickListener(null);
    rlVideoCallView = null;
    rlGroupSignInView.setOnClickListener(null);
    rlGroupSignInView = null;
  }
}
