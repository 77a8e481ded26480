/*
 * Controls a chat input bar. The helper is created with with(activity, root), then each bind call
 * stores a view and sometimes attaches listeners, so every view must be bound before the user
 * touches the bar. bottomLayout's visibility is the shared state that means a panel is open;
 * emojiLayout and addLayout are the two panels inside it, and only one shows at a time. Each swap
 * between keyboard and panel runs lockContentHeight, then the change, then
 * unlockContentHeightDelayed, so the message list keeps its height while the window resizes.
 */
package com.torleto.pt.activity.chat.chatuitl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torleto.pt.R;
import com.torleto.pt.activity.chat.emoji.EmojiBean;
import com.torleto.pt.activity.chat.emoji.EmojiDao;
import com.torleto.pt.widget.RecordButton;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏：文字/语音切换，表情面板与“更多”面板，软键盘的显示与隐藏。
 * 面板与键盘切换时先固定消息区高度，避免列表跳动。
 */
public class ChatUiHelper {

    private final Activity activity;
    private final View rootView;
    private final InputMethodManager inputManager;

    private LinearLayout contentLayout;
    /**
     * Known keyboard height in pixels. At 0 or less, the panel keeps its layout height.
     */
    private int keyboardHeight;
    private Button sendButton;
    private EditText editText;
    private ViewGroup bottomLayout;
    private ViewGroup emojiLayout;
    private ViewGroup addLayout;
    private ImageView addButton;
    private ImageView emojiButton;
    /**
     * Original emoji button drawable, restored when the emoji panel closes or the other panel
     * opens.
     */
    private Drawable emojiIcon;
    private RecordButton audioButton;
    private ImageView audioIv;
    private Drawable audioIcon;

    private ChatUiHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity, View rootView) {
        return new ChatUiHelper(activity, rootView);
    }

    /**
     * @param keyboardHeight 已知的键盘高度，大于 0 时面板取同样的高度
     */
    public ChatUiHelper bindContentLayout(LinearLayout contentLayout, int keyboardHeight) {
        this.contentLayout = contentLayout;
        this.keyboardHeight = keyboardHeight;
        return this;
    }

    public ChatUiHelper bindttToSendButton(Button sendButton) {
        this.sendButton = sendButton;
        return this;
    }

    /**
     * 有文字时显示发送按钮、隐藏“更多”按钮；点输入框时收起面板、弹出键盘
     */
    public ChatUiHelper bindEditText(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the send and add buttons swap as the text goes between
                // empty and non-empty. Both buttons must be bound before the first edit.
                updateSendButton();
            }
        });
        editText.setOnTouchListener((v, event) -> {
            // Acts only when a panel is open, closing it and showing the keyboard. Returning false
            // lets the EditText still handle the touch for focus and cursor.
            if (event.getAction() == MotionEvent.ACTION_UP && isBottomShown()) {
                lockContentHeight();
                hideBottomLayout(true);
                unlockContentHeightDelayed();
            }
            return false;
        });
        return this;
    }

    public ChatUiHelper bindBottomLayout(ViewGroup bottomLayout) {
        this.bottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(ViewGroup emojiLayout) {
        this.emojiLayout = emojiLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(ViewGroup addLayout) {
        this.addLayout = addLayout;
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView addButton) {
        this.addButton = addButton;
        // addLayout is read when the click happens, so it may be bound after this call.
        addButton.setOnClickListener(v -> togglePanel(addLayout));
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        this.emojiButton = emojiButton;
        emojiIcon = emojiButton.getDrawable();
        emojiButton.setOnClickListener(v -> togglePanel(emojiLayout));
        return this;
    }

    public ChatUiHelper bindAudioBtn(RecordButton audioButton) {
        this.audioButton = audioButton;
        return this;
    }

    /**
     * 文字与“按住说话”之间切换
     */
    public ChatUiHelper bindAudioIv(ImageView audioIv) {
        this.audioIv = audioIv;
        audioIcon = audioIv.getDrawable();
        audioIv.setOnClickListener(v -> {
            // In voice mode the tap returns to text and raises the keyboard. In text mode it
            // closes any panel without raising the keyboard, hides the keyboard, and shows the
            // hold-to-talk button.
            if (audioButton.getVisibility() == View.VISIBLE) {
                showTextInput();
                showSoftInput();
            } else {
                hideBottomLayout(false);
                hideSoftInput();
                audioButton.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                audioIv.setImageResource(R.drawable.ic_chat_keyboard);
                updateSendButton();
            }
        });
        return this;
    }

    /**
     * 表情面板：点一个表情插入到输入框的光标处
     */
    public ChatUiHelper bindEmojiData() {
        List<String> emojis = new ArrayList<>();
        // Each EmojiBean's getUnicodeInt string is both the grid label and the text inserted.
        for (EmojiBean bean : EmojiDao.getInstance().getEmojiBean()) {
            emojis.add(bean.getUnicodeInt());
        }
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(8);
        gridView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, emojis) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                return view;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // getSelectionStart returns -1 when there is no selection, and max turns that into 0.
            // With a range selected, the emoji goes before it and nothing is replaced.
            int start = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(start, emojis.get(position));
        });
        emojiLayout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 220)));
        return this;
    }

    /**
     * 打开面板；该面板已打开时收起并弹出键盘
     */
    private void togglePanel(ViewGroup panel) {
        // Tapping the button of the panel that is already open closes it and brings up the
        // keyboard instead.
        if (isBottomShown() && panel.getVisibility() == View.VISIBLE) {
            lockContentHeight();
            hideBottomLayout(true);
            unlockContentHeightDelayed();
            return;
        }
        // Opening a panel from voice mode switches back to the text field first.
        if (audioButton.getVisibility() == View.VISIBLE) {
            showTextInput();
        }
        addLayout.setVisibility(panel == addLayout ? View.VISIBLE : View.GONE);
        emojiLayout.setVisibility(panel == emojiLayout ? View.VISIBLE : View.GONE);
        // While the emoji panel is open its button shows the keyboard icon; opening the add panel
        // restores the emoji icon.
        if (panel == emojiLayout) {
            emojiButton.setImageResource(R.drawable.ic_chat_keyboard);
        } else {
            emojiButton.setImageDrawable(emojiIcon);
        }
        // When a panel was already open, this is a switch between panels, so heights and the
        // keyboard are left alone.
        if (!isBottomShown()) {
            lockContentHeight();
            hideSoftInput();
            // A positive keyboardHeight gives the panel the keyboard's height, so replacing one
            // with the other leaves the list size unchanged.
            if (keyboardHeight > 0) {
                bottomLayout.getLayoutParams().height = keyboardHeight;
            }
            bottomLayout.setVisibility(View.VISIBLE);
            unlockContentHeightDelayed();
        }
    }

    private void showTextInput() {
        audioButton.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        audioIv.setImageDrawable(audioIcon);
        updateSendButton();
    }

    private void updateSendButton() {
        // Send is shown only for visible, non-empty text. For example, text left behind in voice
        // mode still shows the add button.
        boolean hasText = editText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(editText.getText());
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        addButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    private boolean isBottomShown() {
        return bottomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 收起表情/更多面板
     *
     * @param showSoftInput 收起后是否弹出键盘
     */
    public void hideBottomLayout(boolean showSoftInput) {
        if (isBottomShown()) {
            bottomLayout.setVisibility(View.GONE);
            emojiButton.setImageDrawable(emojiIcon);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    public void showSoftInput() {
        editText.requestFocus();
        // The request is posted to the view's queue so it runs after requestFocus has taken
        // effect.
        editText.post(() -> inputManager.showSoftInput(editText, 0));
    }

    public void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 固定消息区的当前高度，键盘与面板交替时列表不跟着伸缩
     */
    private void lockContentHeight() {
        // A height of 0 means the layout has not been measured yet, and fixing it would collapse
        // the list, so nothing is locked.
        if (contentLayout == null || contentLayout.getHeight() == 0
                || !(contentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = contentLayout.getHeight();
        // Weight 0 makes the fixed height apply instead of sharing the leftover space.
        params.weight = 0;
        contentLayout.requestLayout();
    }

    private void unlockContentHeightDelayed() {
        if (contentLayout == null || !(contentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        // Restores height 0 and weight 1 after 200 ms, once the keyboard or panel change has been
        // issued, so the list then fills the remaining space again.
        rootView.postDelayed(() -> {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            contentLayout.requestLayout();
        }, 200);
    }
}
