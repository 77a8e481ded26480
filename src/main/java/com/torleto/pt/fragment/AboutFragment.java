package com.torleto.pt.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.core.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.xuexiang.xutil.app.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Page(name = "关于")
public class AboutFragment extends BaseFragment {

    @BindView(R.id.tv_version)
    TextView mVersionTextView;
    @BindView(R.id.about_list)
    XUIGroupListView mAboutGroupListView;
    @BindView(R.id.tv_copyright)
    TextView mCopyrightTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews() {
        // The version name from AppUtils goes into the %s slot after a fixed label.
        mVersionTextView.setText(String.format("版本号：%s", AppUtils.getAppVersionName()));
        // Builds one section with two rows, each labelled from a string resource, and attaches it
        // to the bound group list with addTo only after both rows are added.
        XUIGroupListView.newSection(getContext())
                .addItemView(mAboutGroupListView.createItemView(getResources().getString(R.string.about_item_homepage)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .addItemView(mAboutGroupListView.createItemView(getResources().getString(R.string.about_item_author_github)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .addTo(mAboutGroupListView);
        // The pattern yyyy gives the current four-digit year, which the about_copyright resource
        // takes through its format slot.
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright), year));
    }

}
