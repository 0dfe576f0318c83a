/*
 * Full-screen focusable pop-up that pages through a list of ads with an auto-scrolling pager, a
 * dot indicator, a close button and a button to stop showing an ad. The constructor builds
 * everything in initView and sizes the pager from the slot's width and height. Each ad's duration
 * sets the auto-scroll interval while that ad is shown. The no-show button records the current
 * ad's id and edit time in preferences and removes the ad from the shared list; PopAdShowUtils
 * filters against that record on later showings. Closing restores the activity window's alpha.
 */
package com.synero.module.ad.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.ad.adapter.PopAdImagePagerAdapter;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义PopupWindow
 */
public class AdPopWindow extends PopupWindow {

    /**
     * This is the same list instance the caller passes in, and the no-show button removes entries
     * from it.
     */
    private List<AdBean> adImageList;
    private int adCollectionWidth;
    private int adCollectionHeight;
    private int duration;


    private Activity mActivity;

    public AdPopWindow(Activity context, List<AdBean> adImageList, int adCollectionWidth, int adCollectionHeight, int duration) {
        super(context);//调用父类的方法
        this.mActivity = context;
        this.adImageList = adImageList;
        this.adCollectionWidth = adCollectionWidth;
        this.adCollectionHeight = adCollectionHeight;
        this.duration = duration;
        this.initView(context);

    }

    private void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_notice_tip_layout, null);

        AutoScrollViewPager adPoPViewPager = view.findViewById(R.id.ad_vpg_pop);
        GroupLocation adPoPlocation = view.findViewById(R.id.ad_pop_grouplocation);
        //设置广告弹窗的宽高
        int width = DensityUtil.getWidth(context) - DensityUtil.dip2px(context, 120.0F);
        adPoPViewPager.getLayoutParams().width = width;
        if (adCollectionWidth != 0 && adCollectionHeight != 0) {//有配置的宽高，按照宽高比例给出最终广告图高度
            // Multiplying before dividing keeps integer precision; for example, width 600 with a
            // 500x300 slot gives 300*600/500 = 360.
            adPoPViewPager.getLayoutParams().height = adCollectionHeight * width / adCollectionWidth;
        } else {
            // With no configured size, a fixed 356:250 height-to-width ratio is used; for example,
            // width 600 gives 854.4, truncated to 854.
            adPoPViewPager.getLayoutParams().height = (int) (width * 356 / 250.0);
        }
        ImageView ivDelete = view.findViewById(R.id.iv_ad_delete);

        adPoPlocation.removeAllViews();
        adPoPlocation.init(adImageList.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
        adPoPlocation.showIndex(0);
        int isShowTitle = 0;
        // The loop leaves the last ad's flag, but PopAdShowUtils gives every ad the collection's
        // value first, so all the flags agree.
        for (AdBean bean : adImageList) {
            isShowTitle = bean.is_show_title;
        }
        PopAdImagePagerAdapter adImagePagerAdapter = new PopAdImagePagerAdapter(context, adImageList);
        adImagePagerAdapter.setIsShowTitle(isShowTitle);
        // Neither branch loops; a single ad only hides the dot indicator.
        if (adImageList.size() == 1) {
            adImagePagerAdapter.setInfiniteLoop(false);
            adPoPlocation.setVisibility(View.GONE);
        } else {
            adImagePagerAdapter.setInfiniteLoop(false);
            adPoPlocation.setVisibility(View.VISIBLE);
        }

        adPoPViewPager.setAdapter(adImagePagerAdapter);
        adPoPViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The ad's duration is in seconds and is converted to milliseconds for the interval of
            // the page just selected; the modulo keeps the dot index within the list.
            @Override
            public void onPageSelected(int position) {
                //设置自动循环间隔时长
                adPoPViewPager.setInterval(adImageList.get(position).duration * 1000);
                adPoPlocation.showIndex(position % adImageList.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        adPoPViewPager.setBorderAnimation(false);
        // Page changes set the interval in the listener, so the first page gets its interval just
        // after this call because no change event announces it.
        adPoPViewPager.startAutoScroll();

        //默认第一个间隔时长
        if (adPoPViewPager.getCurrentItem() == 0)
            adPoPViewPager.setInterval(adImageList.get(0).duration * 1000);

        adPoPViewPager.setVisibility(View.VISIBLE);


        //关闭窗口
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //不再展示某一个
        TextView tvNoShow = view.findViewById(R.id.tv_no_show);
        // For one configured city id the no-show button is hidden, so ads there can only be
        // closed.
        if(AppCenter.INSTANCE.appConfig().getCityId().equals("320598")){
            //该城市强制隐藏不再展示
            tvNoShow.setVisibility(View.GONE);
        }
        tvNoShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> noShowAdMap = new HashMap<>();
                // The stored value is a JSON object mapping ad id to modified_at, and it is merged
                // so that earlier entries survive.
                String noShowPopAdMapString =  PreferenceUtil.getString(context,"no_show_pop_ad_map");
                if(!TextUtils.isEmpty(noShowPopAdMapString))
                {
                    noShowAdMap.putAll(JSONUtils.fromJson(noShowPopAdMapString,HashMap.class));
                }
                // Recording modified_at means the ad returns once it is edited, because
                // PopAdShowUtils only hides exact matches.
                noShowAdMap.put(adImageList.get(adPoPlocation.getIndex()).adinfo_id,adImageList.get(adPoPlocation.getIndex()).modified_at);
                PreferenceUtil.putString(context,"no_show_pop_ad_map",JSONUtils.toJson(noShowAdMap));
                // Removal shrinks the caller's list too, and the adapter size is synced before any
                // refresh.
                adImageList.remove(adPoPlocation.getIndex());
                adImagePagerAdapter.setSize(adImageList.size());
                if(adImageList.size()>0)
                {
                    adImagePagerAdapter.notifyDataSetChanged();
                    // The index is clamped to the new last position: with 3 ads and the third
                    // removed, showNow = min(1, 2) = 1; removing the first gives 0.
                    int  showNow =  Math.min(adImageList.size()-1,adPoPlocation.getIndex());
                    adPoPlocation.init(adImageList.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
                    adPoPlocation.showIndex(showNow);
                }
                else
                {
                    // When the last ad is hidden there is nothing left to page, so the window
                    // closes.
                    dismiss();
                }
            }
        });
        //设置弹窗的View
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体可触摸
        this.setTouchable(true);

        // The back key closes the pop-up and consumes the event.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal always resets the activity window to full opacity.
                backgroundAlpha(1f);
            }
        });

        // Lets the adapter close the window through its ImagePagerImp callback.
        adImagePagerAdapter.setImagePagerImp(new PopAdImagePagerAdapter.ImagePagerImp() {
            @Override
            public void close() {
                dismiss();
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the activity window's alpha and adds FLAG_DIM_BEHIND; the callers in this module
        // pass only 1f.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
