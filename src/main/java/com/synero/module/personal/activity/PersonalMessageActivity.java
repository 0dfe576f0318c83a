/*
 * Hosts the message center: a two-page pager of notice and system message lists with tabs above
 * it, plus an edit mode for deleting messages. Entering or leaving edit mode broadcasts
 * SHOW_CHOOSE or HIDE_CHOOSE to the list fragments. The fragments report each tick or untick
 * through ADD_MESSAGE and DELETE_MESSAGE, which the receiver turns into the shared `messageList`
 * and `num` counter. The delete buttons call the API with those ids or with the current tab, then
 * broadcast REFRESH_DATA. Leaving the page marks all messages read, and pause and resume record a
 * visit-log event.
 */
package com.synero.module.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.fragment.MessageNoticeFragment;
import com.synero.module.personal.fragment.MessageSystemFragment;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.widget.CustomViewPager;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;

/**
 * 消息中心所在页面
 */
public class PersonalMessageActivity extends BaseWiseActivity {
    /**
     * 刷新数据广播
     */
    public final static String REFRESH_DATA = "com.synero.message.refresh";

    /**
     * 进入编辑模式，显示勾选的广播
     */
    public final static String SHOW_CHOOSE = "com.synero.message.show";

    /**
     * 退出编辑模式，隐藏勾选的广播
     */
    public final static String HIDE_CHOOSE = "com.synero.message.hide";

    /**
     * 增加选中消息数量的广播
     */
    public final static String ADD_MESSAGE = "com.synero.message.add";

    /**
     * 减少选中消息数量的广播
     */
    public final static String DELETE_MESSAGE = "com.synero.message.delete";

    /**
     * Pager index kept in step by onPageSelected, where 0 is the notice page and 1 the system
     * page; delete-all maps it to the type sent to the server.
     */
    private int tab_selected = 0;//默认选中的是哪个菜单
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    private ImageView iv_back, iv_back2;
    private LinearLayout ll_title_1;
    private LinearLayout ll_title_2;
    private TextView tv_edit;
    private TextView tv_cannel;
    private CustomViewPager messagePager;
    private XTabLayout tabLayout;
    private LinearLayout rlDeal;
    private TextView tvDeleteAll;
    private TextView tvDeleteNum;

    /**
     * 记录选中的消息
     */
    private ArrayList<String> messageList = new ArrayList<>();

    /**
     * 记录选中的消息数量
     */
    private int num = 0;

    /**
     * 菜单标题
     */
    private String[] tabStrings = {"通知提醒", "系统消息"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_message_layout);
        setTitleView("");
        hideHeader();
        initView();
        //注册单个消息按键勾选广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_MESSAGE);
        intentFilter.addAction(DELETE_MESSAGE);

        // Only ADD_MESSAGE and DELETE_MESSAGE are listened for here; the other actions are only
        // sent from this page. Registering as not exported limits delivery to broadcasts from this
        // app.
        androidx.core.content.ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        rlDeal = (LinearLayout) this.findViewById(R.id.rlDeal);
        tvDeleteAll = (TextView) this.findViewById(R.id.tvDeleteAll);
        tvDeleteNum = (TextView) this.findViewById(R.id.tvDeleteNum);
        tabLayout = findViewById(R.id.tabLayout);
        messagePager = findViewById(R.id.messagePager);
        iv_back = findViewById(R.id.iv_back);
        iv_back2 = findViewById(R.id.iv_back2);
        ll_title_2 = findViewById(R.id.ll_title_2);
        ll_title_1 = findViewById(R.id.ll_title_1);
        tv_edit = findViewById(R.id.tv_edit);
        tv_cannel = findViewById(R.id.tv_cannel);

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode swaps the title bars and shows the delete bar. It also locks pager
                // swiping, so all selections come from the page that was showing.
                ll_title_1.setVisibility(View.GONE);
                ll_title_2.setVisibility(View.VISIBLE);
                rlDeal.setVisibility(View.VISIBLE);
                messagePager.setScanScroll(false); //禁止滑动
                Intent intent = new Intent();
                intent.setAction(SHOW_CHOOSE);
                sendBroadcast(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        iv_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        tv_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode also resets the selection state, so `messageList`, `num` and
                // the button label all return to empty together.
                ll_title_1.setVisibility(View.VISIBLE);
                ll_title_2.setVisibility(View.GONE);
                messagePager.setScanScroll(true); //允许滑动
                Intent intent = new Intent();
                intent.setAction(HIDE_CHOOSE);
                sendBroadcast(intent);
                rlDeal.setVisibility(View.GONE);

                messageList.clear();
                num = 0;
                tvDeleteNum.setText("删除");
            }
        });

        initViewPager();

        initTabLayout();

        // 删除用户所有消息
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the city id and a type flag derived from the tab: tab 0 sends "2" and tab
                // 1 sends "1". The result is observed on the main thread so the views can be
                // touched.
                HttpFactory.INSTANCE.getService(PersonalApi.class).deleteAllMessage(AppCenter.INSTANCE.appConfig().getCityId()+"",tab_selected == 0?"2":"1")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult data) {
                                if (data.getCode() == 0) {
                                    // The list is cleared before it is attached, so the refresh
                                    // broadcast carries an empty ids list, unlike the
                                    // selected-delete path.
                                    messageList.clear();
                                    Intent intent = new Intent();
                                    intent.setAction(REFRESH_DATA);
                                    intent.putExtra("ids", messageList);
                                    sendBroadcast(intent); //发送广播，通知列表刷新数据
                                    num = 0;
                                    tvDeleteNum.setText("删除");
                                } else {
                                    showToast(data.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a failed request the selection, counter and label are left as
                                // they were, so the user can retry.
                                showToast("删除失败，请检查网络");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        // 删除用户选中的消息
        tvDeleteNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Joins the ids with a trailing comma and cuts the last character off; for example
                // ["7","9"] gives "7,9," and then "7,9".
                if (messageList.size() > 0) {
                    Iterator<String> iterator = messageList.iterator();
                    String ids = "";
                    while (iterator.hasNext()) {
                        ids = ids + iterator.next() + ",";
                    }
                    if (ids.length() == 0) return;
                    HttpFactory.INSTANCE.getService(PersonalApi.class).deleteMessage(AppCenter.INSTANCE.appConfig().getCityId() + "", ids.substring(0, ids.length() - 1))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<DataResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(DataResult data) {
                                    if (data.getCode() == 0) {
                                        Intent intent = new Intent();
                                        intent.setAction(REFRESH_DATA);
                                        // The ids are attached before the list is cleared, so
                                        // receivers learn which messages were removed.
                                        intent.putExtra("ids", messageList);
                                        sendBroadcast(intent); //发送广播，通知列表刷新数据
                                        messageList.clear();
                                        num = 0;
                                        tvDeleteNum.setText("删除");
                                    } else {
                                        showToast(data.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showToast("删除失败，请检查网络");
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            }
        });


    }

    private void initViewPager() {

        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        messagePager.setOffscreenPageLimit(1); //预加载

        // Clearing first keeps the list at exactly two fragments, in the same order as tabStrings,
        // so index 0 matches the first title.
        fragmentsList.clear();
        //通知提醒
        MessageNoticeFragment messageNoticeFragment = new MessageNoticeFragment();
        //系统消息放置系统消息
        MessageSystemFragment messageSystemFragment = new MessageSystemFragment();
        fragmentsList.add(messageNoticeFragment);
        fragmentsList.add(messageSystemFragment);

        TabFragmentPagerAdapter tabPageAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        messagePager.setAdapter(tabPageAdapter);
        messagePager.setCurrentItem(0, false);

        //记录当前选中的页面
        messagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the only place tab_selected changes after creation, and delete-all reads
                // it to choose its type flag.
                tab_selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout() {
        //TabLayout关联ViewPager，当点击TabLayout的时候，切换ViewPager
        tabLayout.setupWithViewPager(messagePager);
        // setupWithViewPager builds the tabs from getPageTitle, so a tab exists at tab_selected,
        // which is 0 at this point.
        tabLayout.getTabAt(tab_selected).select();
    }

    @Override
    protected void onDestroy() {
        // The mark-all-read request is started before teardown and runs asynchronously; its
        // success result is ignored.
        readAllMessage();
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

    }

    /**
     * 退出时将所有消息状态改为已读
     */
    private void readAllMessage() {
        HttpFactory.INSTANCE.getService(PersonalApi.class).putReadAllMessage(AppCenter.INSTANCE.appConfig().getCityId() + "",new FormBody.Builder()
                .build()
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseNoTObserver(getActivity()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }
                });
    }

    /**
     * ADD_MESSAGE adds one to num and appends the id; DELETE_MESSAGE removes the id and subtracts
     * one. For example, ticking "7" then "9" gives num 2 and the label "删除(2)", and unticking "7"
     * then gives num 1.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //增加单个的选中按键数量
            if (intent.getAction().equals(ADD_MESSAGE)) {
                num++;
                tvDeleteNum.setText("删除(" + String.valueOf(num) + ")");
                String id = intent.getStringExtra("id");
                messageList.add(id);

            }
            if (intent.getAction().equals(DELETE_MESSAGE)) {
                // Stops the counter from going below zero when an untick arrives with nothing
                // counted.
                if (num == 0) {
                    tvDeleteNum.setText("删除");
                    return;
                }
                String id = intent.getStringExtra("id");
                try {
                    // remove(Object) drops the first equal element; if the id is not in the list,
                    // the list is unchanged but num is still lowered below.
                    messageList.remove(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                num--;
                tvDeleteNum.setText("删除(" + String.valueOf(num) + ")");
            }
        }
    };

    /**
     * Pager adapter over the shared fragment list, with page titles taken from tabStrings.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            // With this behavior only the visible fragment reaches the resumed state; the other
            // stays at most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
            // The page count comes from the titles array (2), so fragmentsList must hold at least
            // that many entries, or getItem fails.
            PAGE_COUNT = tabStrings.length;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabStrings[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under this page's TAG and sets the current route, both read back
        // in onPause.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://user?act=message");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time is set before the event is built, so that stay time can be computed. The
        // event JSON is URL-encoded because it is passed as the detail query value, and the route
        // is cleared afterwards.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(""+ unique_id,"21800",""+NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),""+NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),""+NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),""+NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),"",""+NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),"0","消息中心","","","","",""))));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
