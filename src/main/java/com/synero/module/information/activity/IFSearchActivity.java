/*
 * Search screen: loads hot words into a row of tappable labels and pages search results into a
 * pull-to-refresh list. Every new search goes through viewRefresh: the keyboard search action, a
 * hot-word tap and a pull-down. viewRefresh resets mPagination and calls getSearchData. Reaching
 * the last item calls viewLoadMore, which requests the next page until mPagination.end is set.
 * Page 1 puts application and category rows ahead of news rows, all wrapped as NewsAndCardBean for
 * IFRecycleAdapter. The cityId read in onCreate picks the request overload for both requests.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.model.SearchAllBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索：热词，结果依次为应用、栏目和资讯。extra keyword 为搜索框提示语，dispatch 为它的链接
 */
public class IFSearchActivity extends BaseWiseActivity {

    private EditText et_search;
    private LinearLayout ll_hot_words;
    private PullToRefreshRecycleView ptr_view;
    private IFRecycleAdapter mAdapter;
    /**
     * The adapter is built on mPagination.list. Results are added through mPagination and then
     * shown by notifyDataSetChanged.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private String cityId;
    /**
     * Link from the "dispatch" extra, opened when the user searches with an empty box; see the
     * editor listener.
     */
    private String hintDispatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_search_activity);
        setTitleView("搜索");
        cityId = PreferenceUtil.getString(getContext(), "cityId");

        et_search = (EditText) findViewById(R.id.et_search);
        ll_hot_words = (LinearLayout) findViewById(R.id.ll_hot_words);
        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int position) {
                // App and category rows carry searchBean and news rows carry newsBean, so each tap
                // opens the dispatch link of whichever is set.
                if (Util.isFastDoubleClick() || item == null) {
                    return;
                }
                if (item.searchBean != null) {
                    Dispatcher.dispatch(item.searchBean.dispatch, getContext());
                } else if (item.newsBean != null) {
                    Dispatcher.dispatch(item.newsBean.dispatch, getContext());
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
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

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty trimmed box with a usable hint link opens that link; the literal
                    // text "null" counts as unusable. Otherwise the search runs, and an empty box
                    // just ends the refresh with no request. Returning true consumes the action.
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())
                            && !TextUtils.isEmpty(hintDispatch) && !"null".equals(hintDispatch)) {
                        Dispatcher.dispatch(hintDispatch, getContext());
                    } else {
                        viewRefresh();
                    }
                    return true;
                }
                return false;
            }
        });

        // 首页搜索框的推荐词：作为提示语，输入为空时搜索打开它的链接
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            et_search.setHint(keyword);
        }
        hintDispatch = getIntent().getStringExtra("dispatch");
        getHotWords();
    }

    @Override
    public void viewRefresh() {
        // After the reset the next request is for page 1, and the page-1 branch of the response
        // then clears the old results.
        mPagination.reset();
        getSearchData();
    }

    @Override
    public void viewLoadMore() {
        // Once the last page has arrived, further scrolling to the end sends no request.
        if (!mPagination.end) {
            getSearchData();
        }
    }

    private void getHotWords() {
        (TextUtils.isEmpty(cityId) ? HttpFactory.INSTANCE.getService(InformationApi.class).getSearchHotWordData()
                : HttpFactory.INSTANCE.getService(InformationApi.class).getSearchHotWordData(cityId, cityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<String>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<String> data) {
                        // Old labels are removed before the null check, so a repeated call or an
                        // empty answer leaves no stale words.
                        ll_hot_words.removeAllViews();
                        if (data.getItems() == null) {
                            return;
                        }
                        for (final String word : data.getItems()) {
                            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.if_search_hot_word_item, ll_hot_words, false);
                            tv.setText(word);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The hot word replaces the box text, and the search starts
                                    // straight away.
                                    et_search.setText(word);
                                    viewRefresh();
                                }
                            });
                            ll_hot_words.addView(tv);
                        }
                    }
                });
    }

    private void getSearchData() {
        // With an empty keyword no request is made, but the pull indicator is still stopped so it
        // does not spin forever.
        final String kwd = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(kwd)) {
            ptr_view.onRefreshComplete();
            return;
        }
        // The page number is captured when the request is sent, so the callback tests the page it
        // actually asked for.
        final int page = mPagination.page;
        (TextUtils.isEmpty(cityId) ? HttpFactory.INSTANCE.getService(InformationApi.class).getSearchInfoData(kwd, page + "")
                : HttpFactory.INSTANCE.getService(InformationApi.class).getSearchInfoData(kwd, page + "", cityId, cityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchAllBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SearchAllBean data) {
                        // Only page 1 carries applications and categories; clearing when it
                        // arrives drops every row from the earlier search.
                        if (page == 1) {
                            mPagination.clear();
                            if (data.apps != null) {
                                for (SearchAllBean.AppOrCategoryBean app : data.apps) {
                                    NewsAndCardBean bean = new NewsAndCardBean();
                                    bean.newsOrcardOrAdType = IFRecycleAdapter.VIEW_TYPE_APPLICATION;
                                    bean.searchBean = app;
                                    mPagination.add(bean);
                                }
                            }
                            if (data.categorys != null) {
                                for (SearchAllBean.AppOrCategoryBean category : data.categorys) {
                                    NewsAndCardBean bean = new NewsAndCardBean();
                                    bean.newsOrcardOrAdType = IFRecycleAdapter.VIEW_TYPE_CATEGORY;
                                    bean.searchBean = category;
                                    mPagination.add(bean);
                                }
                            }
                        }
                        if (data.items != null) {
                            for (NewsInfoBean news : data.items) {
                                NewsAndCardBean bean = new NewsAndCardBean();
                                // News rows use type 1, next to the named VIEW_TYPE constants used
                                // for application and category rows.
                                bean.newsOrcardOrAdType = 1;
                                bean.newsBean = news;
                                mPagination.add(bean);
                            }
                        }
                        // Paging ends when the meta block is missing or the current page has
                        // reached the page count. With page_count 3, a response for page 3 sets
                        // end and page 2 does not.
                        if (data._meta == null || data._meta.current_page >= data._meta.page_count) {
                            mPagination.end();
                        }
                        // The empty layout shows only when the list holds no rows at all after
                        // this response.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances only on success, so after a failed load-more the next
                        // attempt asks for the same page.
                        mPagination.pageAdd();
                        // Both indicators are stopped because the same callback serves
                        // pull-to-refresh and load-more.
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        // After the base error handling, both indicators stop so the user can pull
                        // or scroll to try again.
                        super.onHandleError(error);
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }
                });
    }
}
