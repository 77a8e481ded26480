package com.torleto.pt.allbean.bean;

/**
 * 未确认的聊天消息（msg-service/chat/unconfirmed/list）：离线期间收到的消息，字段同 MsgBean
 */
public class UnreadMsgBean extends MsgBean {
}
