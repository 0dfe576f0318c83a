/*
 * Loads a paged list of CommentMyBean items from InformationApi.getMyComment into a
 * pull-to-refresh RecyclerView, and a tap on an item hands that item's dispatch data to
 * Dispatcher. onCreate reads the saved city id, wires the views, then requests the first page.
 * After that, pulling down calls viewRefresh and reaching the last row calls viewLoadMore. Both go
 * through getCommentList, whose main-thread success handler fills mPagination.list and advances
 * the page, and marks the end once the server's current page reaches its page count.
 */
package com.synero.module.information.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CommentMyBean;
import com.synero.module.information.viewholder.IFCommentMyViewHolder;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IFCommentMyFragment extends BaseFragment {
    /**
     * Holds the rows the adapter shows, the next page number and the end flag; getCommentList both
     * reads and updates it.
     */
    private Pagination<CommentMyBean> mPagination = new Pagination<>();
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<CommentMyBean> mAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Read once in onCreate; when it is empty, requests leave out the city arguments.
     */
    private String city_client_id;

    public static IFCommentMyFragment newInstance() {
        IFCommentMyFragment fragment = new IFCommentMyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_comment_fragment);
        // Must be read before viewRefresh runs, because the first request picks its API overload
        // from this value.
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        initView();
        // Runs after initView because viewRefresh uses ptr_view and the request callbacks use
        // mAdapter.
        viewRefresh();
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is given mPagination.list; the success handler changes that list and then
        // calls notifyDataSetChanged.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.if_comment_my_item, IFCommentMyViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CommentMyBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CommentMyBean> adapter, View view, CommentMyBean item, int position) {
                // Null items are ignored; otherwise the item's dispatch data goes to Dispatcher
                // with this fragment's context.
                if (item != null)
                    Dispatcher.dispatch(item.getDispatch(), getContext());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

    }


    private void getCommentList(int page) {
        Observable<com.synero.module.framework.bean.DataResult<MetaData<CommentMyBean>>> observable;
        // With no saved city id the two-argument overload is used; otherwise the city id is passed
        // twice as extra strings. The page is sent as a string alongside a fixed "20".
        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getMyComment(page + "", "20");
        } else {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class).getMyComment(page + "", "20", city_client_id + "", city_client_id + "");
        }
        // Network work runs on the IO scheduler and the callbacks run on the main thread, so the
        // handlers can change views directly.
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentMyBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentMyBean> metadata) {
                        // Only page 1 clears the list; later pages append, so loading page 1 and
                        // then page 2 with 20 items each leaves 40 rows.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        if (metadata.get_meta() != null) {
                            int current = metadata.get_meta().current_page;
                            int page_count = metadata.get_meta().page_count;
                            // Example: current_page 3 with page_count 3 sets the end flag, so
                            // later last-item events send no request.
                            if (current >= page_count) {
                                mPagination.end();
                            }
                        }
                        if (metadata.getItems() != null) {
                            for (int i = 0; i < metadata.getItems().size(); i++) {
                                CommentMyBean news = metadata.getItems().get(i);
                                mPagination.add(news);
                            }
                        }
                        // An empty list shows the shared empty layout; this also happens after a
                        // refresh that returns no items.
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances only on success, so after a failure the next load-more
                        // asks for the same page again.
                        mPagination.pageAdd();

                        // Both indicators are stopped because the handler cannot tell whether a
                        // refresh or a load-more started the request.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The list and page are left untouched here; only the indicators stop and
                        // the empty view is matched to what is already shown.
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                    }
                });
    }


    @Override
    public void viewRefresh() {
        ptr_view.setVisibility(View.VISIBLE);
        // The pagination is reset before the request, so the request uses whatever page number
        // reset leaves; only page 1 clears the old rows.
        mPagination.reset();
        getCommentList(mPagination.page);
    }


    @Override
    public void viewLoadMore() {
        // Requests mPagination.page, which each successful load has already moved past the last
        // loaded page.
        if (!mPagination.end) {
            getCommentList(mPagination.page);
        }
    }

}
