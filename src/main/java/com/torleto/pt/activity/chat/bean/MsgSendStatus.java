package com.torleto.pt.activity.chat.bean;

/**
 * 消息发送状态
 */
public enum MsgSendStatus {

    /*** 默认 **/
    DEFAULT,
    /*** 发送中 **/
    SENDING,
    /*** 发送失败 **/
    FAILED,
    /*** 已发送 **/
    SENT,
}
