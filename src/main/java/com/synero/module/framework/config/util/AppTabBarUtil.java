/*
 * Applies server-supplied tab styling to a tab Button and adjusts the activity's status bar and
 * content insets. getTabRadioButtonSelector turns the config colours into a checked/unchecked text
 * ColorStateList. It loads the two icon URLs with Glide, and whichever load finishes second builds
 * a StateListDrawable and sets it as the button's top drawable. setTabRadioButtonSelector resizes
 * whatever compound drawables the button already has to a dp box while keeping them horizontally
 * centred. The status-bar helpers colour the real bar or place a tagged view on the decor; tags
 * let later calls find that view again or skip a margin already added.
 */
package com.synero.module.framework.config.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synero.module.framework.config.bean.ConfigIndexBean;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.util.ImageUtil;

import java.util.HashMap;

/**
 * 动态设置主tab状态
 */
public class AppTabBarUtil {

    /**
     * Default tab icon height in dp.
     */
    private static final int defaultTabIconHeightDp = 20;

    /**
     * Default tab icon width in dp.
     */
    private static final int defaultTabIconWidthDp = 20;

    /**
     * 根据后台返回的 default icon,selected icon, Text 设置CheckBox图片:
     * 1:后台是否返回了状态栏或者tab的数据,是否具备改变主tab样式的条件
     * 2:返回的正常状态下图标位置不为"" null
     * 3:返回的选中状态下图标位置不为"" null
     * <p>
     * 设置显示Text时,Text是否为""或者null,不为都设置.
     *
     * @param activity               The object parameter activity .
     * @param contentBean            The object parameter  do have checkBox type,
     * @param tabRadioButton The object parameter  is TabRadioButton in MainActivity.
     */
    public static void getTabRadioButtonSelector(Activity activity, Button tabRadioButton, ConfigIndexBean.IndexBottomIconContentBean contentBean) {
        // Uses the 20x20 dp default box; the icon size is only applied when both icons load.
        getTabRadioButtonSelector(activity, tabRadioButton, contentBean, defaultTabIconWidthDp, defaultTabIconHeightDp);
    }


    /**
     * 根据后台返回的 default icon,selected icon, Text 设置CheckBox图片:
     * 1:后台是否返回了状态栏或者tab的数据,是否具备改变主tab样式的条件
     * 2:返回的正常状态下图标位置不为"" null
     * 3:返回的选中状态下图标位置不为"" null
     * <p>
     * 设置显示Text时,Text是否为""或者null,不为都设置.
     *
     * @param activity               The object parameter activity .
     * @param contentBean            The object parameter  do have checkBox type,
     * @param tabRadioButton The object parameter  is TabRadioButton in MainActivity.
     */
    public static void getTabRadioButtonSelector(final Activity activity, final Button tabRadioButton, ConfigIndexBean.IndexBottomIconContentBean contentBean, int iconWidth, int iconHeight) {

        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with round-half-up by adding 0.5 before truncating, e.g. 20 dp at
        // density 1.33 gives 26.6 + 0.5 = 27.1, so 27 px rather than 26.
        final int width = (int) (iconWidth * density + 0.5F);
        final int height = (int) (iconHeight * density + 0.5F);
        // Holds the text ColorStateList under the key "textcolor"; it stays empty when either
        // colour fails the check, so the button keeps its current text colour.
        final HashMap hashMap = new HashMap<>();

        // Both colours must look like "#RRGGBB": start with '#' and be exactly 7 characters, so
        // "#FF0000" passes while "#F00" or "#80FF0000" are rejected and only logged.
        if (TextUtils.isEmpty(contentBean.getDefault_color())
                || !contentBean.getDefault_color().startsWith("#")
                || contentBean.getDefault_color().length() != 7
                || TextUtils.isEmpty(contentBean.getSelected_color())
                || !contentBean.getSelected_color().startsWith("#")
                || contentBean.getSelected_color().length() != 7) {
            LogUtils.d("AppTabBarUtil", "getTabRadioButtonSelector TextColor : default or selected TextColor = null or \"\" or error");
        } else {
            hashMap.put("textcolor", createColorStateList(contentBean.getSelected_color(), contentBean.getDefault_color()));
        }

        // Label and colour failures are caught and logged, so the icon setup below still runs.
        try {
            // An empty or null show_name keeps the button's existing label.
            if (!TextUtils.isEmpty(contentBean.getShow_name())) {
                tabRadioButton.setText(contentBean.getShow_name());
            }
            if (hashMap.get("textcolor") != null) {
                tabRadioButton.setTextColor((ColorStateList) hashMap.get("textcolor"));
            }
        } catch (Exception e) {
            LogUtils.d("AppTabBarUtil", "getTabRadioButtonSelector TextColor: " + e.getMessage());
        }


        // TabButton的 Selector 实现checkBox 的 通过点击改变状态
        // 在这里做了选中的时候图标动态切换,同时作了调色板的灰显.
        final Drawable[] selected = new Drawable[1];
        // One-element arrays let the anonymous Glide callbacks store their results in shared
        // slots, because captured locals must be effectively final.
        final Drawable[] unSelected = new Drawable[1];

        // Both icon URLs are required; with either missing, no icon is loaded and only the gray
        // treatment in the else branch runs.
        if (!TextUtils.isEmpty(contentBean.getDefault_icon())
                && !TextUtils.isEmpty(contentBean.getSelected_icon())) {

            // A single StateListDrawable is shared by both callbacks, since the two loads can
            // finish in either order.
            final StateListDrawable drawable = new StateListDrawable();

            Glide.with(activity)
                    .load(contentBean.getSelected_icon())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Stores this icon first so the default-icon callback can find it if
                            // that load finishes later.
                            selected[0] = resource;

                            // Assembles only when the default icon has already arrived; otherwise
                            // the other callback does the assembly once its load completes.
                            if (unSelected[0] != null) {
                                // The checked state is added before the unchecked one;
                                // StateListDrawable uses the first matching entry, and a negated
                                // attribute matches when the state is absent.
                                drawable.addState(new int[]{android.R.attr.state_checked}, resource);
                                //默认
                                drawable.addState(new int[]{-android.R.attr.state_checked}, unSelected[0]);
                                // setCompoundDrawables draws using the drawable's own bounds, so
                                // the size must be set here or the icon would not be drawn at the
                                // intended size.
                                drawable.setBounds(0, 0, width, height);
                                tabRadioButton.setCompoundDrawables(null, drawable, null, null);

                                // The gray treatment runs only after the icon is attached, which
                                // is the same call the no-icon branch makes.
                                ImageUtil.getInstance().setGrayTextView(tabRadioButton);
                            }
                        }

                        // Nothing is done on clear, so the drawable already on the button stays in
                        // place.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            Glide.with(activity)
                    .load(contentBean.getDefault_icon())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Mirrors the selected-icon callback: it records this icon, then
                            // assembles only if the selected icon is already present.
                            unSelected[0] = resource;
                            //默认
                            if (selected[0] != null) {
                                // Reads the selected icon from the shared slot, because this
                                // callback did not receive it.
                                drawable.addState(new int[]{android.R.attr.state_checked}, selected[0]);
                                drawable.addState(new int[]{-android.R.attr.state_checked}, unSelected[0]);
                                drawable.setBounds(0, 0, width, height);
                                tabRadioButton.setCompoundDrawables(null, drawable, null, null);

                                ImageUtil.getInstance().setGrayTextView(tabRadioButton);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

        } else {
            // 用默认灰颜色
            ImageUtil.getInstance().setGrayTextView(tabRadioButton);
            // Logs why the custom icons were skipped.
            LogUtils.d("AppTabBarUtil", "getTabRadioButtonSelector Drawable : default or selected address = null or \"\"");
        }
    }


    /**
     * 通过默认的TabButton,的图片内置参数设定宽高,调整比例样式.
     *
     * @param activity               The object parameter activity .
     * @param tabRadioButton The object parameter  is TabRadioButton in MainActivity.
     */
    public static void setTabRadioButtonSelector(Activity activity, Button tabRadioButton) {
        // Uses the same 20x20 dp default as the getter variant.
        setTabRadioButtonSelector(activity, tabRadioButton, defaultTabIconWidthDp, defaultTabIconHeightDp);
    }


    /**
     * 通过默认的TabButton,的图片内置参数设定宽高,调整比例样式.
     *
     * @param activity               The object parameter activity .
     * @param tabRadioButton The object parameter  is TabRadioButton in MainActivity.
     */
    public static void setTabRadioButtonSelector(Activity activity, Button tabRadioButton, int iconWidth, int iconHeight) {

        float density = activity.getResources().getDisplayMetrics().density;
        final int width = (int) (iconWidth * density + 0.5F);
        final int height = (int) (iconHeight * density + 0.5F);

        // Returns left, top, right and bottom drawables; null entries are skipped below.
        Drawable[] drawables = tabRadioButton.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // Shifts left by half the size change to keep the icon centred, e.g. target width
                // 60 px and current width 40 px give an offset of -10, so the bounds become
                // -10..50; with unset bounds of width 0 the offset is -30.
                int offsex = (int) -((width - drawable.getBounds().width()) * 0.5);
                drawable.setBounds(offsex, 0, offsex + width, height);
            }
        }
    }


    //选中字颜色.
    private static ColorStateList createColorStateList(String selected, String normal) {
        // The colour order must match the state order below: selected maps to checked and normal
        // maps to unchecked.
        int[] colors = new int[]{Color.parseColor(selected), Color.parseColor(normal)};
        int[][] states = new int[2][];
        // The checked entry comes first because ColorStateList uses the first state set that
        // matches.
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_checked};
        return new ColorStateList(states, colors);
    }

    /**
     * Set the color for the android statusBar background.
     *
     * @param activity   The parameter activity of Activity instance.
     * @param statusColor The parameter statusColor of statusBar color value.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {

        // set status bar background color and clear the status bar set by translucent
        Window window = activity.getWindow();
        // The translucent flag is cleared and the system-bar-background flag is set, because
        // setStatusBarColor only takes effect when the window draws the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);

        // reset the system UI visibility flags
        window.getDecorView().setSystemUiVisibility(0);

        //set androidContent view viewGroup's status
        ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's layout root; it may be null
        // before setContentView.
        View mChildView = contentView.getChildAt(0);
        if (mChildView != null) {
            // With fitsSystemWindows off the root no longer pads itself for system bars;
            // requestApplyInsets dispatches the insets again so the change applies at once.
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * Marks the fake status-bar view on the decor so it can be found by tag later.
     */
    private static String TAG_FAKE_STATUS_BAR_VIEW = "TAG_FAKE_STATUS_BAR_VIEW";

    /**
     * Marks a content child whose top margin has already been increased.
     */
    private static String TAG_MARGIN_ADDED = "TAG_MARGIN_ADDED";

    //移除假的状态栏
    private static void removeFakeStatusBarViewIfExist(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // findViewWithTag compares tags with equals and searches the decor's whole hierarchy.
        View fakeStatusBarView = decorView.findViewWithTag(TAG_FAKE_STATUS_BAR_VIEW);
        if (fakeStatusBarView != null) {
            decorView.removeView(fakeStatusBarView);
        }
    }

    //为Activity增加一个假的状态栏View
    private static View addFakeStatusBarView(Activity activity, @ColorInt int statusColor, int statusBarHeight) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        //add a fake status bar view
        View fakeStatusBarView = new View(activity);
        // Full width and exactly statusBarHeight tall; TOP gravity pins it to the top edge of the
        // decor.
        FrameLayout.LayoutParams fakeStatusBarLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        fakeStatusBarLayoutParams.gravity = Gravity.TOP;
        fakeStatusBarView.setLayoutParams(fakeStatusBarLayoutParams);
        fakeStatusBarView.setBackgroundColor(statusColor);
        // This tag is what removeFakeStatusBarViewIfExist searches for.
        fakeStatusBarView.setTag(TAG_FAKE_STATUS_BAR_VIEW);

        //really add the fake status bar to window
        decorView.addView(fakeStatusBarView);
        return fakeStatusBarView;
    }


    //为状态栏隐藏的Activity的顶部主View增加顶部Margin,避免界面跑到状态栏后面了
    //第一次增加后会放入一个Tag,后面再来增加的时候会判断是否已经增加过了,防止增加个上好多
    private static void addMarginTopToContentChild(View mContentChild, int statusBarHeight) {
        if (mContentChild == null) {
            return;
        }
        // The tag makes repeated calls add the margin only once, but setting it replaces any tag
        // the view already had.
        if (!TAG_MARGIN_ADDED.equals(mContentChild.getTag())) {
            // The cast assumes the child's parent is a FrameLayout; other LayoutParams types would
            // throw ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
            lp.topMargin += statusBarHeight;
            mContentChild.setLayoutParams(lp);
            mContentChild.setTag(TAG_MARGIN_ADDED);
        }

    }


    //为了给activity增加状态栏高的paddingTop,避免跑到状态栏后面去了
    static void setContentTopPadding(Activity activity, int statusBarHeight) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        // Replaces all padding with a top-only value, so repeated calls do not accumulate, unlike
        // the margin helper.
        contentView.setPadding(0, statusBarHeight, 0, 0);
    }


}
