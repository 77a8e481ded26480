package com.torleto.pt.allbean.bean;

/**
 * 未确认的聊天消息（msg-service/chat/unconfirmed/list）；应用代码未读取其中任何字段
 */
public class UnreadMsgBean {
}
