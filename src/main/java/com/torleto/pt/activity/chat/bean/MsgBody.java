package com.torleto.pt.activity.chat.bean;

import java.io.Serializable;

/**
 * 消息体
 */

public class MsgBody implements Serializable {
}
