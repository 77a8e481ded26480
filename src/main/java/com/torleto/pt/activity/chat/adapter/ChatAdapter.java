/*
 * Binds a list of chat messages to a RecyclerView through the BaseQuickAdapter multi-type
 * mechanism, choosing one layout per message from its type and from whether the local user sent
 * it. The constructor installs a delegate that classifies each message and a table that pairs each
 * of the 22 view-type ids with a layout. convert then dispatches on the message type to one binder
 * per message family. Content, call, sign-in and fallback rows share a header step: a timestamp
 * shown only when the previous row is at least three minutes older, sender names shown in room
 * types 2, 3 and 4, and an avatar. System and recall rows show their own date view plus text, most
 * of it parsed from JSON with one shared Gson instance. Taps on bubble parts are forwarded as
 * child click events for the hosting screen to handle.
 */
package com.torleto.pt.activity.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.AudioMsgBody;
import com.torleto.pt.activity.chat.bean.CallMsgBody;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.activity.chat.bean.FileMsgBody;
import com.torleto.pt.activity.chat.bean.GroupSignInMsgBody;
import com.torleto.pt.activity.chat.bean.GroupSystemMsgBean;
import com.torleto.pt.activity.chat.bean.ImageMsgBody;
import com.torleto.pt.activity.chat.bean.MsgBody;
import com.torleto.pt.activity.chat.bean.MsgSendStatus;
import com.torleto.pt.activity.chat.bean.MsgType;
import com.torleto.pt.activity.chat.bean.SystemMsgBody;
import com.torleto.pt.activity.chat.bean.TextMsgBody;
import com.torleto.pt.activity.chat.bean.VideoMsgBody;
import com.torleto.pt.allbean.bean.GroupSignInBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows look up their neighbour in getData() by layout position, so each row's time label depends
 * on the message right before it. Inserting or removing items changes which rows show a time once
 * they are rebound.
 */
public class ChatAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {

    /**
     * View-type ids returned by the delegate. Sent and received variants of one message kind get
     * separate ids so each side can use its own layout.
     */
    private static final int TYPE_DEFAULT = 0;

    private static final int TYPE_SEND_TEXT = 1;
    private static final int TYPE_RECEIVE_TEXT = 2;

    private static final int TYPE_SEND_IMAGE = 3;
    private static final int TYPE_RECEIVE_IMAGE = 4;

    private static final int TYPE_SEND_VIDEO = 5;
    private static final int TYPE_RECEIVE_VIDEO = 6;

    private static final int TYPE_SEND_FILE = 7;
    private static final int TYPE_RECEIVE_FILE = 8;

    private static final int TYPE_SEND_AUDIO = 9;
    private static final int TYPE_RECEIVE_AUDIO = 10;

    /**
     * System notices have one id each and ignore the sender side.
     */
    private static final int TYPE_SYSTEM_MSG_TRANSFER = 11;
    private static final int TYPE_SYSTEM_MSG_ADD_MEMBER = 12;
    private static final int TYPE_SYSTEM_MSG_DELETE_MEMBER = 13;
    private static final int TYPE_SYSTEM_MSG_GROUP_NAME = 14;

    private static final int TYPE_VOICE_CALL_OUT = 15;
    private static final int TYPE_VOICE_CALL_IN = 16;

    private static final int TYPE_VIDEO_CALL_OUT = 17;
    private static final int TYPE_VIDEO_CALL_IN = 18;

    private static final int TYPE_GROUP_SIGN_IN_SEND = 19;
    private static final int TYPE_GROUP_SIGN_IN_RECEIVE = 20;

    private static final int TYPE_REVOCATION_MSG = 21;

    // 默认
    private static final int DEFAULT_RECEIVE = R.layout.item_default_receive;

    // 发出
    private static final int SEND_TEXT = R.layout.item_text_send;
    private static final int SEND_IMAGE = R.layout.item_image_send;
    private static final int SEND_VIDEO = R.layout.item_video_send;
    private static final int SEND_FILE = R.layout.item_file_send;
    private static final int SEND_AUDIO = R.layout.item_audio_send;

    // 收到
    private static final int RECEIVE_TEXT = R.layout.item_text_receive;
    private static final int RECEIVE_IMAGE = R.layout.item_image_receive;
    private static final int RECEIVE_VIDEO = R.layout.item_video_receive;
    private static final int RECEIVE_FILE = R.layout.item_file_receive;
    private static final int RECEIVE_AUDIO = R.layout.item_audio_receive;

    private static final int ITEM_GROUP_SYSTEM_MSG_TRANSFER = R.layout.item_group_system_msg_transfer;
    private static final int ITEM_GROUP_SYSTEM_MSG_ADD_MEMBER = R.layout.item_group_system_msg_add_member;
    private static final int ITEM_GROUP_SYSTEM_MSG_DELETE_MEMBER = R.layout.item_group_system_msg_delete_member;
    private static final int ITEM_GROUP_SYSTEM_MSG_GROUP_NAME = R.layout.item_group_system_msg_group_name_changed;

    private static final int ITEM_VOICE_CALL_OUT = R.layout.item_voice_call_out;
    private static final int ITEM_VOICE_CALL_IN = R.layout.item_voice_call_in;

    private static final int ITEM_VIDEO_CALL_OUT = R.layout.item_video_call_out;
    private static final int ITEM_VIDEO_CALL_IN = R.layout.item_video_call_in;

    private static final int ITEM_GROUP_SIGN_IN_SEND = R.layout.item_group_sign_in_send;
    private static final int ITEM_GROUP_SIGN_IN_RECEIVE = R.layout.item_group_sign_in_receive;

    private static final int ITEM_REVOCATION_MSG = R.layout.item_revocation_msg;

    /**
     * Glide transform with a corner radius of 1 pixel, shared by every image bubble.
     */
    private final RoundedCorners roundedCorners;
    /**
     * One Gson instance, reused on each bind to parse sign-in and system message JSON bodies.
     */
    private final Gson gson;
    /**
     * Color spans built once and reused for every sign-in row. Each SpannableStringBuilder gets at
     * most one of them, attached over the value part of a label.
     */
    private final ForegroundColorSpan blackSpan;
    private final ForegroundColorSpan redSpan;
    private Context context;
    /**
     * Room kind. Values 2, 3 and 4 show the sender name above a bubble, and any other value hides
     * it.
     */
    private int roomType;

    /**
     * Sender markers. A message whose sender equals RIGHT is treated as sent by the local user,
     * and anything else as received.
     */
    public final String LEFT = "LEFT";
    public final String RIGHT = "RIGHT";
    /**
     * Shared list of locally known files. setContent matches file messages against it by display
     * name and writes the found path back into the message body.
     */
    ArrayList<FileInfoChat> FileInfoChats;

    /**
     * data and fileInfos are kept by reference, so later changes to either list are seen on the
     * next bind. The delegate is set first because the registerItemType calls below go through
     * getMultiTypeDelegate() and register on that same delegate.
     */
    public ChatAdapter(Context context, List<ChatMessage> data, int roomType, ArrayList<FileInfoChat> fileInfos) {
        super(data);
        this.context = context;
        this.roomType = roomType;
        this.FileInfoChats = fileInfos;

        roundedCorners = new RoundedCorners(1);
        gson = new Gson();

        // Both colors are resolved from resources once, at construction.
        blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333));
        redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_FF3B3B));

        setMultiTypeDelegate(new MultiTypeDelegate<ChatMessage>() {

            @Override
            protected int getItemType(ChatMessage chatMessage) {
                // getSender must not return null, because equals is called on it. The comparison
                // is case-sensitive, so only exactly RIGHT counts as sent.
                boolean isSend = chatMessage.getSender().equals(RIGHT);

                // A null or unlisted type matches no branch and falls through to TYPE_DEFAULT,
                // which convert handles with handleUndefinedMsg.
                MsgType msgType = chatMessage.getMsgType();
                if (msgType == MsgType.TEXT) {
                    return isSend ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                } else if (msgType == MsgType.IMAGE) {
                    return isSend ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
                } else if (msgType == MsgType.VIDEO) {
                    return isSend ? TYPE_SEND_VIDEO : TYPE_RECEIVE_VIDEO;
                } else if (msgType == MsgType.FILE) {
                    return isSend ? TYPE_SEND_FILE : TYPE_RECEIVE_FILE;
                } else if (msgType == MsgType.AUDIO) {
                    return isSend ? TYPE_SEND_AUDIO : TYPE_RECEIVE_AUDIO;
                } else if (msgType == MsgType.VOICE_CALL) {
                    return isSend ? TYPE_VOICE_CALL_OUT : TYPE_VOICE_CALL_IN;
                } else if (msgType == MsgType.VIDEO_CALL) {
                    return isSend ? TYPE_VIDEO_CALL_OUT : TYPE_VIDEO_CALL_IN;
                } else if (msgType == MsgType.GROUP_SIGN_IN) {
                    return isSend ? TYPE_GROUP_SIGN_IN_SEND : TYPE_GROUP_SIGN_IN_RECEIVE;
                } else if (msgType == MsgType.SYSTEM_MSG_TRANSFER) {
                    return TYPE_SYSTEM_MSG_TRANSFER;
                } else if (msgType == MsgType.SYSTEM_MSG_ADD_MEMBER) {
                    return TYPE_SYSTEM_MSG_ADD_MEMBER;
                } else if (msgType == MsgType.SYSTEM_MSG_DELETE_MEMBER) {
                    return TYPE_SYSTEM_MSG_DELETE_MEMBER;
                } else if (msgType == MsgType.SYSTEM_MSG_GROUP_NAME) {
                    return TYPE_SYSTEM_MSG_GROUP_NAME;
                } else if (msgType == MsgType.REVOCATION_MSG) {
                    return TYPE_REVOCATION_MSG;
                }
                return TYPE_DEFAULT;
            }
        });

        // Each of the 22 ids the delegate can return is paired with a layout here. Adding a
        // message kind needs a new id, a branch in getItemType and a registration in this chain.
        getMultiTypeDelegate().registerItemType(TYPE_DEFAULT, DEFAULT_RECEIVE)
                .registerItemType(TYPE_SEND_TEXT, SEND_TEXT).registerItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT)
                .registerItemType(TYPE_SEND_IMAGE, SEND_IMAGE).registerItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE)
                .registerItemType(TYPE_SEND_VIDEO, SEND_VIDEO).registerItemType(TYPE_RECEIVE_VIDEO, RECEIVE_VIDEO)
                .registerItemType(TYPE_SEND_FILE, SEND_FILE).registerItemType(TYPE_RECEIVE_FILE, RECEIVE_FILE)
                .registerItemType(TYPE_SEND_AUDIO, SEND_AUDIO).registerItemType(TYPE_RECEIVE_AUDIO, RECEIVE_AUDIO)
                .registerItemType(TYPE_VOICE_CALL_OUT, ITEM_VOICE_CALL_OUT)
                .registerItemType(TYPE_VOICE_CALL_IN, ITEM_VOICE_CALL_IN)
                .registerItemType(TYPE_VIDEO_CALL_OUT, ITEM_VIDEO_CALL_OUT)
                .registerItemType(TYPE_VIDEO_CALL_IN, ITEM_VIDEO_CALL_IN)
                .registerItemType(TYPE_GROUP_SIGN_IN_SEND, ITEM_GROUP_SIGN_IN_SEND)
                .registerItemType(TYPE_GROUP_SIGN_IN_RECEIVE, ITEM_GROUP_SIGN_IN_RECEIVE)
                .registerItemType(TYPE_SYSTEM_MSG_TRANSFER, ITEM_GROUP_SYSTEM_MSG_TRANSFER)
                .registerItemType(TYPE_SYSTEM_MSG_ADD_MEMBER, ITEM_GROUP_SYSTEM_MSG_ADD_MEMBER)
                .registerItemType(TYPE_SYSTEM_MSG_DELETE_MEMBER, ITEM_GROUP_SYSTEM_MSG_DELETE_MEMBER)
                .registerItemType(TYPE_SYSTEM_MSG_GROUP_NAME, ITEM_GROUP_SYSTEM_MSG_GROUP_NAME)
                .registerItemType(TYPE_REVOCATION_MSG, ITEM_REVOCATION_MSG);
    }

    /**
     * The base adapter calls this for each row it binds, after inflating the layout chosen by the
     * delegate. Each case must therefore call the binder that matches the layout picked for the
     * same type. A null type is handled before the switch, because switching on a null enum throws
     * NullPointerException.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChatMessage item) {
        MsgType msgType = item.getMsgType();
        if (msgType == null) {
            handleUndefinedMsg(helper, item);
            return;
        }
        switch (msgType) {
            case TEXT:
            case IMAGE:
            case AUDIO:
            case VIDEO:
            case FILE:
                // 设置内容
                setContent(helper, item);
                // 设置发送状态，自己发出的消息需要显示（发送中、发送失败）
                setStatus(helper, item);
                break;
            // Call records show no send status, so setStatus is not called for them.
            case VOICE_CALL:
            case VIDEO_CALL:
                handleCallMsg(helper, item);
                break;
            case GROUP_SIGN_IN:
                handleGroupSignInMsg(helper, item);
                // 设置发送状态，自己发出的消息需要显示（发送中、发送失败）
                setStatus(helper, item);
                break;
            // System and recall binders set only a date and text. They load no avatar and show no
            // send status.
            case SYSTEM_MSG_TRANSFER:
                handleTransferMsg(helper, item);
                break;
            case SYSTEM_MSG_ADD_MEMBER:
                handleAddMemberMsg(helper, item);
                break;
            case SYSTEM_MSG_DELETE_MEMBER:
                handleDeleteMemberMsg(helper, item);
                break;
            case SYSTEM_MSG_GROUP_NAME:
                handleGroupNameMsg(helper, item);
                break;
            case REVOCATION_MSG:
                handleRevocationMsg(helper, item);
                break;
            default:
                handleUndefinedMsg(helper, item);
                break;
        }
    }

    /**
     * Fallback binder for unknown or null types. It shows only the time, name and avatar, and
     * never reads the message body.
     */
    private void handleUndefinedMsg(BaseViewHolder helper, ChatMessage message) {
        // 时间 begin
        TextView timeTv = helper.getView(R.id.item_tv_time);
        // The layout position is used as an index into getData(), so the previous message sits at
        // position - 1. Row 0 always shows its time.
        int position = helper.getLayoutPosition();
        if (position == 0) {
            // Sent time is in milliseconds, as the minute check below implies by dividing by
            // 60000, so dividing by 1000 hands seconds to the formatter.
            helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(message.getSentTime() / 1000));
            timeTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(message.getSentTime() / 1000));
                timeTv.setVisibility(View.VISIBLE);
            } else {
                // GONE is set explicitly because rows are recycled and may still show a time from
                // an earlier bind.
                timeTv.setVisibility(View.GONE);
            }

        }
        // 时间 end
        // 名称 begin
        TextView nameTv = helper.getView(R.id.tv_name);
        // Not every layout has a name view, so a missing one is skipped.
        if (nameTv != null) {
            if (roomType == 2 || roomType == 3 || roomType == 4) {
                nameTv.setText(message.getSenderName());
                nameTv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setVisibility(View.GONE);
            }
        }
        // 名称 end
        RadiusImageView headImg = helper.getView(R.id.chat_item_header);
        // The avatar loads at 40x40 dp with full disk caching, using the same placeholder image
        // for both sides.
        LoadOption option = LoadOption.of(DiskCacheStrategyEnum.ALL).setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_head_default_right)).setSize(DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        ImageLoader.get().loadImage(headImg, message.getSenderHeadImg(), option);
    }

    /**
     * Affects only rows bound after this call. Rows already on screen keep their name visibility
     * until they are rebound.
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * Only bodies of the five listed classes are handled, and only when the sender is RIGHT.
     * Received messages keep whatever their layout defines. A status other than the three handled
     * leaves both views as they were.
     */
    private void setStatus(BaseViewHolder helper, ChatMessage item) {
        MsgBody body = item.getBody();
        if (body instanceof TextMsgBody || body instanceof AudioMsgBody || body instanceof VideoMsgBody
                || body instanceof FileMsgBody || body instanceof GroupSignInMsgBody) {

            MsgSendStatus sendStatus = item.getSentStatus();
            if (item.getSender().equals(RIGHT)) {
                // The progress and failure views are exclusive. Sending shows progress, failed
                // shows the failure mark, and sent hides both.
                if (sendStatus == MsgSendStatus.SENDING) {
                    helper.setVisible(R.id.chat_item_progress, true).setVisible(R.id.chat_item_fail, false);
                } else if (sendStatus == MsgSendStatus.FAILED) {
                    helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, true);
                } else if (sendStatus == MsgSendStatus.SENT) {
                    helper.setVisible(R.id.chat_item_progress, false).setVisible(R.id.chat_item_fail, false);
                }
            }
        }
    }

    //设置内容
    private void setContent(BaseViewHolder helper, ChatMessage item) {
        // 时间 begin
        TextView timeTv = helper.getView(R.id.item_tv_time);
        // setContent: binds the header (time, name, avatar), then the body for text, image, video,
        // file or audio. The time rule and the name rule match handleUndefinedMsg.
        int position = helper.getLayoutPosition();
        if (position == 0) {
            helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(item.getSentTime() / 1000));
            timeTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = item.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(item.getSentTime() / 1000));
                timeTv.setVisibility(View.VISIBLE);
            } else {
                timeTv.setVisibility(View.GONE);
            }

        }
        // 时间 end
        // 名称 begin
        TextView nameTv = helper.getView(R.id.tv_name);
        if (nameTv != null) {
            if (roomType == 2 || roomType == 3 || roomType == 4) {
                nameTv.setText(item.getSenderName());
                nameTv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setVisibility(View.GONE);
            }
        }
        // 名称 end
        RadiusImageView headImg = helper.getView(R.id.chat_item_header);
        LoadOption option = LoadOption.of(DiskCacheStrategyEnum.ALL).setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_head_default_right)).setSize(DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        ImageLoader.get().loadImage(headImg, item.getSenderHeadImg(), option);
        // The body is cast according to msgType. The body class must agree with the type, or the
        // cast throws ClassCastException.
        if (item.getMsgType().equals(MsgType.TEXT)) {
            // Text bubbles forward both tap and long press as child events.
            helper.setText(R.id.chat_item_content_text, ((TextMsgBody) item.getBody()).getMessage());
            helper.addOnClickListener(R.id.chat_item_content_text);
            helper.addOnLongClickListener(R.id.chat_item_content_text);
        } else if (item.getMsgType().equals(MsgType.IMAGE)) {
            ImageView pic = helper.getView(R.id.bivPic);
            String url = ((ImageMsgBody) item.getBody()).getImgUrl();
            // 去掉链接中的查询参数
            if (url.contains("?")) {
                // split takes a regex, hence the escaped question mark. For example,
                // 'a/b.jpg?x=1&y=2' becomes 'a/b.jpg'. getImgUrl must not return null, since
                // contains is called on it.
                url = url.split("\\?")[0];
            }
            Glide.with(mContext).load(url).apply(RequestOptions.bitmapTransform(roundedCorners)).into(pic);
            helper.addOnClickListener(R.id.bivPic);
            helper.addOnLongClickListener(R.id.bivPic);
        } else if (item.getMsgType().equals(MsgType.VIDEO)) {
            ImageView pic = helper.getView(R.id.bivPic);
            VideoMsgBody videoMsgBody = ((VideoMsgBody) item.getBody());
            // The thumbnail is loaded from getExtra, not from the remote URL.
            Glide.with(context).load(videoMsgBody.getExtra()).into(pic);
            // The failure mark reflects whether a remote URL exists. For own messages, setStatus
            // runs after this method and overrides the mark for SENDING, FAILED and SENT.
            if (!StringUtils.isEmpty(videoMsgBody.getRemoteUrl())) {
                helper.setGone(R.id.chat_item_fail, false);
            } else {
                helper.setVisible(R.id.chat_item_fail, true);
            }
            // FormetFileSize turns the stored size into display text. The same helper is used for
            // file rows below.
            helper.setText(R.id.msg_tv_file_size, MyUtil.FormetFileSize(videoMsgBody.getSize()));
            helper.addOnClickListener(R.id.bivPic);
            helper.addOnLongClickListener(R.id.bivPic);
        } else if (item.getMsgType().equals(MsgType.FILE)) {
            FileMsgBody msgbody = (FileMsgBody) item.getBody();
            // A remote URL equal to the literal 'error' shows the error label. Any other value,
            // including null, hides it with GONE.
            if ("error".equals(msgbody.getRemoteUrl())) {
                helper.setVisible(R.id.imgErrorTv, true);
            } else {
                helper.setGone(R.id.imgErrorTv, false);
            }
            //超过10个字符时显示 前2位.. 后6位
            String name = msgbody.getDisplayName();
            if (name.length() > 10) {
                // Example: 'quarterly_report.pdf' (20 chars) becomes 'qu..rt.pdf'. A name of
                // exactly 10 chars is shown whole. getDisplayName must not return null.
                helper.setText(R.id.msg_tv_file_name, name.substring(0, 2) + ".." + name.substring(name.length() - 6));
            } else {
                helper.setText(R.id.msg_tv_file_name, name);
            }
            helper.setText(R.id.msg_tv_file_size, MyUtil.FormetFileSize(msgbody.getSize()));
            // The action label reads download when no local path is set and view otherwise. The
            // loop below can still switch it to view.
            if (StringUtils.isEmpty(msgbody.getLocalPath())) { //判断是否下载过
                //没有本地文件
                helper.setText(R.id.downLoadTv, "下载");
            } else {
                helper.setText(R.id.downLoadTv, "查看");
            }
            // 已下载文件列表中有同名文件时，使用其本地路径
            for (int i = 0; i < FileInfoChats.size(); i++) {
                // The first entry with an equal name wins, and its path is written into the
                // message body, so the body keeps that path after this bind. Matching uses only
                // the display name, so two different files with the same name map to the same
                // local path.
                if (msgbody.getDisplayName().equals(FileInfoChats.get(i).getFileName())) {
                    helper.setText(R.id.downLoadTv, "查看");
                    msgbody.setLocalPath(FileInfoChats.get(i).getFilePath());
                    break;
                }
            }
            // File rows register a tap on the whole bubble container only, with no long press.
            helper.addOnClickListener(R.id.rc_message);
        } else if (item.getMsgType().equals(MsgType.AUDIO)) {
            AudioMsgBody audioMsgBody = ((AudioMsgBody) item.getBody());
            // The duration is followed by a double-quote sign, so 12 is shown as 12".
            helper.setText(R.id.tvDuration, audioMsgBody.getDuration() + "\"");
            // The unread marker exists only in some audio layouts. When present, it is hidden once
            // isRead is true.
            View unread = helper.getView(R.id.view_unread_audio_msg_tip);
            if (unread != null) {
                unread.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
            }
            helper.addOnClickListener(R.id.rlAudio);
            helper.addOnLongClickListener(R.id.rlAudio);
        }

        // Registered for every content type, so the failure mark forwards taps whenever it is
        // visible.
        helper.addOnClickListener(R.id.chat_item_fail);
    }

    /**
     * Uses the same header as content bubbles, then shows the call body's content string as the
     * bubble text. No status view is updated. Tap and long press both come from the call content
     * container.
     */
    private void handleCallMsg(BaseViewHolder helper, ChatMessage message) {
        // 时间 begin
        TextView timeTv = helper.getView(R.id.item_tv_time);
        int position = helper.getLayoutPosition();
        if (position == 0) {
            helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(message.getSentTime() / 1000));
            timeTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(message.getSentTime() / 1000));
                timeTv.setVisibility(View.VISIBLE);
            } else {
                timeTv.setVisibility(View.GONE);
            }

        }
        // 时间 end
        // 名称 begin
        TextView nameTv = helper.getView(R.id.tv_name);
        if (nameTv != null) {
            if (roomType == 2 || roomType == 3 || roomType == 4) {
                nameTv.setText(message.getSenderName());
                nameTv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setVisibility(View.GONE);
            }
        }
        // 名称 end
        RadiusImageView headImg = helper.getView(R.id.chat_item_header);
        LoadOption option = LoadOption.of(DiskCacheStrategyEnum.ALL).setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_head_default_right)).setSize(DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        ImageLoader.get().loadImage(headImg, message.getSenderHeadImg(), option);
        helper.setText(R.id.chat_item_content_text, ((CallMsgBody) message.getBody()).getContent());
        helper.addOnClickListener(R.id.ll_call_msg_content);
        helper.addOnLongClickListener(R.id.ll_call_msg_content);
    }

    /**
     * Sign-in bubble. After the shared header, the body's content is parsed as JSON into
     * GroupSignInBean. Each field is then rendered as a label followed by its value, with only the
     * value colored.
     */
    private void handleGroupSignInMsg(BaseViewHolder helper, ChatMessage message) {
        // 时间 begin
        TextView timeTv = helper.getView(R.id.item_tv_time);
        int position = helper.getLayoutPosition();
        if (position == 0) {
            helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(message.getSentTime() / 1000));
            timeTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                helper.setText(R.id.item_tv_time, MyUtil.getStrTime5(message.getSentTime() / 1000));
                timeTv.setVisibility(View.VISIBLE);
            } else {
                timeTv.setVisibility(View.GONE);
            }

        }
        // 时间 end
        // 名称 begin
        TextView nameTv = helper.getView(R.id.tv_name);
        if (nameTv != null) {
            if (roomType == 2 || roomType == 3 || roomType == 4) {
                nameTv.setText(message.getSenderName());
                nameTv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setVisibility(View.GONE);
            }
        }
        // 名称 end
        RadiusImageView headImg = helper.getView(R.id.chat_item_header);
        LoadOption option = LoadOption.of(DiskCacheStrategyEnum.ALL).setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_head_default_right)).setSize(DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        ImageLoader.get().loadImage(headImg, message.getSenderHeadImg(), option);

        GroupSignInMsgBody signInMsgBody = (GroupSignInMsgBody) message.getBody();
        // Content is parsed again on every bind; the result is not cached.
        GroupSignInBean signInBean = gson.fromJson(signInMsgBody.getContent(), GroupSignInBean.class);

        ImageView mapIv = helper.getView(R.id.iv_chat_msg_group_sign_in_map);
        Glide.with(context).load(signInBean.getMapUrl()).into(mapIv);

        helper.setText(R.id.tv_chat_msg_group_sign_in_address, signInBean.getAddress());

        SpannableStringBuilder dateSpan = new SpannableStringBuilder("签到时间：" + MyUtil.getStrTime2(signInBean.getSignInDate()));
        // The span starts at 5, the length of the date label prefix, so only the formatted date is
        // black. INCLUSIVE_EXCLUSIVE keeps the span from growing over text appended at its end.
        dateSpan.setSpan(blackSpan, 5, dateSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_chat_msg_group_sign_in_date, dateSpan);

        SpannableStringBuilder healthSpan = new SpannableStringBuilder("健康状况：" + signInBean.getHealth());
        // The value is black only when it equals the literal compared here, and red otherwise. A
        // null value is concatenated as the text 'null' and is also red.
        healthSpan.setSpan("健康".equals(signInBean.getHealth()) ? blackSpan : redSpan, 5, healthSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_chat_msg_group_sign_in_health, healthSpan);

        SpannableStringBuilder staySpan = new SpannableStringBuilder("近14天是否在中高风险地区停留：" + signInBean.getIsStay());
        // Offset 16 is the length of the stay question prefix. The answer is red only when it
        // equals the literal yes value, the reverse of the health rule.
        staySpan.setSpan("是".equals(signInBean.getIsStay()) ? redSpan : blackSpan, 16, staySpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_chat_msg_group_sign_in_stay, staySpan);

        SpannableStringBuilder contactSpan = new SpannableStringBuilder("近14天是否接触过无症状或者确诊病例：" + signInBean.getIsContact());
        // Offset 19 is the length of the contact question prefix. The coloring rule is the same as
        // for the stay answer.
        contactSpan.setSpan("是".equals(signInBean.getIsContact()) ? redSpan : blackSpan, 19, contactSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_chat_msg_group_sign_in_contact, contactSpan);

        // The remark line is shown only for a non-empty remark, with the value starting after the
        // 3-char prefix. setGone(id, true) makes the view VISIBLE and false makes it GONE, so a
        // recycled row does not keep an old remark visible.
        if (!TextUtils.isEmpty(signInBean.getRemark())) {
            SpannableStringBuilder remarkSpan = new SpannableStringBuilder("备注：" + signInBean.getRemark());
            remarkSpan.setSpan(blackSpan, 3, remarkSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_chat_msg_group_sign_in_remark, remarkSpan);
            helper.setGone(R.id.tv_chat_msg_group_sign_in_remark, true);
        } else {
            helper.setGone(R.id.tv_chat_msg_group_sign_in_remark, false);
        }

        // Only the content layout forwards taps. Sign-in bubbles register no long press.
        helper.addOnClickListener(R.id.contentLayout);
    }

    /**
     * Transfer notice. It parses the body JSON, shows the date under the three-minute rule in its
     * own date view, then the first name. A second name is shown only when the list holds exactly
     * one entry.
     */
    private void handleTransferMsg(BaseViewHolder helper, ChatMessage message) {
        SystemMsgBody systemMsgBody = (SystemMsgBody) message.getBody();
        GroupSystemMsgBean transferMsgBean = gson.fromJson(systemMsgBody.getContent(), GroupSystemMsgBean.class);
        // Gson returns null for a null or empty content string, and the method then returns before
        // touching any view.
        if (transferMsgBean == null) return;
        GroupSystemMsgBean.UserVODTO transferVODTO = transferMsgBean.getContactsVO();
        List<GroupSystemMsgBean.UserVODTO> transferVODTOS = transferMsgBean.getContactsVOS();

        TextView dateTv = helper.getView(R.id.tv_group_system_msg_date);
        int position = helper.getLayoutPosition();
        if (position == 0) {
            dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
            dateTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
                dateTv.setVisibility(View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }
        }

        // getContactsVO must not return null here, since its name is read directly.
        helper.setText(R.id.tv_group_system_msg_name_a, transferVODTO.getUserName());
        // With a null list, or with zero or several entries, the second name view is not set by
        // this bind.
        if (transferVODTOS != null && transferVODTOS.size() == 1) {
            helper.setText(R.id.tv_group_system_msg_name_b, transferVODTOS.get(0).getUserName());
        }
    }

    /**
     * Add-member notice. Date as in the other system rows, then one line: the inviter's name, the
     * invite word, the comma-joined invitee names and a closing phrase, with both name groups
     * colored.
     */
    private void handleAddMemberMsg(BaseViewHolder helper, ChatMessage message) {
        SystemMsgBody systemMsgBody = (SystemMsgBody) message.getBody();
        GroupSystemMsgBean addMemberMsg = gson.fromJson(systemMsgBody.getContent(), GroupSystemMsgBean.class);
        if (addMemberMsg == null) return;
        GroupSystemMsgBean.UserVODTO transferVODTO = addMemberMsg.getContactsVO();
        List<GroupSystemMsgBean.UserVODTO> transferVODTOS = addMemberMsg.getContactsVOS();

        TextView dateTv = helper.getView(R.id.tv_group_system_msg_date);
        int position = helper.getLayoutPosition();
        if (position == 0) {
            dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
            dateTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
                dateTv.setVisibility(View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }
        }

        // One color span is wrapped twice below. Setting the same span object on one Spannable a
        // second time would move it, so CharacterStyle.wrap supplies a separate instance for each
        // range.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2fa8ff"));
        SpannableStringBuilder nameA = new SpannableStringBuilder();
        nameA.append(transferVODTO.getUserName());
        nameA.setSpan(CharacterStyle.wrap(colorSpan), 0, transferVODTO.getUserName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        nameA.append("邀请");
        if (transferVODTOS != null) {
            // Names are joined with commas and no trailing comma. For example, three names A, B
            // and C become 'A,B,C'.
            for (int i = 0; i < transferVODTOS.size(); i++) {
                String name = transferVODTOS.get(i).getUserName();
                if (i == transferVODTOS.size() - 1) {
                    nameA.append(name);
                } else {
                    nameA.append(name).append(",");
                }
            }
        }
        // The second range starts after the inviter name plus the two-character invite word.
        // Example: inviter 'Li' with invitees 'Wu' and 'Ma' builds 'Li' + invite word + 'Wu,Ma',
        // and the spans cover [0,2) and [4,9).
        nameA.setSpan(CharacterStyle.wrap(colorSpan), transferVODTO.getUserName().length() + 2, nameA.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // This text is appended after the span's exclusive end, so the closing phrase keeps the
        // default color.
        nameA.append("加入了群聊");

        helper.setText(R.id.tv_group_system_msg_name_a, nameA);
    }

    /**
     * Removal notice. It shows the date and the member name from getContactsVO; the contacts list
     * is not read.
     */
    private void handleDeleteMemberMsg(BaseViewHolder helper, ChatMessage message) {
        SystemMsgBody systemMsgBody = (SystemMsgBody) message.getBody();
        GroupSystemMsgBean deleteMemberMsg = gson.fromJson(systemMsgBody.getContent(), GroupSystemMsgBean.class);
        if (deleteMemberMsg == null) return;
        GroupSystemMsgBean.UserVODTO deleteMember = deleteMemberMsg.getContactsVO();

        TextView dateTv = helper.getView(R.id.tv_group_system_msg_date);
        int position = helper.getLayoutPosition();
        if (position == 0) {
            dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
            dateTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
                dateTv.setVisibility(View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_group_system_msg_name_a, deleteMember.getUserName());
    }

    /**
     * Rename notice. It shows the colored actor name, then fixed text and the new group name
     * inside double quotes. A new color span is created on each bind.
     */
    private void handleGroupNameMsg(BaseViewHolder helper, ChatMessage message) {
        SystemMsgBody systemMsgBody = (SystemMsgBody) message.getBody();
        GroupSystemMsgBean groupNameMsg = gson.fromJson(systemMsgBody.getContent(), GroupSystemMsgBean.class);
        if (groupNameMsg == null) return;
        GroupSystemMsgBean.UserVODTO groupNameVODTO = groupNameMsg.getContactsVO();

        TextView dateTv = helper.getView(R.id.tv_group_system_msg_date);
        int position = helper.getLayoutPosition();
        if (position == 0) {
            dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
            dateTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
                dateTv.setVisibility(View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }
        }
        SpannableStringBuilder nameA = new SpannableStringBuilder();
        nameA.append(groupNameVODTO.getUserName());
        // Only the actor name, [0, name length), is colored. The group name and the surrounding
        // text keep the default color.
        nameA.setSpan(CharacterStyle.wrap(new ForegroundColorSpan(Color.parseColor("#2fa8ff"))), 0, groupNameVODTO.getUserName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        nameA.append("将群名称修改为\"").append(groupNameMsg.getGroupName()).append("\"");

        helper.setText(R.id.tv_group_system_msg_name_a, nameA);
    }

    /**
     * Recall notice, with its own date view id. Unlike the other system notices, the body content
     * is shown as plain text and is not parsed as JSON.
     */
    private void handleRevocationMsg(BaseViewHolder helper, ChatMessage message) {
        TextView dateTv = helper.getView(R.id.tv_revocation_msg_date);
        int position = helper.getLayoutPosition();
        if (position == 0) {
            dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
            dateTv.setVisibility(View.VISIBLE);
        } else {
            ChatMessage lastItem = getData().get(position - 1);
            long lastMessageTime = lastItem.getSentTime();
            long currentMessageTime = message.getSentTime();
            // 如果两条消息时间在3分钟内，则不显示时间
            if ((currentMessageTime - lastMessageTime) / (1000 * 60) >= 3) {
                dateTv.setText(MyUtil.getStrTime5(message.getSentTime() / 1000));
                dateTv.setVisibility(View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }
        }

        // The body must be a SystemMsgBody, or the cast throws ClassCastException.
        SystemMsgBody recallMsgBody = (SystemMsgBody) message.getBody();
        helper.setText(R.id.tv_revocation_msg_content, recallMsgBody.getContent());
    }
}
