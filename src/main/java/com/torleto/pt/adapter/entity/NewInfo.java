package com.torleto.pt.adapter.entity;

/**
 * 聊天页一个未用的列表适配器的条目类型；应用代码未读取其中任何字段
 */
public class NewInfo {
}
