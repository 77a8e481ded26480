/*
 * Shows the change log of one project as a single list with dividers. newInstance stores the
 * project id in the arguments, and getData reads it back on each request, so the arguments must be
 * set before the view is created. The whole log comes in one response: pull-to-refresh fetches it
 * again and replaces the list, while load-more always reports that there is nothing more.
 */
package com.torleto.pt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.ProjectLogAdapter;
import com.torleto.pt.allbean.bean.ProjectLogBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectDetailLogFragment extends Fragment {
    /**
     * Held so that finishRefresh can end both the refresh and the load-more animations after each
     * response.
     */
    private SmartRefreshLayout refreshLayout;
    private List<ProjectLogBean> data;
    private ProjectLogAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_detail_log, container, false);
        initView(view);
        return view;
    }


    /**
     * Creates the fragment with the project id under "projectId", the key getData reads.
     */
    public static ProjectDetailLogFragment newInstance(int projectId){
        ProjectDetailLogFragment fragment = new ProjectDetailLogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("projectId",projectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_project_detail_log);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),LinearLayout.VERTICAL));
        data=new ArrayList<>();
        recyclerView.setAdapter(adapter=new ProjectLogAdapter(data));
        // The log is fetched as soon as the view is built; refreshLayout is assigned just after,
        // which is why finishRefresh checks it for null.
        getData();
        initRefresh(view);
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
               // The log is not paged, so load-more ends at once with the no-more-data footer.
               refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
    private void getData() {
        // getInt gives 0 when the key is absent from the arguments bundle.
        int id=getArguments().getInt("projectId");
        Map<String,Object> map=new HashMap<>();
        map.put("id",id);
        IdeaApi.getApiService().getProjectLog(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectLogBean>>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectLogBean>> listBasicResponse) {
                        finishRefresh();
                        // Cleared and redrawn before the code check, so a response without a
                        // result leaves the list empty.
                        data.clear();
                        adapter.notifyDataSetChanged();
                        // Only code 200 with a non-null list fills the adapter; a response with 5
                        // entries shows exactly those 5.
                        if (listBasicResponse.getCode()==200&&listBasicResponse.getResult()!=null){
                            data.addAll(listBasicResponse.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // On failure the previous entries stay visible and only the error message
                        // is shown.
                        XToastUtils.toast(error.getMessage());
                        finishRefresh();
                    }
                });
    }
}
