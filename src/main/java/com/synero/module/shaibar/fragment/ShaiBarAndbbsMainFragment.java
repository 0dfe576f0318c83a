/*
 * Shows one scrolling list of mixed rows: two fixed header rows at indexes 0 and 1, then, for a
 * first page, an optional topics title row with one row per topic, a sort bar row, and finally
 * paged post rows. A refresh resets the pagination; on the first page it also fires two extra
 * requests that fill the header rows, while every page appends post rows. A broadcast receiver
 * registered in onCreate flips the sort order and patches like and comment counts on matching post
 * rows in place. The adapter reads mPagination.list directly, so each change to that list is
 * followed by a notify call. When the fragment resumes or is unhidden while the user is logged in,
 * it checks for new replies and may show a dialog.
 */
package com.synero.module.shaibar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.NoticeBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.bean.bbsAskingBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.widget.SimpleDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * 晒吧、bbs 列表
 */
public class ShaiBarAndbbsMainFragment extends BaseFragment {
    /**
     * Set in onCreate from getActivity(); used to register and unregister the receiver and as the
     * observer context in getNotice.
     */
    private BaseWiseActivity mActivity;
    private String topId; // 这个地方是用来 直接设置 话题的ID 的
    private Button releaseBtn;
    /**
     * Both flags stay true unless the arguments set them to false.
     */
    private boolean showBack = true;
    private boolean showTitle = true;
    /**
     * Replaced only by a non-empty "title" argument, so it is never null when passed to
     * setTitleView.
     */
    private String title = "";
    /**
     * Created once in initView and reused; showNoticeDialog sets its texts and listeners again on
     * each call.
     */
    private SimpleDialog simpleDialog;

    private PullToRefreshRecycleView ptrView;
    private RecyclerView recyclerView;
    private ShaiBarbbsMainTypeAdapter bbsTypeAdapter;
    /**
     * Its list is the adapter's backing list; getHttpData treats page == 1 as a first load that
     * rebuilds every row from index 2 on.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<ShaiBarHomeTypeBean>();
    /**
     * Takes only the values "reply" and "new"; it is sent as the order parameter and stored on the
     * sort bar row.
     */
    private String bbsorder = "reply";

    /**
     * Handles three actions; a single intent can match only one of them, because the action is
     * compared against three different strings.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toggles the order: "new" becomes "reply" and anything else becomes "new", so the
            // first toggle from the default "reply" gives "new".
            if (intent.getAction().equals("change_bbs_tab")) {
                if (bbsorder.equals("new")) {
                    bbsorder = "reply";
                } else {
                    bbsorder = "new";
                }
                // Reloads only the post rows; the header, topic and sort rows stay.
                changeBbsTabHttpData();
            }
            if (intent.getAction().equals("com.synero.replyShaiBarMainFragment")) {

                // The reply object is only used in the comment branch, where it is inserted into
                // the post's comment list.
                ShaiBarPostsDataBean shaiBarPostsDataBean = (ShaiBarPostsDataBean) intent.getSerializableExtra("ShaiBarPostsDataBean");

                // isLogin() is not called here; an isLogin value of "1" means a like, and any
                // other value, including null, counts as a new comment.
                String thread_id = intent.getStringExtra("thread_id");
                String isLike = intent.getStringExtra("isLike");

                //找到对应的主帖， 添加回复数量
                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    //说明找到了对应的主帖
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        //评论数量++，添加这条数据
                        if ("1".equals(isLike)) {
                            // Counts are stored as strings, so they are parsed, incremented and
                            // turned back into text: "12" becomes "13".
                            String likes_ct = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct((Integer.valueOf(likes_ct) + 1) + "");
                            bbsTypeAdapter.notifyItemChanged(i);
                        } else {
                            String comments_ct = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct((Integer.valueOf(comments_ct) + 1) + "");
                            // The new reply goes to position 0 so it shows first among the post's
                            // comments.
                            mPagination.list.get(i).getBaoliaoItem().getComments().add(0, shaiBarPostsDataBean);
                            bbsTypeAdapter.notifyItemChanged(i);
                        }
                        // Stops at the first matching post; the datarefresh branch below updates
                        // every match instead.
                        break;
                    }
                }
            }
            // Sets the like count to the value sent in the intent instead of incrementing it, and
            // does so on every row with that thread id.
            if (intent.getAction().equals("com.synero.datarefresh")) {
                String thread_id = intent.getStringExtra("thread_id");
                String likes = intent.getStringExtra("likes");
                for (int i = 0; i < mPagination.list.size(); i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        mPagination.list.get(i).getBaoliaoItem().setLikes_ct(likes + "");
                        bbsTypeAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    };
    //切换 bbs 里面的 tab 之前的位置
    public static int change_bbs_tab_index = 0;
    // 本实例中排序栏之后第一条帖子的位置
    private int bbsTabIndex = 0;

    /**
     * The bundle keys written here are the ones onCreate reads back; the topic id is stored under
     * "top_id".
     */
    public static ShaiBarAndbbsMainFragment newInstance(String topId, boolean showTitle, String title, boolean showBack) {
        ShaiBarAndbbsMainFragment mFragment = new ShaiBarAndbbsMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", showTitle);
        bundle.putString("title", title);
        bundle.putBoolean("showBack", showBack);
        bundle.putString("top_id", topId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        // Must run before initView, which looks up its views inside this content view.
        setContentView(R.layout.shaibar_bbs_fragment_main);
        if (getArguments() != null) {
            topId = getArguments().getString("top_id");
            showTitle = getArguments().getBoolean("showTitle", true);
            showBack = getArguments().getBoolean("showBack", true);
            if (!TextUtils.isEmpty(getArguments().getString("title"))) {
                title = getArguments().getString("title");
            }

            // Without showTitle no title bar is set up; showBack only toggles the bar's left
            // image.
            if (showTitle) {
                setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
            }
        }
        // Creates the adapter around mPagination.list, so the rows added below show up once the
        // adapter is notified.
        initView();

        // Two placeholder rows of type 1 and 2 take indexes 0 and 1; the first-page callbacks
        // write into exactly these positions, and the first-page rebuild deletes only from index 2
        // on, so both must exist before viewRefresh.
        ShaiBarHomeTypeBean tp1 = new ShaiBarHomeTypeBean();
        tp1.setShow_type(1);
        mPagination.add(tp1);
        ShaiBarHomeTypeBean tp2 = new ShaiBarHomeTypeBean();
        tp2.setShow_type(2);
        mPagination.add(tp2);

        // Starts the first load, which needs the two placeholder rows already in the list.
        viewRefresh();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_bbs_tab");
        intentFilter.addAction("com.synero.datarefresh");
        intentFilter.addAction("com.synero.replyShaiBarMainFragment");
        // Marked not exported, so broadcasts from other apps are not delivered to this receiver.
        ContextCompat.registerReceiver(mActivity, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the activity reference that the release button stores before opening the post
        // editor.
        AddCreditUtil.prefixActivity = null;
        if (mReceiver != null) {
            // Pairs with the registration in onCreate; both use the same activity.
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers the fragment being shown again through show/hide, which onResume does not report.
        if (!hidden && UserUtils.INSTANCE.isLogin()) {
            getNotice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserUtils.INSTANCE.isLogin()) {
            getNotice();
        }
    }

    private void initView() {
        releaseBtn = (Button) getContentView().findViewById(R.id.release_Btn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post editor opens only when isLogin() returns true; "fromtype" is passed as
                // "1".
                if (isLogin()) {
                    AddCreditUtil.prefixActivity = getActivity();
                    Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                    intent.putExtra("fromtype", "1");
                    startActivity(intent);
                }
            }
        });
        simpleDialog = new SimpleDialog(getActivity());
        ptrView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptrView.getRefreshableView();
        //线性布局管理
        initVerticalRecycleView(recyclerView);

        // The adapter gets the list object itself, not a copy of its rows.
        bbsTypeAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        recyclerView.setAdapter(bbsTypeAdapter);
        // A pull refresh starts again from the first page and rebuilds the list.
        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // Reaching the last item asks for the next page; viewLoadMore skips the request once the
        // end is reached.
        ptrView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // After reset, getHttpData takes its first-page branch.
        mPagination.reset();
        getHttpData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // end is set in a success callback when the server's current page reaches its page count.
        if (!mPagination.end) {
            getHttpData();
        }
    }

    /**
     * On the first page it starts three independent requests and shows the dialog once; each
     * request calls dismissDialog on success, error and completion, whatever order they finish in.
     */
    private void getHttpData() {
        showDialog();
        if (mPagination.page == 1) {
            //获取问吧信息
            HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                    .getBBSAsking()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<bbsAskingBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(bbsAskingBean data) {
                            // Fills the placeholder row at index 0 and redraws only that row.
                            mPagination.list.get(0).setWenba(data);
                            bbsTypeAdapter.notifyItemChanged(0);
                            dismissDialog();
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            dismissDialog();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dismissDialog();
                        }
                    });
            //获取圈子数据
            HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                    .getBBSQuanzi()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(ShaiBarHomeTypeBean data) {
                            //先把圈子缓存起来
                            PreferenceUtil.putString(getContext(), "shaibar_circle", JSONUtils.toJson(data.getQuanzi().getItems()));
                            mPagination.list.get(1).setQuanzi(data.getQuanzi());
                            bbsTypeAdapter.notifyItemChanged(1);
                            dismissDialog();
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            dismissDialog();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dismissDialog();
                        }
                    });
        }

        // Page, order and topic id are sent as strings; topId comes from the "top_id" argument.
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getBBSHomeData("" + mPagination.page, "" + bbsorder, "" + topId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarHomeTypeBean data) {
                        // Marks the last page when current_page >= page_count: for example page 3
                        // of 3 stops further load-more requests.
                        if (data.getBaoliao().get_meta().current_page >= data.getBaoliao().get_meta().page_count) {
                            mPagination.end();
                        }
                        if (mPagination.page == 1) {
                            // Deletes from the end down to index 2, keeping the two header rows:
                            // with 20 rows it removes indexes 19 to 2. This happens on success, so
                            // the old rows stay visible until new data arrives.
                            for (int i = mPagination.list.size() - 1; i >= 2; i--) {
                                mPagination.list.remove(i);
                            }
                            //保存话题数据
                            if (data.getTopics() != null) {
                                // The topic items are saved as JSON under "shaibar_topics"; the
                                // type 3 row then holds the whole topics object.
                                PreferenceUtil.putString(getContext(), "shaibar_topics", JSONUtils.toJson(data.getTopics().getItems()));
                                ShaiBarHomeTypeBean tp3 = new ShaiBarHomeTypeBean();
                                tp3.setShow_type(3);
                                tp3.setTopics(data.getTopics());
                                mPagination.add(tp3);
                                // Without items only the type 3 row is added and no type 6 rows.
                                if(data.getTopics().getItems() != null){
                                    for (ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean huatiItemsBean : data.getTopics().getItems()) {
                                        ShaiBarHomeTypeBean tp6 = new ShaiBarHomeTypeBean();
                                        tp6.setShow_type(6);
                                        tp6.setHuatiItemsBean(huatiItemsBean);
                                        mPagination.add(tp6);
                                    }
                                }

                            }
                            //排序信息
                            ShaiBarHomeTypeBean tp4 = new ShaiBarHomeTypeBean();
                            // The sort bar row records the order used for this load, which the
                            // adapter can read.
                            tp4.setShow_type(4);
                            tp4.setOrder(bbsorder);
                            mPagination.add(tp4);
                            // Records the index of the first post row, which is one past the sort
                            // bar. For example, with 3 topics the list is headers (2) + topic
                            // title (1) + topic rows (3) + sort bar (1), giving 7. Each instance
                            // keeps its own index; the shared static field is also updated.
                            bbsTabIndex = mPagination.list.size();
                            change_bbs_tab_index = bbsTabIndex;
                        }
                        // Each post becomes a type 5 row appended after the existing rows, on the
                        // first page and on later pages alike.
                        for (ShaiBarThreadsDetailBean baoliaoItemBean : data.getBaoliao().getItems()) {
                            ShaiBarHomeTypeBean tp5 = new ShaiBarHomeTypeBean();
                            tp5.setShow_type(5);
                            tp5.setBaoliaoItem(baoliaoItemBean);
                            mPagination.add(tp5);
                        }
                        // Both completions are called because the request may have come from a
                        // pull refresh or a load-more.
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                        // The page is advanced only after success, so the next request asks for
                        // the following page.
                        mPagination.pageAdd();

                        // A full redraw is needed because rows were removed and added at several
                        // positions.
                        bbsTypeAdapter.notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The page is not advanced, so the next pull or scroll to the end asks for
                        // the same page again.
                        super.onHandleError(errorMsg);
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }
                });


    }

    //更换bbs的排序方式
    public void changeBbsTabHttpData() {
        // Shows the dialog once; the single request below dismisses it when it finishes.
        showDialog();
        // Resets paging so the new order is loaded from its first page and any earlier end state
        // is cleared.
        mPagination.reset();
        // Drops only the post rows and keeps the headers, topics and sort bar. This expects a
        // first page to have been loaded already, so that bbsTabIndex points just past
        // the sort bar.
        for (int i = mPagination.list.size() - 1; i >= bbsTabIndex; i--) {
            mPagination.list.remove(i);
        }
        // Sends the new bbsorder value, which the receiver set just before this call.
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getBBSHomeData("" + mPagination.page, "" + bbsorder, "" + topId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarHomeTypeBean data) {
                        if (data.getBaoliao().get_meta().current_page >= data.getBaoliao().get_meta().page_count) {
                            mPagination.end();
                        }
                        // The row just before the first post is the sort bar: with bbsTabIndex 7
                        // the row at index 6 gets the new order.
                        mPagination.list.get(bbsTabIndex - 1).setOrder(bbsorder);
                        for (ShaiBarThreadsDetailBean baoliaoItemBean : data.getBaoliao().getItems()) {
                            ShaiBarHomeTypeBean tp5 = new ShaiBarHomeTypeBean();
                            tp5.setShow_type(5);
                            tp5.setBaoliaoItem(baoliaoItemBean);
                            mPagination.add(tp5);
                        }
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                        // As in getHttpData, the next load-more asks for the page after this one.
                        mPagination.pageAdd();
                        bbsTypeAdapter.notifyDataSetChanged();

                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // The post rows were already deleted before the request, so the list is
                        // redrawn to drop them from the screen even though the load failed.
                        bbsTypeAdapter.notifyDataSetChanged();
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }
                });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases all video players when the fragment is paused.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the video players again when the view is torn down.
        Jzvd.releaseAllVideos();
    }

    /**
     * Only success is handled here; new_replies is a numeric string, and the dialog is shown only
     * when it is greater than zero.
     */
    private void getNotice() {
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getNotice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeBean>(mActivity) {
                    @Override
                    protected void onHandleSuccess(NoticeBean data) {
                        // A value of "0" shows nothing; "3" shows a dialog saying 3 new comments.
                        if (data.getNew_replies() != null && Integer.parseInt(data.getNew_replies()) > 0) {//有新回复
                            showNoticeDialog(data.getNew_replies());
                        }
                    }
                });
    }

    /**
     * The left button ("忽略") asks the server to clear the new-comment count; the right button
     * ("查看") opens the replies screen.
     */
    private void showNoticeDialog(String news) {
        simpleDialog.setMybtnLeftText("忽略");
        simpleDialog.setMyRightText("查看");
        simpleDialog.setMyTitle("你收到了" + news + "条新评论");
        simpleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key, so the dialog closes only through one of its two buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        simpleDialog.setMybtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
                // The clear request sends an empty form body.
                FormBody.Builder builder = new FormBody.Builder();
                // 清空新评论数
                HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                        .cancelNotice(builder.build())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<DataResult>() {

                                       @Override
                                       public void onNext(DataResult dataResult) {
                                           // A toast appears only when the result code is 0;
                                           // errors and other codes are ignored.
                                           if (dataResult.getCode() == 0) {
                                               showToast(dataResult.getMessage());
                                           }
                                       }

                                       @Override
                                       public void onSubscribe(Disposable d) {
                                       }

                                       @Override
                                       public void onError(Throwable e) {
                                       }

                                       @Override
                                       public void onComplete() {
                                       }
                                   }
                        );
            }
        });
        simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the replies screen through the dispatcher with this fragment's context
                // before dismissing the dialog.
                Dispatcher.dispatch("native://41300/?act=replies", getContext());
                simpleDialog.dismiss();
            }
        });
        // Shown as soon as the texts and listeners are set.
        simpleDialog.show();
    }
}
