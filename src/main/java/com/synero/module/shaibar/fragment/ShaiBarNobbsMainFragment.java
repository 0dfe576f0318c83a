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

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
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
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.widget.SimpleDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ShaiBarNobbsMainFragment extends BaseFragment {

    private PullToRefreshRecycleView ptrView;
    private RecyclerView recyclerView;
    private Button releaseBtn; // 发帖
    private BaseWiseActivity mActivity;
    private ShaiBarbbsMainTypeAdapter bbsTypeAdapter;
    private String topId;
    private boolean showBack = true,showTitle = true;
    private SimpleDialog simpleDialog;//消息提示
    private String title="";
    /**
     * This field is static, so every instance shares the last value loaded by getConfig.
     */
    public static int REWARD_CONFIG = 0;//分享爆料的奖励积分配置

    public static ShaiBarNobbsMainFragment newInstance(String topId, boolean showTitle, String title, boolean showBack) {
        ShaiBarNobbsMainFragment fragment = new ShaiBarNobbsMainFragment();
        Bundle bundle = new Bundle();

        bundle.putBoolean("showTitle", showTitle);
        bundle.putString("title", title);
        bundle.putBoolean("showBack", showBack);
        // These keys must match the ones read in onCreate.
        bundle.putString("top_id", topId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.shaibar_bbs_fragment_main);
        if (getArguments() != null) {
            topId = getArguments().getString("top_id");
            showTitle = getArguments().getBoolean("showTitle", true);
            showBack = getArguments().getBoolean("showBack", true);
            // An empty title argument leaves the title as "".
            if (!TextUtils.isEmpty(getArguments().getString("title"))) {
                title = getArguments().getString("title");
            }
            if (showTitle) {
                // The back arrow is set only when a title bar is shown. showBack has no effect
                // otherwise.
                setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
            }
        }
        //显示top广告专用的
        ShaiBarHomeTypeBean adsType = new ShaiBarHomeTypeBean();
        adsType.setShow_type(7);
        //添加基础数据（用于显示广告头部，分类tab等等）
        mPagination.add(adsType);
        // The header item must be in the list before initView hands that list to the adapter and
        // viewRefresh loads data.
        initView();
        viewRefresh();               // 下拉刷新数据 Initialize data
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_bbs_tab");
        intentFilter.addAction("com.synero.datarefresh");
        intentFilter.addAction("com.synero.replyShaiBarMainFragment");
        // Because the receiver is not exported, only broadcasts from this app reach it. It is
        // registered on the activity, and onDestroy must unregister it from the same activity.
        ContextCompat.registerReceiver(mActivity, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        getConfig();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the activity stored by the post button, so the static field does not keep a
        // destroyed activity.
        AddCreditUtil.prefixActivity = null;
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The new-reply check runs when the fragment becomes visible again, and in onResume,
            // but only for a logged-in user.
            if (UserUtils.INSTANCE.isLogin()) {
                getNotice();//显示是否有新消息
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserUtils.INSTANCE.isLogin()) {
            getNotice();//显示是否有新消息
        }
        // The entry time and dispatch set here are read in onPause to build the visit log, and are
        // removed there afterwards.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        //视频暂停
        Jzvd.goOnPlayOnPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog" + "&detail="
                + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean("" + unique_id,
                "41300",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(), "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0", "" + title, "", "", "", "", "")))
        );
        // The dispatch is cleared only after the log has been sent, because the log reads it.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private String defaultCircleId;
    private String defaultCircleName;

    private void initView() {
        //发布
        releaseBtn = (Button) getContentView().findViewById(R.id.release_Btn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                } else {
                    // The current activity is stored for AddCreditUtil before the post screen
                    // opens. onDestroy clears it.
                    AddCreditUtil.prefixActivity = getActivity();
                    Intent intent1 = new Intent(getActivity(), ShaiBarFaTieActivity.class);
                    intent1.putExtra("fromtype", "1");
                    // The ids default to null until the first page with categories has loaded.
                    intent1.putExtra("CircleId", defaultCircleId);
                    intent1.putExtra("CirlceName", defaultCircleName);
                    startActivity(intent1);
                }
            }
        });
        simpleDialog = new SimpleDialog(getActivity());

        ptrView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(recyclerView);

        bbsTypeAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        recyclerView.setAdapter(bbsTypeAdapter);

        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        ptrView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // Refresh reloads the posts and the top ad together. The header item itself is never
        // removed.
        super.viewRefresh();
        mPagination.reset();
        getHttpData();
        getAdsAll();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Nothing is requested once the last page has been reached.
        if (!mPagination.end) {
            getHttpData();
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply or like from another screen updates only the first post whose id matches.
            // isLike "1" adds one to the like count. Anything else adds one to the comment count
            // and puts the new reply first.
            if (intent.getAction().equals("com.synero.replyShaiBarMainFragment")) {
                ShaiBarPostsDataBean dataBean = (ShaiBarPostsDataBean) intent.getSerializableExtra("ShaiBarPostsDataBean");
                String thread_id = intent.getStringExtra("thread_id");
                String isLike = intent.getStringExtra("isLike");
                for (int i = 0; i <= mPagination.list.size() - 1; i++) {  //只判断贴子类型
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String likeCount = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        if ("1".equals(isLike)) {
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + (Integer.valueOf(likeCount) + 1));
                            bbsTypeAdapter.notifyItemChanged(i);
                        } else {
                            String replyCount = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct("" + (Integer.valueOf(replyCount) + 1));
                            mPagination.list.get(i).getBaoliaoItem().getComments().add(0, dataBean);
                            bbsTypeAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
            // This sets the like count to the value sent, for every matching post, because this
            // loop does not stop at the first match.
            if (intent.getAction().equals("com.synero.datarefresh")) {
                String thread_id = intent.getStringExtra("thread_id");
                String likes = intent.getStringExtra("likes");
                for (int i = 0; i < mPagination.list.size(); i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + likes);
                        bbsTypeAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    };

    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>(); // 分页数据封装类
    private String bbsorder = "reply";
    private void getHttpData() {
        showDialog();//加载框
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getNoBBSHomeData(""+mPagination.page,""+bbsorder,""+topId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHomeTypeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ShaiBarHomeTypeBean shaiBarHomeTypeBean) {
                        // Once the server's current page reaches its page count, the list is
                        // marked ended, and viewLoadMore stops requesting further pages.
                        if (shaiBarHomeTypeBean.getBaoliao().get_meta().current_page >= shaiBarHomeTypeBean.getBaoliao().get_meta().page_count) {
                            mPagination.end();
                        }
                        if(mPagination.page == 1){
                            // Index 0 is the header item added in onCreate, and getAdsAll writes
                            // into it. Counting down from the end removes every later item without
                            // shifting the indices still to visit.
                            for(int i= mPagination.list.size()-1;i>=1;i--){
                                //只清除分类数据，保留top广告数据
                                mPagination.list.remove(i);
                            }
                            if (null != shaiBarHomeTypeBean.getCategorys()) {
                                //用于发帖默认类型保存
                                PreferenceUtil.putString(getContext(),"shaibar_circle_categorys",JSONUtils.toJson(shaiBarHomeTypeBean.getCategorys().getItems()));
                                // The category strip uses the same show_type 7 as the ad header,
                                // but sits at index 1.
                                ShaiBarHomeTypeBean catType = new ShaiBarHomeTypeBean();
                                catType.setShow_type(7);
                                catType.setCategorys(shaiBarHomeTypeBean.getCategorys());
                                // The categories are also saved as JSON, so the post screen can
                                // offer them.
                                mPagination.add(catType);
                                //设置默认选中的类型
                                if(null != shaiBarHomeTypeBean.getCategorys().getItems() && !shaiBarHomeTypeBean.getCategorys().getItems().isEmpty()){
                                    // If several categories are flagged "1", the last one wins,
                                    // because the loop does not stop at the first match.
                                    for(ShaiBarCircleItemBean circleItemBean : shaiBarHomeTypeBean.getCategorys().getItems()){
                                        if("1".equals(circleItemBean.getDefault_choose())){
                                            defaultCircleId = circleItemBean.getId();
                                            defaultCircleName = circleItemBean.getName();
                                        }
                                    }
                                    // If no category gave both an id and a name, the first
                                    // category becomes the default for new posts.
                                    if(TextUtils.isEmpty(defaultCircleId) || TextUtils.isEmpty(defaultCircleName)){
                                        defaultCircleId = shaiBarHomeTypeBean.getCategorys().getItems().get(0).getId();
                                        defaultCircleName = shaiBarHomeTypeBean.getCategorys().getItems().get(0).getName();
                                    }
                                }
                            }
                            if (null != shaiBarHomeTypeBean.getTopics()) {
                                PreferenceUtil.putString(getContext(),"shaibar_topics",JSONUtils.toJson(shaiBarHomeTypeBean.getTopics().getItems()));
                                if(null != shaiBarHomeTypeBean.getTopics().getItems()){
                                    for(int j = 0;j < shaiBarHomeTypeBean.getTopics().getItems().size();j++){
                                        ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean huatiItemsBean = shaiBarHomeTypeBean.getTopics().getItems().get(j);
                                        // Each topic item records its position, so the adapter
                                        // knows its order among the topic rows.
                                        huatiItemsBean.setHuatiIndex(j);
                                        ShaiBarHomeTypeBean huatiType = new ShaiBarHomeTypeBean();
                                        huatiType.setShow_type(6);
                                        huatiType.setHuatiItemsBean(huatiItemsBean);
                                        mPagination.add(huatiType);
                                    }
                                }
                            }
                        }
                        // Posts from every page are appended after the header, category and topic
                        // rows.
                        for (ShaiBarThreadsDetailBean filmBean : shaiBarHomeTypeBean.getBaoliao().getItems()) {
                            ShaiBarHomeTypeBean homeTypeBean = new ShaiBarHomeTypeBean();
                            homeTypeBean.setShow_type(5);
                            homeTypeBean.setBaoliaoItem(filmBean);
                            mPagination.add(homeTypeBean);
                        }
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                        // The page advances only after a successful response. After an error, the
                        // next refresh or load-more asks for the same page again.
                        mPagination.pageAdd();
                        bbsTypeAdapter.notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // Both pull indicators are stopped here as well, so a failed load does not
                        // leave a spinner running.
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

    private void getNotice() {
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getNotice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeBean>(mActivity) {

                    @Override
                    protected void onHandleSuccess(NoticeBean noticeBean) {
                        //有信息则显示
                        if (noticeBean.getNew_replies()!=null && Integer.parseInt(noticeBean.getNew_replies())>0) {
                            //是否显示有消息
                            showNoticeDialog(noticeBean.getNew_replies());
                        }
                    }

                });
    }

    private void showNoticeDialog(String str) {
        simpleDialog.setMybtnLeftText("\u5ffd\u7565");
        simpleDialog.setMyRightText("\u67e5\u770b");
        simpleDialog.setMyTitle("\u4f60\u6536\u5230\u4e86" + str + "\u6761\u65b0\u8bc4\u8bba");
        simpleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed, so the only way to close the dialog is one of its two buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true; //true表示按键事件已经在该方法中处理完毕，此处是解决对话框中按返回键对话框能收回
                return false;
            }
        });


        simpleDialog.setMybtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
                // An empty form tells the server to clear the notice. A toast appears only on code
                // 0, and errors are silently ignored.
                FormBody.Builder builder = new FormBody.Builder();
                HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                        .cancelNotice(builder.build())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                if (dataResult.getCode() == 0) {
                                    //显示信息
                                    showToast(dataResult.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到消息列表
                Dispatcher.dispatch("native://41300/?act=replies",getContext());
                // The message list opens first, then the dialog closes.
                simpleDialog.dismiss();
            }
        });
        simpleDialog.show();

    }

    //顶部banner广告
    private void getAdsAll() {
        String adBatchs = "";
        // This gives "41301". Another batch would join with a comma, for example "41301,41302".
        adBatchs = addAdBatchs(adBatchs, "41301");
        if (TextUtils.isEmpty(adBatchs)) return;
        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(adBatchs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> metaData) {
                        if (metaData.getItems() == null) return;
                        for (int i = 0; i < metaData.getItems().size(); i++) {
                            AdCollection adCollection = metaData.getItems().get(i);
                            // Only the ad at position 41301 is placed on the header item. The
                            // header row is refreshed once for each returned collection.
                            if (adCollection.position == 41301) {
                                mPagination.list.get(0).adsTopApp = adCollection;
                            }
                            bbsTypeAdapter.notifyItemChanged(0);
                        }
                    }
                });
    }

    private String addAdBatchs(String params, String value) {
        // Empty values and "0" are skipped. Any other value is appended after a comma if params
        // already has content.
        if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
            if (params.length() > 0) {
                params += "," + value;
            } else {
                params += value;
            }
        }
        return params;
    }

    /**
     * 系统配置数据
     */
    private void getConfig(){
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getConfig().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        if (dataResult.getCode() == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(dataResult.getData().toString());
                                //分享爆料默认奖励积分配置
                                if(!TextUtils.isEmpty(jsonObject.getString("baoliao_reward"))){
                                    // The pattern "0" rounds to a whole number with half-even
                                    // rounding, so 12.6 gives 13 and 2.5 gives 2.
                                    DecimalFormat decimalFormat = new DecimalFormat("0");
                                    REWARD_CONFIG = Integer.parseInt(decimalFormat.format(jsonObject.getDouble("baoliao_reward")));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All video players are released when the view goes away, not just paused as in onPause.
        Jzvd.releaseAllVideos();
    }
}
