/*
 * Shows the detail screen of one short-video thread, identified by the "id" string extra. onCreate
 * reads that id first, because initView already sends the first comment-page request and
 * viewRefresh then requests the thread detail, and both use thread_id. When the detail arrives,
 * showContentCommentView fills the author, text, like and comment views and wires their clicks. It
 * then shows either a photo pager or a looping video with a seek bar, depending on the feed type.
 * Comments load ten per page into a list that fetches the next page when its last item becomes
 * visible. A bottom input bar posts either a top-level comment or a reply, depending on which
 * click listener tv_send_comment holds at the time.
 */
package com.synero.module.shortvideo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.ReportBean;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.bean.SVThreadCommentBean;
import com.synero.module.shortvideo.bean.SVThreadDetailBean;
import com.synero.module.shortvideo.fragment.SVPhotoViewFragment;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.util.AddCreditUtil;
import com.synero.module.shortvideo.viewholder.SVThreadCommentViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Screen state lives in fields shared by the network callbacks and click handlers. Every Retrofit
 * call subscribes on the io scheduler and observes on the main thread, so the success and error
 * handlers may touch views directly.
 */
public class SVThreadDetailActivity extends BaseWiseActivity {
    private ImageView iv_viewback;

    // 内容评论区域
    private ImageView iv_avatar, iv_like, iv_pause;
    /**
     * Text views for the author and thread, filled from SVThreadDetailBean in
     * showContentCommentView; tv_share also opens the share flow.
     */
    private TextView tv_name,tv_content_text, tv_share, tv_zuoping; // 作者名称，内容，分享，作品数
    private TextView tv_like_num, tv_comment_num; // 赞数量, 评论数量

    /**
     * ll_like is the tap target for liking and is disabled while a like or unlike request is
     * pending; ll_title_author is only looked up here.
     */
    private LinearLayout ll_like,ll_title_author;//赞
    private RecyclerView rcy_view;

    /**
     * Pull-to-refresh wrapper whose pull gesture is turned off; it is used only for its
     * last-item-visible callback and its loading indicators.
     */
    private PullToRefreshRecycleView ptr_view;
    /**
     * Comment list adapter, built over mPagination.list and refreshed with notifyDataSetChanged
     * after each page changes that list.
     */
    private LoadMoreRecycleAdapter<SVThreadCommentBean> mAdapter;

    // 底部留言
    public EditText et_comment;
    /**
     * The send button's listener is replaced at run time: pid "0" posts a top-level comment, and
     * the listener set from the long-press pop posts a reply to that comment's id.
     */
    public TextView tv_send_comment;
    /**
     * Container of the input bar; its visibility is the flag that onKeyDown checks to decide
     * whether back closes the bar or leaves the screen.
     */
    private LinearLayout ll_send_comment;//底部发布留言view，留言元素

    /**
     * Placeholder shown while the input bar is hidden; it is swapped with ll_send_comment whenever
     * the bar opens or closes.
     */
    private TextView tv_goto_comment;
    private TextView tv_send_comment_num;
    private ImageView iv_back_comment;

    /**
     * Fetched in onCreate before any view work; the show and hide keyboard helpers check it for
     * null before use.
     */
    InputMethodManager inputMethodManager;

    /**
     * Used only for video threads (feed type "2"); for photo threads it is hidden and never given
     * a URI.
     */
    private VideoView vv_play;

    /**
     * Seek bar whose max is the video duration in milliseconds, so progress values and seekTo
     * positions share the same unit.
     */
    private SeekBar seekBar;
    private TextView textViewCurrentPosition;
    private TextView textViewTime;
    /**
     * Handler made on the main thread; it runs the progress loop in runnable, so the loop can
     * update views directly.
     */
    private Handler handler = new Handler();
    /**
     * Progress loop: it reposts itself every 500 ms for as long as it stays queued, and moves the
     * bar and the elapsed label only while the video is playing. onDestroy removes it so it does
     * not keep running after the screen closes.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (vv_play.isPlaying()) {
                int current = vv_play.getCurrentPosition();
                seekBar.setProgress(current);
                textViewCurrentPosition.setText(time(vv_play.getCurrentPosition()));
            }
            // The repost happens even when the video is paused, so the loop keeps polling and
            // resumes updating as soon as playback starts again.
            handler.postDelayed(runnable, 500);
        }
    };

    private ViewPager vp_photo;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * Photo fragments for the pager; initPhotoViewPager clears and refills this list before
     * building a new adapter over it.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<>();

    /**
     * Paging state for comments. The page to request next, the end flag that stops further loads,
     * and the list shown by mAdapter all live here.
     */
    private Pagination<SVThreadCommentBean> mPagination = new Pagination<>();
    /**
     * Like state of the current user: 0 means not liked, so the next tap likes; any other value
     * means liked, so the next tap unlikes. It is seeded from getLiked and flipped only after a
     * request succeeds.
     */
    private int currentThreadLike = 0;

    /**
     * Set once from the intent in getIntentData; every request on this screen appends it to "" so
     * a null id is sent as the text "null" rather than failing.
     */
    private String thread_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_thread_detail_activity);
        setTitleView("");
        hideHeader();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        getIntentData();
        initView();
        viewRefresh();
        AddCreditUtil.addCredit(this,"viewPaikeThread",thread_id);
    }

    /**
     * A missing extra leaves thread_id null, which the requests below turn into the string "null".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        thread_id = intent.getStringExtra("id");
    }

    private void initView() {
        iv_viewback = findViewById(R.id.iv_viewback);
        iv_viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        // Content views are looked up first; the comment section relies only on its own views, but
        // showContentCommentView later needs both groups to exist.
        initContentView();
        initCommentView();
    }

    //初始化文章内容区域
    private void initContentView() {
        iv_avatar = findViewById(R.id.iv_avatar);
        ll_title_author = findViewById(R.id.ll_title_author);
        tv_name = findViewById(R.id.tv_name);
        tv_zuoping = findViewById(R.id.tv_zuoping);

        tv_content_text = findViewById(R.id.tv_content_text);
        ll_like = findViewById(R.id.ll_like);
        tv_like_num = findViewById(R.id.tv_like_num);
        iv_like = findViewById(R.id.iv_like);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        tv_share = findViewById(R.id.tv_share);

        vv_play = findViewById(R.id.vv_play);
        iv_pause = findViewById(R.id.iv_pause);

        vp_photo = findViewById(R.id.vp_photo);
        textViewCurrentPosition = findViewById(R.id.textViewCurrentPosition);
        textViewTime = findViewById(R.id.textViewTime);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    //初始化评论区域
    private void initCommentView() {
        tv_goto_comment = findViewById(R.id.tv_goto_comment);
        tv_send_comment_num = findViewById(R.id.tv_send_comment_num);
        iv_back_comment = findViewById(R.id.iv_back_comment);

        ptr_view = findViewById(R.id.ptr_view);
        // Only pull-down refresh is disabled; load-more still arrives through the
        // last-item-visible listener registered below.
        ptr_view.setPullToRefreshEnabled(false);//禁用下拉刷新
        rcy_view = ptr_view.getRefreshableView();

        initVerticalRecycleView(rcy_view);
        // The adapter gets mPagination.list, and the paging code below only mutates mPagination
        // and then calls notifyDataSetChanged, so the adapter must keep working over that same
        // list.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.sv_thread_comment_item, SVThreadCommentViewHolder.class, mPagination.list);
        rcy_view.setAdapter(mAdapter);

        // Scrolling to the last visible item requests mPagination.page until end() has been
        // called. A repeated callback while a request is in flight can request the same page
        // again.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!mPagination.end) {
                    getCommentApiData(mPagination.page);
                }
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVThreadCommentBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVThreadCommentBean> adapter, View view, SVThreadCommentBean s, int position) {
            }
        });

        // A long press opens the reply/report/cancel pop for that comment; a short click does
        // nothing.
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<SVThreadCommentBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<SVThreadCommentBean> adapter, View view, SVThreadCommentBean bean, int position) {
                showCommentPop(bean);//显示评论Pop
            }
        });

        //底部发布留言功能区域
        et_comment = findViewById(R.id.et_comment);
        tv_send_comment = findViewById(R.id.tv_send_comment);
        ll_send_comment = findViewById(R.id.ll_send_comment);

        // Reset, then load from the page the reset leaves; the success handler clears the old list
        // when that page is 1.
        mPagination.reset();
        getCommentApiData(mPagination.page);//初始化获取评论数据
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        getApiData();
    }

    // 下一页加载
    private void getCommentApiData(final int _page) {
        // Requests one page of ten comments for thread_id; _page is final so the callback can tell
        // a first page from a later one.
        HttpFactory.INSTANCE.getService(ShortVideoApi.class).getCommentByThreadId(thread_id + "", _page + "", "10")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVThreadCommentBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVThreadCommentBean> data) {
                        // A page-1 response replaces the list instead of appending, so a reset and
                        // reload after posting does not duplicate comments.
                        if (_page == 1) {
                            mPagination.clear();
                        }
                        if (data._meta != null) {
                            // For example, with page_count 3, the response for current_page 3
                            // marks the end, and onLastItemVisible stops asking. Without _meta the
                            // end flag is never set by this response.
                            if (data._meta.current_page >= data._meta.page_count) {
                                mPagination.end();
                            }
                        }
                        if (data.getItems() != null && data.getItems().size() > 0) {
                            mPagination.addAll(data.getItems());
                        }
                        // The page counter advances after every successful response, even an empty
                        // one, so the next load asks for the following page.
                        mPagination.pageAdd();
                        mAdapter.notifyDataSetChanged();
                        // Both indicators are stopped on success and on error, so a failed page
                        // does not leave the loading footer spinning.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }


    // 获取帖子信息
    private void getApiData() {
        // Fetches the thread itself; a null result leaves the screen as laid out, and errors get
        // only the base observer's handling.
        HttpFactory.INSTANCE.getService(ShortVideoApi.class).getThreadDetailById(thread_id+"")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SVThreadDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SVThreadDetailBean result) {
                        if (result != null) {
                            showContentCommentView(result);
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }

    // 显示内容评论区域
    private void showContentCommentView(SVThreadDetailBean result) {
        // Stores the server's like flag so the first tap on ll_like picks the right request; the
        // icon below is chosen from the same value.
        currentThreadLike = result.getLiked();
        ImageUtil.getInstance().displayCircleImage(getContext(), iv_avatar, result.getAvatar(), R.drawable.m_default_avatar);
        tv_name.setText(result.getNickname());
        tv_zuoping.setText("作品" + result.getFeed_ct());
        // Click listeners are set here rather than in initView because they read the loaded
        // result; each refresh replaces them with ones bound to the new result.
        ll_like.setOnClickListener(new View.OnClickListener() {//点赞帖子
            @Override
            public void onClick(View v) {
                gotoLikeOrUnLikeThread();
            }
        });
        tv_content_text.setText(result.getContent());
        // Counts are shown as the server's display text, not as numbers computed on the client.
        tv_like_num.setText(result.getLiked_text() + "");
        if (result.getLiked() == 1) {
            iv_like.setImageResource(R.drawable.sv_icon_like);
        } else {
            iv_like.setImageResource(R.drawable.sv_icon_unlike_white);
        }

        tv_comment_num.setText(result.getComment_ct_text() + "");
        tv_comment_num.setOnClickListener(new View.OnClickListener() {//跳转到 评论状态
            @Override
            public void onClick(View v) {
                showCommentView();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", result.getContent());
                params.put("ct", result.getContent());
                params.put("url", result.getShare_url());
                if (result.getImage() != null && !TextUtils.isEmpty(result.getImage().getCover())) {
                    params.put("img", result.getImage().getCover());
                } else {
                    params.put("img", "");
                }
                String uri = "native://share/?act=webshare" + Util.appendParams(params);
                Dispatcher.dispatch(uri, getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> hashMap, Context context) {
                        // The callback map carries "code" and "platform". Only code "200" counts
                        // as success, and then platform picks an action: REFRESH reloads the
                        // detail, COPY puts the share URL on the clipboard, and BROWSER opens it
                        // in a VIEW intent. Any other platform adds only the credit.
                        if (hashMap == null) return;
                        try {
                            final String session = (String) hashMap.get("code");
                            final String platform = (String) hashMap.get("platform");
                            if (hashMap.get("code") != null && hashMap.get("code").equals("200")) {
                                if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                    viewRefresh();
                                    ToastUtils.showShort("刷新成功");
                                } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(result.getShare_url());
                                    ToastUtils.showShort("链接复制成功");
                                } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(result.getShare_url());
                                    intent.setData(content_url);
                                    getContext().startActivity(intent);
                                }
                                // The share credit is added for every result with code "200",
                                // including the refresh, copy and browser choices.
                                AddCreditUtil.addCredit(getContext(), "sharePaikeThread", thread_id + "");
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
        // Opening the bar from the placeholder also focuses the field and raises the keyboard,
        // while tapping the comment count only opens the bar.
        tv_goto_comment.setOnClickListener(new View.OnClickListener() {//跳转到评论状态
            @Override
            public void onClick(View v) {
                showCommentView();
                showInputMethodManager();
            }
        });
        iv_back_comment.setOnClickListener(new View.OnClickListener() {//返回内容评论状态
            @Override
            public void onClick(View v) {
                hideCommentView();
            }
        });
        // The bar's count label uses the same display text as tv_comment_num, followed by the
        // "comments" suffix.
        tv_send_comment_num.setText(result.getComment_ct_text() + "条评论");
        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default send action posts with pid "0", a top-level comment; a reply from
                // the pop replaces this listener.
                postComment("0");
            }
        });

        // 图文类型
        if ("1".equals(result.getFeed_type())) {
            vv_play.setVisibility(View.GONE);
            iv_pause.setVisibility(View.GONE);
            vp_photo.setVisibility(View.VISIBLE);
            // Assumes getImage() is non-null for photo threads; each item becomes one pager page.
            initPhotoViewPager(result.getImage().getItems());
        }
        // 视频类型
        else if ("2".equals(result.getFeed_type())) {
            vv_play.setVisibility(View.VISIBLE);
            iv_pause.setVisibility(View.VISIBLE);
            vp_photo.setVisibility(View.GONE);

            vv_play.setVideoURI(Uri.parse(result.getVideo_url()));

            // Each touch event toggles between pause and play, with iv_pause shown while paused.
            // Returning false lets the event continue to VideoView's own handling.
            vv_play.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (vv_play.isPlaying()) {
                        iv_pause.setVisibility(View.VISIBLE);
                        vv_play.pause();
                    } else {
                        iv_pause.setVisibility(View.GONE);
                        vv_play.start();
                    }
                    return false;
                }
            });

            //监听播放完成的事件
            vv_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                    iv_pause.setVisibility(View.GONE);//开始播放，不显示播放按钮
                    mp.setLooping(true);//设置视频循环播放
                }
            });

            //监听视频加载完毕事件
            vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    iv_pause.setVisibility(View.GONE); //开始播放， 不显示播放按钮
                    // The progress loop is removed before it is posted, so a second prepare does
                    // not leave two loops running at once.
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);//开始更新Seekbar
                    textViewTime.setText(time(vv_play.getDuration()));
                    // Duration and max are both in milliseconds, matching getCurrentPosition in
                    // the loop and seekTo in the seek bar listener.
                    seekBar.setMax(vv_play.getDuration());
                    mp.start();
                }
            });
        }
    }

    // 点赞或取消点赞帖子
    private void gotoLikeOrUnLikeThread() {
        ll_like.setEnabled(false);
        //点赞逻辑
        if (currentThreadLike == 0) {
            // The second argument is a fixed string sent as is with every like request.
            HttpFactory.INSTANCE.getService(ShortVideoApi.class).postLikeThread(thread_id + "", "123456")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SVLikeCallBackBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(SVLikeCallBackBean result) {
                            iv_like.setImageResource(R.drawable.sv_icon_like);
                            // A count text of "0" is shown as the word for like rather than a
                            // zero.
                            if ("0".equals(result.getLiked_text())) {
                                tv_like_num.setText("赞");
                            } else {
                                tv_like_num.setText(result.getLiked_text() + "");
                            }
                            // The flag flips only on success, so after a failed request the next
                            // tap retries the same action.
                            currentThreadLike = 1;
                            ll_like.setEnabled(true);
                            // The like credit is added only when liking, not when a like is
                            // removed.
                            AddCreditUtil.addCredit(SVThreadDetailActivity.this,"zanPaikeThread",thread_id);
                        }
                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            ll_like.setEnabled(true);
                        }
                    });
        }
        //取消点赞逻辑
        else {
            HttpFactory.INSTANCE.getService(ShortVideoApi.class).deleteLikeThread(thread_id + "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SVLikeCallBackBean>(getActivity()) {
                        @Override
                        protected void onHandleSuccess(SVLikeCallBackBean result) {
                            iv_like.setImageResource(R.drawable.sv_icon_unlike_white);
                            // The count is set here and then overwritten by the branch below,
                            // which maps "0" to the like word.
                            tv_like_num.setText(result.getLiked_text());
                            if ("0".equals(result.getLiked_text())) {
                                tv_like_num.setText("赞");
                            } else {
                                tv_like_num.setText(result.getLiked_text() + "");
                            }

                            currentThreadLike = 0;
                            ll_like.setEnabled(true);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg errorMsg) {
                            super.onHandleError(errorMsg);
                            ll_like.setEnabled(true);
                        }
                    });
        }
    }

    // 展示留言
    private void showCommentView() {
        tv_goto_comment.setVisibility(View.GONE);
        ll_send_comment.setVisibility(View.VISIBLE);
        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment("0");
            }
        });
    }

    //返回留言
    private void hideCommentView() {
        hideInputMethodManager();
        tv_goto_comment.setVisibility(View.VISIBLE);
        ll_send_comment.setVisibility(View.GONE);
        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment("0");
            }
        });
    }

    //初始化FragmentPager
    private void initPhotoViewPager(List<String> items) {
        // Keeping four pages on each side of the current one avoids recreating nearby photo
        // fragments while swiping.
        vp_photo.setOffscreenPageLimit(4);
        fragmentsList.clear();

        SVPhotoViewFragment tabFragment = null;
        for (int i = 0; i < items.size(); i++) {
            tabFragment = SVPhotoViewFragment.newInstance(items.get(i)+"");
            fragmentsList.add(tabFragment);
        }

        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vp_photo.setAdapter(mTabPagerAdapter);
        vp_photo.setCurrentItem(0, false);
    }

    // 提交留言到服务器
    public void postComment(String pid) {
        String comment = et_comment.getText().toString().trim();
        if (isLogin()) {
            if (TextUtils.isEmpty(comment)) {
                showToast("请输入内容");
                return;
            }

            HttpFactory.INSTANCE.getService(ShortVideoApi.class).postThreadComment(thread_id+"", comment+"", pid+"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseNoTObserver(getActivity()) {
                        @Override
                        protected void onHandleSuccess(DataResult result) {
                            // On success the credit is added, the field is cleared, and the bar is
                            // closed, which also resets the send action to top-level. The comments
                            // are then reloaded so the new one appears.
                            AddCreditUtil.addCredit(getContext(),"commentPaikeThread",thread_id+"");
                            et_comment.setText("");
                            hideCommentView();
                            mPagination.reset();
                            getCommentApiData(mPagination.page);
                        }
                    });
        }
    }


    /**
     * Pager adapter over the photo fragments; getItem hands out the stored instances instead of
     * creating new ones.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
            // The count is read once, so later changes to the list are not reflected;
            // initPhotoViewPager always fills the list before making a new adapter.
            PAGE_COUNT = fragmentsList.size();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
    }

    /**
     * Shows a full-screen, focusable pop at the bottom for one comment. A tap anywhere on its root
     * or on cancel dismisses it, while reply and report act on the comment's id first.
     */
    public void showCommentPop(final SVThreadCommentBean commentBean) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.sv_comment_show_pop, null);
        final PopupWindow mShowDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply rebinds the send button to post with this comment's id as pid and opens
                // the input bar with the keyboard. The binding lasts until showCommentView or
                // hideCommentView sets pid "0" again.
                tv_send_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postComment(commentBean.getId()+"");
                    }
                });
                showInputMethodManager();
                mShowDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report detail is the ReportBean serialized to JSON and URL-encoded, so it
                // can travel as a single query value in the native report URI.
                ReportBean reportBean = new ReportBean("42600", "paike_comment", commentBean.getId()+"");
                Dispatcher.dispatch("native://report?act=index&detail=" + URLEncoder.encode(JSONUtils.toJson(reportBean)), getContext());
                mShowDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Hides the keyboard using the comment field's window token; it does nothing when the service
     * was not obtained.
     */
    public void hideInputMethodManager() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
        }
    }

    public void showInputMethodManager() {
        // A reply from a comment also needs the input bar shown.
        tv_goto_comment.setVisibility(View.GONE);
        ll_send_comment.setVisibility(View.VISIBLE);
        // Focus is requested before showSoftInput, since the keyboard is shown for the field that
        // holds focus.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();

        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(et_comment, 0);
        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Seeking happens only when the finger lifts and only while playing; a drag made while
        // paused moves the bar but not the video.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int seek = seekBar.getProgress();
            if (vv_play.isPlaying()) {
                vv_play.seekTo(seek);
            }
        }
    };

    /**
     * Formats a millisecond duration as minutes and seconds. For example, 125000 ms gives "02:05"
     * and 0 gives "00:00"; an hour or more shows only the part within the hour, so 3725000 gives
     * "02:05".
     */
    protected String time(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // 按时长格式化，不受本地时区偏移影响
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return format.format(cal.getTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_send_comment.getVisibility() == View.VISIBLE) {
                hideCommentView();
            } else {
                viewBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting progress loop so it no longer runs after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
