/*
 * Wraps a youth Banner in a RelativeLayout that shows a collection of ads and opens an ad's
 * dispatch link when it is clicked. The ads arrive in one of two ways: a fetch by ad position when
 * the view is attached to a window, or a direct call to setDatas. Both paths end in initAdAttr,
 * which sizes the banner from the collection's aspect ratio, sets the loop time and starts
 * scrolling. The loop time is chosen again on each page change, from the shown ad's duration in
 * seconds. setAdPos must be called before attachment for the fetch to run.
 */
package com.synero.module.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.lifecycle.LifecycleOwner;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.widget.adapter.ImageTitleAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ADBannerWidget extends RelativeLayout {

    private Context context;
    /**
     * Ad position as a string; it must parse as an int, because fetched collections are matched
     * against it with Integer.parseInt.
     */
    private String adpos;
    private Banner adBanner;
    private ImageTitleAdapter adBannerAdapter;
    private int duration = 3;
    private List<AdBean> datas = new ArrayList<>();
    /**
     * Holds the collection most recently passed to initAdAttr; the single page listener reads ads
     * and durations from it.
     */
    private AdCollection adCollection;
    private OnPageChangeListener pageChangeListener;

    public ADBannerWidget(Context context) {
        super(context);
        init(context);
    }

    public ADBannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ADBannerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        adBanner = new Banner(context);
        adBannerAdapter = new ImageTitleAdapter(datas, context);
        // The cast throws ClassCastException unless the context is a LifecycleOwner; the banner
        // then follows that owner's lifecycle.
        adBanner.addBannerLifecycleObserver((LifecycleOwner) context).setAdapter(adBannerAdapter).setIndicator(new CircleIndicator(getContext()));
        adBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // A click without data, or on an ad with an empty dispatch string, does nothing,
                // and a failed cast or dispatch is only logged.
                if (data == null) {
                    return;
                }
                try {
                    AdBean adBean = (AdBean) data;
                    String dispatchUrl = adBean.dispatch;
                    if (!TextUtils.isEmpty(dispatchUrl)) {
                        Dispatcher.dispatch(dispatchUrl,getContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // datas is still the empty list here, so the banner always starts hidden until ads arrive.
        if (datas.isEmpty()){
            adBanner.setVisibility(View.GONE);
        }else {
            adBanner.setVisibility(View.VISIBLE);
        }
        this.addView(adBanner);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fetch runs again on every attach, but only after setAdPos has supplied a non-empty
        // position.
        if (!TextUtils.isEmpty(adpos)){
            getAdData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void getAdData() {
        // Network work runs on the io scheduler and the result is handled on the main thread, so
        // onHandleSuccess can touch the banner directly.
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData(adpos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<AdCollection>>(context) {
            @Override
            protected void onHandleSuccess(MetaData<AdCollection> model) {
                if (model.getItems() == null)
                    return;
                // Only the first collection is used, and only if its position equals adpos;
                // otherwise the banner keeps its current state.
                if (model.getItems().size() > 0) {
                    AdCollection data = model.getItems().get(0);
                    if (data.position == Integer.parseInt(adpos)){
                        if (data.ads != null && !data.ads.isEmpty()) {
                            adBanner.setDatas(data.ads);
                            adBanner.setVisibility(View.VISIBLE);
                            initAdAttr(data);
                        } else {
                            // A matching collection with no ads hides the banner.
                            adBanner.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void initAdAttr(AdCollection data){
        // The listener is added once and reads the most recently loaded collection.
        adCollection = data;
        if (pageChangeListener == null) {
        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (adCollection.ads != null && !adCollection.ads.isEmpty()){
                    // The position is taken modulo the ad count to pick the ad. An ad duration of
                    // 0 falls back to the collection's duration, and both are in seconds. For
                    // example, a duration of 5 gives 5000 ms, while 0 with a collection duration
                    // of 0 gives 0, which setRealLoopTime turns into 3000.
                    int i = adCollection.ads.get(position % adCollection.ads.size()).duration == 0 ? adCollection.getDuration() : adCollection.ads.get(position % adCollection.ads.size()).duration;
                    setRealLoopTime(i * 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        adBanner.addOnPageChangeListener(pageChangeListener);
        }
        // The height keeps the ad's aspect ratio at the width DensityUtil.getWidth returns: for
        // width 750, height 300 and a value of 1080, the height is 1080 * 300 / 750 = 432. The
        // collection's own size is used before the image size. With neither, a 750 by 422 ratio is
        // used and the width is left as it was.
        if (data.height != 0 && data.width != 0){
            adBanner.getLayoutParams().height = (DensityUtil.getWidth(getContext()) * data.height) / data.width;
            adBanner.getLayoutParams().width = DensityUtil.getWidth(getContext());

        } else if (data.img_height != 0 && data.img_width != 0){
            adBanner.getLayoutParams().height = (DensityUtil.getWidth(getContext()) * data.img_height) / data.img_width;
            adBanner.getLayoutParams().width = DensityUtil.getWidth(getContext());
        } else {
            adBanner.getLayoutParams().height = (DensityUtil.getWidth(context) * 422) / 750;
        }
        try {
            if (data.ads != null && !data.ads.isEmpty()){
                // The first loop time comes from the ad one before the current item. An item index
                // of 0 uses 3000 ms, and a zero ad duration becomes 3000 ms in setRealLoopTime. An
                // index outside the list is caught and logged before start runs.
                if (adBanner.getCurrentItem() > 0){
                    setRealLoopTime(data.ads.get(adBanner.getCurrentItem()-1).duration * 1000);
                }else {
                    setRealLoopTime(3 * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adBanner.start();
    }

    /**
     * 设置轮播时间
     * @param time
     */
    public void setLoopTime(long time){
        duration = (int) time;
    }

    /**
     * 设置轮播时间，为 0 时使用 3000 毫秒
     * @param loopTime
     */
    private void setRealLoopTime(int loopTime){
        int i = loopTime == 0 ? 3000 : loopTime;
        adBanner.setLoopTime(i);
    }

    /**
     * 自己设置指示器
     * @param indicator
     */
    public Banner setIndicator(BaseIndicator indicator){
        adBanner.setIndicator(indicator);
        return adBanner;
    }

    /**
     * 修改指示器为长条状
     */
    public void setOblateIndicator(){
        // The current indicator's config is read before removal so that the new bar indicator
        // keeps the same gravity; all sizes are converted from dp.
        IndicatorConfig config = adBanner.getIndicator().getIndicatorConfig();
        adBanner.removeIndicator();
        adBanner.setIndicator(new RectangleIndicator(getContext()));
        adBanner.setIndicatorGravity(config.getGravity());
        adBanner.setIndicatorSelectedWidth(BannerUtils.dp2px(10));
        adBanner.setIndicatorRadius(BannerUtils.dp2px(5));
        adBanner.setIndicatorNormalWidth(BannerUtils.dp2px(5));
        adBanner.setIndicatorHeight(BannerUtils.dp2px(5));
    }

    /**
     * 设置指示器位置
     * @param type
     */
    public void setIndicatorLocation(int type){
        adBanner.setIndicatorGravity(type);
    }

    /**
     * 设置滚动的选中指示器颜色
     * @param color
     */
    public void setSelectIndicatorColor(@ColorRes int color){
        adBanner.setIndicatorSelectedColorRes(color);
    }

    /**
     * Copies the collection's is_show_title onto every ad so the adapter can read it per item,
     * then shows the ads. A null collection, a null ad list, or any exception while the data is
     * applied hides the banner.
     */
    public void setDatas(AdCollection data) {
        try {
            if (data == null || data.ads == null){
                adBanner.setVisibility(View.GONE);
                return;
            }
            for (AdBean adBean : data.ads) {
                adBean.is_show_title = data.is_show_title;
            }
            adBanner.setDatas(data.ads);
            adBanner.setVisibility(View.VISIBLE);
            initAdAttr(data);
        } catch (Exception e) {
            e.printStackTrace();
            adBanner.setVisibility(View.GONE);
        }
    }

    /**
     * @param adPos 广告位置
     * @UpdateRemark:需要设置广告位置
     */
    public void setAdPos(String adPos) {
        this.adpos = adPos;
    }
}
