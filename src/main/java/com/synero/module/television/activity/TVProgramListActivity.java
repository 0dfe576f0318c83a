/*
 * Lists the programs under the category id passed in the "id" extra, loading 20 at a time from
 * TVApi.getProgramList into a pull-to-refresh recycler view. Pulling down calls viewRefresh, which
 * starts over from a cleared pagination; reaching the last item calls viewLoadMore, which asks for
 * the next page until the pagination is marked ended. Each request runs on the io scheduler and is
 * handled on the main thread, where a sequence number drops responses from requests sent before
 * the latest refresh. Tapping a row opens TVDetailActivity.
 */
package com.synero.module.television.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.television.R;
import com.synero.module.television.api.TVApi;
import com.synero.module.television.bean.ProgramBean;
import com.synero.module.television.viewholder.ProgramItemViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TVProgramListActivity extends BaseWiseActivity {
    private Pagination<ProgramBean> mPagination = new Pagination<>();
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView rvProgramData;
    private LoadMoreRecycleAdapter<ProgramBean> moreRecycleAdapter;
    private String id_2;
    private String title;
    private String tpe;
    /**
     * Only viewRefresh increments this; getData copies it so each response can tell whether a
     * newer refresh has started since it was sent.
     */
    private int mRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_list_activity);

        id_2 = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // tpe is not used for loading and is only passed on to the detail screen.
        tpe = getIntent().getStringExtra("tpe");
        setTitleView(title);

        initView();
        // The first load goes through the same path as a pull-down refresh.
        viewRefresh();
    }

    private void initView() {
        rvProgramData = (PullToRefreshRecycleView)findViewById(R.id.rvProgramData);
        mRecyclerView = rvProgramData.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // Rows come from mPagination.list, which the success handler fills before calling
        // notifyDataSetChanged.
        moreRecycleAdapter = new LoadMoreRecycleAdapter<ProgramBean>(R.layout.program_list_item, ProgramItemViewHolder.class, mPagination.list);
        moreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ProgramBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ProgramBean> adapter, View view, ProgramBean data, int position) {
                Intent intent = new Intent(TVProgramListActivity.this, TVDetailActivity.class);
                intent.putExtra("id", data.getId());
                // pid carries this list's category id, alongside the tapped program's own id.
                intent.putExtra("pid", id_2);
                intent.putExtra("tpe", tpe);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(moreRecycleAdapter);


        rvProgramData.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        rvProgramData.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Incrementing before the reset makes any response still in flight from an older request
        // fail the sequence check in onHandleSuccess.
        mRequestSeq++;
        mPagination.reset();
        mPagination.list.clear();
        getData();

    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if(!mPagination.end){
            getData();
        }
    }
    private void getData(){
        final int requestSeq = mRequestSeq;
        // The page number and the page size of 20 are both sent as strings.
        HttpFactory.INSTANCE.getService(TVApi.class).getProgramList(id_2,mPagination.page+"","20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ProgramBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ProgramBean> programBeanMetaData) {
                        // Responses to requests sent before the latest refresh are ignored.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // A response for the first page replaces whatever the list holds instead
                        // of appending to it.
                        if(mPagination.page==1){
                            mPagination.clear();
                        }

                        // For example, with page_count 3, the response whose current_page is 3
                        // marks the end, so later viewLoadMore calls send nothing.
                        if(programBeanMetaData.get_meta().current_page>=programBeanMetaData.get_meta().page_count){
                            mPagination.end();
                        }
                        // An empty page adds no items but the page counter still advances below.
                        if(programBeanMetaData.items.size()>0){
                            mPagination.addAll(programBeanMetaData.items);
                        }
                        mPagination.pageAdd();
                        // The empty layout is shown only when no program at all has been loaded,
                        // not when one page comes back empty after earlier pages.
                        if (mPagination.list.size() <= 0) {
                            moreRecycleAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            moreRecycleAdapter.removeEmptyView();
                        }
                        moreRecycleAdapter.notifyDataSetChanged();

                        // Both indicators are stopped because this handler serves refresh and
                        // load-more requests alike.
                        rvProgramData.onLoadingMoreComplete();
                        rvProgramData.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the rows already loaded stay in place; the empty layout is
                        // shown only if the list has nothing yet.
                        rvProgramData.onLoadingMoreComplete();
                        rvProgramData.onRefreshComplete();
                        if (mPagination.list.size() <= 0) {
                            moreRecycleAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            moreRecycleAdapter.removeEmptyView();
                        }
                    }
                });
    }
}
