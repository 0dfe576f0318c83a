package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.CollectVideoViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的收藏 - 视频。编辑模式由 PersonalCollectActivity 通过静态方法切换
 */
public class VideoCollectFragment extends BaseFragment {

    private static VideoCollectFragment instance;

    /**
     * 是否处于编辑（可勾选）模式
     */
    public static boolean isEdit = false;

    private View view;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter mAdapter;
    private Pagination<CollectVideoBean> mPagination = new Pagination<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isEdit = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.personal_collect_fragment, null);
            ptr_view = view.findViewById(R.id.ptr_view);
            RecyclerView recyclerView = ptr_view.getRefreshableView();
            initVerticalRecycleView(recyclerView);
            mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_collect_video_item,
                    CollectVideoViewHolder.class, mPagination.list);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CollectVideoBean>() {
                @Override
                public void onItemClick(EfficientAdapter<CollectVideoBean> adapter, View view, CollectVideoBean item, int position) {
                    if (isEdit) {
                        item.setCheck(!item.isCheck());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Dispatcher.dispatch("native://TV?act=detail&tpe=2&id=" + item.getId(), getContext());
                    }
                }
            });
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
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }

    private void getDataList(final int page) {
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getVodCollectData(AppCenter.INSTANCE.appConfig().getCityId(), "" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CollectVideoBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CollectVideoBean> data) {
                        if (page == 1) {
                            mPagination.clear();
                        }
                        if (data.get_meta() == null || data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (CollectVideoBean bean : data.getItems()) {
                                bean.setCheck(false);
                                mPagination.add(bean);
                            }
                        }
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                            mAdapter.notifyDataSetChanged();
                        }
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    private void setEdit(boolean edit, boolean checkAll) {
        isEdit = edit;
        for (CollectVideoBean bean : mPagination.list) {
            bean.setCheck(edit && checkAll);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void deleteChecked() {
        StringBuilder ids = new StringBuilder();
        for (CollectVideoBean bean : mPagination.list) {
            if (bean.isCheck()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(bean.getId());
            }
        }
        if (ids.length() == 0) {
            showToast("请选择要删除的收藏");
            return;
        }
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .deleteVodCollectData(AppCenter.INSTANCE.appConfig().getCityId(), ids.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        showToast("删除成功");
                        viewRefresh();
                    }
                });
    }

    /**
     * 进入编辑模式，显示勾选框
     */
    public static void showCanCheck() {
        if (instance != null) {
            instance.setEdit(true, false);
        }
    }

    /**
     * 全部勾选
     */
    public static void showCanCheckAll() {
        if (instance != null) {
            instance.setEdit(true, true);
        }
    }

    /**
     * 退出编辑模式
     */
    public static void showNoCheck() {
        if (instance != null) {
            instance.setEdit(false, false);
        }
    }

    /**
     * 删除勾选的收藏
     */
    public static void deleteHttpData() {
        if (instance != null) {
            instance.deleteChecked();
        }
    }
}
