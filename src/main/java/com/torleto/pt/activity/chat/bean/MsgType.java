package com.torleto.pt.activity.chat.bean;

/**
 * Message kinds; reordering or inserting constants changes ordinal values wherever ordinals are
 * stored or sent.
 */
public enum MsgType {

    /*** 文本 **/
    TEXT,
    /*** 图片 **/
    IMAGE,
    /*** 录音 **/
    AUDIO,
    /*** 视频 **/
    VIDEO,
    /*** 文件 **/
    FILE,
    /*** 音频通话 **/
    VOICE_CALL,
    /*** 视频通话 **/
    VIDEO_CALL,
    /*** 签到 **/
    GROUP_SIGN_IN,
    /*** 系统消息, 群主转移权限 **/
    SYSTEM_MSG_TRANSFER,
    /*** 系统消息, 群添加成员 **/
    SYSTEM_MSG_ADD_MEMBER,
    /*** 系统消息, 群删除成员 **/
    SYSTEM_MSG_DELETE_MEMBER,
    /*** 系统消息, 群名称改变 **/
    SYSTEM_MSG_GROUP_NAME,
    /*** 撤回消息 **/
    REVOCATION_MSG


}
