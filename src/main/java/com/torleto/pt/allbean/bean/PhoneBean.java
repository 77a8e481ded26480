package com.torleto.pt.allbean.bean;

/**
 * 发送短信验证码的返回数据；应用代码未读取其中任何字段
 */
public class PhoneBean {
}
