/*
 * Shows only the static fragment_document layout. No TitleBar is returned, and initViews binds no
 * views, listeners or data.
 */
package com.torleto.pt.fragment;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * 文档
 */
@Page(anim = CoreAnim.none, name = "文档")
public class DocumentFragment extends BaseFragment {

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_document;
    }

    @Override
    protected void initViews() {

    }
}
