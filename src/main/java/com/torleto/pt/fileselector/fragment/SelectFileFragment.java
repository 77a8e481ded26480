/*
 * Builds the file picker in three steps. initViews adds one tab per category, then scans two
 * directories into pageFiles, and each tab switch builds a fresh adapter over that tab's list.
 * Tapping a row flips the checked flag on the FileItem itself, so selections survive tab switches.
 * getCheckedFiles counts the ticked files across every category for the confirm button.
 */
package com.torleto.pt.fileselector.fragment;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fileselector.FileItem;
import com.torleto.pt.fileselector.MultiPage;
import com.torleto.pt.fileselector.SelectImgAdapter;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 选择文件：列出应用外部文件目录和“下载”目录里的文件，按 MultiPage 分类（图片、文档、压缩文件、音频、视频），
 * 勾选后确定。参数 choseType：1 只选图片，其他为全部分类。
 * 目前没有页面读取选择结果，确定后只关闭本页。
 */
@Page(name = "选择文件", anim = CoreAnim.none)
public class SelectFileFragment extends BaseFragment {

    /**
     * 目录最多向下查找的层数
     */
    private static final int MAX_DEPTH = 5;

    /**
     * Extension lists indexed like MultiPage positions: pageOf returns the index of the list
     * holding a suffix and scanFiles keys its result by the same index, so this order must match
     * MultiPage.
     */
    private static final List<List<String>> SUFFIXES = Arrays.asList(
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"),
            Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf"),
            Arrays.asList("zip", "rar", "7z", "tar", "gz"),
            Arrays.asList("mp3", "aac", "amr", "wav", "m4a", "ogg", "flac"),
            Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv"));

    private RecyclerView recyclerView;
    private TextView tvConfirm;
    private int choseType;
    /**
     * 每个分类的文件，下标为 MultiPage 的 position
     */
    private final Map<Integer, List<BaseBean>> pageFiles = new HashMap<>();
    /**
     * The tab last asked for, so the scan callback redraws the tab the user is on.
     */
    private int currentPage;

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        // The action's TextView is kept so updateConfirm can show the selection count on it.
        tvConfirm = (TextView) titleBar.addAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                confirm();
            }
        });
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_file;
    }

    @Override
    protected void initViews() {
        // Without arguments choseType stays 0, which shows every category.
        choseType = getArguments() == null ? 0 : getArguments().getInt("choseType");
        recyclerView = findViewById(R.id.rv_select_file);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        TabLayout tabLayout = findViewById(R.id.tab_select_file);
        // choseType 1 adds only the tab at position 0, which is the image list in SUFFIXES.
        int pageCount = choseType == 1 ? 1 : MultiPage.size();
        for (int i = 0; i < pageCount; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(MultiPage.getPage(i).name()));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // scanFiles needs a Context for getExternalFilesDir; the application context is taken here
        // while the fragment is still attached.
        Context context = requireContext().getApplicationContext();
        Observable.fromCallable(() -> scanFiles(context))
                .compose(RxUtils.applySchedulers())
                .subscribe(result -> {
                    // The result holds a list, possibly empty, for every category, so after this
                    // showPage switches from the loading text to the "none" text.
                    pageFiles.putAll(result);
                    showPage(currentPage);
                }, e -> XToastUtils.toast("读取文件失败"));
    }

    private void showPage(int page) {
        // Stored before the view check, so the scan callback reopens whichever tab was selected
        // last.
        currentPage = page;
        if (getView() == null) {
            return;
        }
        SelectImgAdapter adapter = new SelectImgAdapter(R.layout.item_select_file, getContext(), page);
        // The adapter gets the very list held in pageFiles, so checked flags set through it are
        // seen by getCheckedFiles.
        List<BaseBean> files = pageFiles.get(page);
        adapter.setNewData(files == null ? new ArrayList<>() : files);
        TextView emptyView = new TextView(getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, 48, 0, 48);
        // files is null only before the scan returns, which is how the loading text is told apart
        // from the empty-category text.
        emptyView.setText(files == null ? "正在读取文件..." : "没有" + MultiPage.getPage(page).name());
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            FileItem item = (FileItem) a.getItem(position);
            if (item == null) {
                return;
            }
            // Flips the flag on the shared FileItem and redraws only that row; the count on the
            // confirm button is then rebuilt from all pages.
            item.setChecked(!item.isChecked());
            a.notifyItemChanged(position);
            updateConfirm();
        });
        recyclerView.setAdapter(adapter);
    }

    private List<FileItem> getCheckedFiles() {
        List<FileItem> checked = new ArrayList<>();
        // The casts hold because scanFiles only adds FileItem objects; before the scan returns the
        // map is empty and the result is an empty list.
        for (List<BaseBean> files : pageFiles.values()) {
            for (BaseBean bean : files) {
                if (((FileItem) bean).isChecked()) {
                    checked.add((FileItem) bean);
                }
            }
        }
        return checked;
    }

    private void updateConfirm() {
        int count = getCheckedFiles().size();
        // Example: three files ticked across tabs gives 确定(3); with none ticked the label goes
        // back to plain 确定.
        tvConfirm.setText(count == 0 ? "确定" : "确定(" + count + ")");
    }

    private void confirm() {
        if (getCheckedFiles().isEmpty()) {
            XToastUtils.toast("请选择文件");
            return;
        }
        popToBack();
    }

    // ---- 后台线程

    private Map<Integer, List<BaseBean>> scanFiles(Context context) {
        // One list per category is made up front, so scanDir can add files without null checks and
        // every tab gets a non-null list.
        Map<Integer, List<BaseBean>> result = new HashMap<>();
        for (int i = 0; i < MultiPage.size(); i++) {
            result.put(i, new ArrayList<>());
        }
        scanDir(context.getExternalFilesDir(null), result, 0);
        // Files from both directories are merged into the same lists; a missing or unreadable
        // directory adds nothing.
        scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), result, 0);
        for (List<BaseBean> files : result.values()) {
            // Newest first: b is compared against a, so a file modified later sorts earlier.
            files.sort((a, b) -> Long.compare(new File(((FileItem) b).getPath()).lastModified(),
                    new File(((FileItem) a).getPath()).lastModified()));
        }
        return result;
    }

    private void scanDir(File dir, Map<Integer, List<BaseBean>> result, int depth) {
        // depth counts levels below each root: the root is 0 and any directory deeper than
        // MAX_DEPTH returns at once, so with 5 a file in root/a/b/c/d/e is found but one in
        // root/a/b/c/d/e/f is not.
        if (dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden names are skipped, directories included, so nothing under a dot-directory is
            // scanned.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDir(file, result, depth + 1);
                continue;
            }
            int page = pageOf(file.getName());
            if (page < 0) {
                continue;
            }
            FileItem item = new FileItem();
            item.setName(file.getName());
            item.setPath(file.getAbsolutePath());
            item.setFileSize(file.length());
            result.get(page).add(item);
        }
    }

    /**
     * @return 文件所属分类，不属于任何分类时为 -1
     */
    private int pageOf(String name) {
        // Only the text after the last dot counts, lowercased: photo.JPG gives jpg and page 0,
        // backup.tar.gz gives gz and page 2, and README gives -1.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return -1;
        }
        String suffix = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (int i = 0; i < SUFFIXES.size(); i++) {
            if (SUFFIXES.get(i).contains(suffix)) {
                return i;
            }
        }
        return -1;
    }
}
