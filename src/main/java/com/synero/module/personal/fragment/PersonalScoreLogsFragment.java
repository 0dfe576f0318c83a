/*
 * Shows one type of credit log as a paged pull-to-refresh list. Creating the view and pulling down
 * both reset the pagination and fetch again, while reaching the last item fetches the next page
 * unless the end was reached or a load is already running. Each response is appended to the
 * Pagination list that the adapter renders, with a month heading kept only on the first entry of
 * each month. Success and error both clear the loading flag, remove the footer and stop the
 * refresh indicators.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.ScoreLogsViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalScoreLogsFragment extends BaseFragment {
    /**
     * Log type sent to the API with every page request; it is read from the arguments in onCreate.
     */
    public String type;
    private BaseWiseActivity mActivity;
    private View view;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter mAdapter;
    private Pagination<CreditLogBean> mPagination = new Pagination<>();
    /**
     * Blocks overlapping load-more requests: it is set before a request and cleared in both the
     * success and the error callback.
     */
    private boolean mLoadingMore;

    public static PersonalScoreLogsFragment newInstance(String type) {
        PersonalScoreLogsFragment fragment = new PersonalScoreLogsFragment();
        Bundle b = new Bundle();
        // Passing type through the arguments Bundle lets it survive re-creation of the fragment,
        // since Android restores the arguments.
        b.putString("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            // Falls back to an empty string when the key is absent.
            type = getArguments().getString("type", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in a field, so a later onCreateView returns the same
        // view, adapter and listeners without inflating again.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.personal_score_logs_fragment, null);
            ptr_view = view.findViewById(R.id.ptr_view);
            ptr_view.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));

            mRecyclerView = ptr_view.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);
            mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_score_logs_item,
                    ScoreLogsViewHolder.class, mPagination.list);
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
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view creation triggers a fresh load from the start.
        viewRefresh();
    }

    private void setFoodView() {
        if (mAdapter != null)
            mAdapter.setFootView(R.layout.common_more_footer);
    }

    public void removeFooterView() {
        mAdapter.removeFootView();

    }

    @Override
    public void viewRefresh() {
        // Reset runs before mPagination.page is read, so the request starts over; old rows are
        // cleared in the success handler only when the requested page is 1.
        mPagination.reset();
        setFoodView();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Example: with end false and no load running, the flag is set and mPagination.page is
        // requested; a second last-item event before the response does nothing.
        if (!mPagination.end && !mLoadingMore) {
            mLoadingMore = true;
            getDataList(mPagination.page);
        }
    }

    private void getDataList(int page) {
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditDetail(type, "" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditLogData<CreditLogBean, CreditLogMonthBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditLogData<CreditLogBean, CreditLogMonthBean> creditLogData) {

                        // Old rows stay on screen until page 1 arrives and are then cleared in one
                        // step.
                        if (page == 1) {
                            mPagination.clear();
                        }
                        // Example: cur_page 3 with total_page 3 marks the end, so viewLoadMore
                        // stops requesting.
                        if (creditLogData.cur_page >= creditLogData.total_page) {
                            mPagination.end();
                        }

                        if (creditLogData.getList_data() != null) {
                            for (CreditLogBean temp : creditLogData.getList_data()) {
                                //判断时间
                                String timeQujian = "";
                                // A create_at containing the current yyyy-MM gets the
                                // current-month label; any other row is labelled with its first
                                // seven characters, its year and month.
                                if (temp.getCreate_at().contains(PersonalScoreLogsFragment.getYearMonth())) {
                                    //本月的
                                    timeQujian = "本月";
                                    temp.getTimeBean().setMonth(timeQujian);
                                } else {
                                    String time = temp.getCreate_at();
                                    if (!temp.getCreate_at().contains(PersonalScoreLogsFragment.getYear())) {
                                        //跨年
                                        timeQujian = time.substring(0, 7);
                                        temp.getTimeBean().setMonth(timeQujian);
                                    } else {
                                        //同年
                                        timeQujian = time.substring(0, 7);
                                        temp.getTimeBean().setMonth(timeQujian);
                                    }

                                }
                                // Blanking the label whenever an earlier row already has it keeps
                                // one heading per month, on that month's first row. Example: two
                                // rows from the same month; the first keeps its label, and the
                                // second finds that label already in the list and gets an empty
                                // one.
                                for (CreditLogBean item : mPagination.list) {
                                    if (timeQujian.equals(item.getTimeBean().getMonth())) {
                                        temp.getTimeBean().setMonth("");
                                    }
                                }

                                mPagination.add(temp);

                            }
                        }


                        // The empty view appears only when nothing at all has been loaded.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }

                        mAdapter.notifyDataSetChanged();


                        // The page counter advances only after a successful response, so a failed
                        // load-more asks for the same page again.
                        mPagination.pageAdd();
                        mLoadingMore = false;
                        removeFooterView();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        mLoadingMore = false;
                        removeFooterView();
                        // On error, rows already shown are kept; the empty view appears only when
                        // there are none.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                            mAdapter.notifyDataSetChanged();
                        }

                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                    }

                });
    }


    /**
     * Formatted with the device's default time zone and locale, so the current-month check follows
     * the device clock.
     */
    public static String getYearMonth() {//当前系统时间的年和月，格式:"yyyy-MM"
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM");
        String date = simpleDate.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Used by the year check in the success handler above.
     */
    public static String getYear() {//当前系统时间的年，格式:"yyyy"
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy");
        String date = simpleDate.format(new Date(System.currentTimeMillis()));
        return date;
    }

}
