/*
 * Shows one category, whose id comes from the "cate_id" intent extra, with a collapsing header, a
 * subscribe toggle and a single-page pager holding that category's IFRecycleViewFragment.
 * getHttpData fills the expanded header and the compact toolbar copies of title and icon, and it
 * sets the toggle icon from is_subscribe. The toggle icon is the only record of subscription
 * state: a click compares the shown drawable with the subscribed one to choose remove or add, and
 * each request's success swaps the icon. Scrolling the app bar fades the toolbar to white and
 * reveals the compact title and icon once half the info block has scrolled away.
 */
package com.synero.module.information.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.information.R;
import com.synero.module.information.fragment.IFRecycleViewFragment;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.IFSubscriptionBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import java.util.Objects;

public class IFSubscriptionHomeActivity extends BaseWiseActivity {

    private TextView tv_title;
    private TextView tv_desc;
    private ImageView iv_icon;

    /**
     * getIntentData overwrites this default, and getStringExtra returns null when the extra is
     * absent.
     */
    private String cate_id = "";
    private RelativeLayout rl_info;
    private AppBarLayout app_bar_layout;
    private Toolbar tool_bar;

    private LinearLayout ll_top_info;
    private ImageView iv_top_back;
    private ImageView iv_top_icon;
    private TextView tv_top_title;
    private ImageView iv_dingyue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBar clears this flag again right after the layout is set and replaces it with a
        // transparent status bar that the window draws itself.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.if_subscription_home_activity);

        setStatusBar();

        // This must run before initView and viewRefresh, because the pager's fragment and the info
        // request both use cate_id.
        getIntentData();

        initView();

        viewRefresh();
    }

    public void setStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN lets the header draw under the status bar, and LIGHT_STATUS_BAR asks
        // for dark status icons over it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setStatusBarColor takes effect only when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void getIntentData() {
        cate_id = getIntent().getStringExtra("cate_id");
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        tool_bar = (Toolbar) findViewById(R.id.tool_bar);

        ll_top_info = (LinearLayout) findViewById(R.id.ll_top_info);
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_top_icon = (ImageView) findViewById(R.id.iv_top_icon);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_dingyue = (ImageView) findViewById(R.id.iv_dingyue);
        vPager = (ViewPager) findViewById(R.id.vPager);

        initViewPager();
        setAvatorChange();
        setDingYue();
    }

    private void setDingYue() {
        // Comparing constant states matches drawables loaded from the same resource. Only the
        // subscribed icon, set by getHttpData or post_add_city_subscribe, leads to a delete; any
        // other image, including the one shown before data loads, leads to an add.
        iv_dingyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon currently shown tells whether the category is already subscribed
                if (Objects.equals(iv_dingyue.getDrawable().getCurrent().getConstantState(), getResources().getDrawable(R.drawable.if_subscription_ydy).getConstantState())) {
                    post_delete_city_subscribe();
                } else {
                    post_add_city_subscribe();
                }
            }
        });
    }

    private void setAvatorChange() {
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // This is the fraction of the collapse, 0 when fully expanded and 1 when fully
                // collapsed; for example, an offset of -150 with a 300 px scroll range gives 0.5.
                float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();

                // At a fraction of 0.5 the toolbar becomes white with alpha 127.
                tool_bar.setBackgroundColor(changeAlpha(Color.WHITE, alpha));

                // The offset is zero or negative. With rl_info 400 px tall, the compact views
                // appear from offset -200 onward; integer division rounds half the height toward
                // zero.
                if (verticalOffset <= -rl_info.getHeight() / 2) {
                    iv_top_icon.setVisibility(View.VISIBLE);
                    tv_top_title.setVisibility(View.VISIBLE);
                } else {
                    iv_top_icon.setVisibility(View.GONE);
                    tv_top_title.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Keeps the RGB channels and scales only the alpha by fraction, truncating the result: opaque
     * white with 0.5 gives alpha 127, since 255 × 0.5 = 127.5.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    private ViewPager vPager;

    private void initViewPager() {
        // getCount returns 1, so getItem is asked only for position 0 and always builds the
        // fragment for cate_id with a fixed label.
        vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return IFRecycleViewFragment.newInstance(new CategoryBean(cate_id, "推荐", "", "", "0"), false);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });

        // Jumps to the only page without animation.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Removes the subscription. On success the unsubscribed icon makes the next click an add; on
     * error the icon is left unchanged, so it still shows the last confirmed state.
     */
    private void post_delete_city_subscribe() {
        showDialog();
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .post_delete_city_subscribe(cate_id + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        iv_dingyue.setImageResource(R.drawable.if_subscription_wdy);

                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        dismissDialog();
                    }
                });
    }

    /**
     * Works like post_delete_city_subscribe in reverse: on success the subscribed icon makes the
     * next click a delete.
     */
    private void post_add_city_subscribe() {
        showDialog();
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .post_add_city_subscribe(cate_id + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        iv_dingyue.setImageResource(R.drawable.if_subscription_ydy);

                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        dismissDialog();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        // Reloads only the header info; the pager's fragment is not touched here.
        super.viewRefresh();
        getHttpData();
    }

    private void getHttpData() {
        showDialog();
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getSubscribeInfo(cate_id + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IFSubscriptionBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(IFSubscriptionBean bean) {
                        // Title and icon go to both the expanded header and the compact toolbar,
                        // so they match whichever is visible.
                        tv_top_title.setText(bean.getTitle());
                        tv_title.setText(bean.getTitle());
                        tv_desc.setText(bean.getDesc());
                        ImageUtil.getInstance().displayCircleImage(getContext(), iv_icon, bean.getIcon(), R.drawable.m_default_circle);
                        ImageUtil.getInstance().displayCircleImage(getContext(), iv_top_icon, bean.getIcon(), R.drawable.m_default_circle);
                        // Only the value 1 counts as subscribed; any other value shows the
                        // unsubscribed icon.
                        if (bean.getIs_subscribe() == 1) {
                            iv_dingyue.setImageResource(R.drawable.if_subscription_ydy);
                        } else {
                            iv_dingyue.setImageResource(R.drawable.if_subscription_wdy);
                        }
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        dismissDialog();
                    }
                });
    }
}
