/*
 * Shows one or more poster cards in a ViewPager, built from the big_pic, title and share_url
 * intent extras, and turns the card view last registered by a fragment into a white-backed bitmap
 * to share to QQ, WeChat or WeChat moments, or to save to the album. Fragments publish their card
 * through the static setNeedToCanvs, and the button handlers read it back through getNeedToCanvs
 * at click time. When a share reports a result, the activity looks up the Dispatcher listener
 * whose id came in the callBackId extra and passes it the platform name with code "200". onDestroy
 * clears the shared view and unregisters that listener.
 */
package com.synero.module.share.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.FileUtil;
import com.synero.module.share.bean.SharePosterBean;
import com.synero.module.share.fragment.SharePosterLongPicFragment;
import com.synero.module.share.fragment.SharePosterNoPicFragment;
import com.synero.module.share.fragment.SharePosterSmallPicFragment;
import com.synero.module.share.util.ImageExtKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePosterActivity extends BaseWiseActivity {


    private ViewPager vp_poster;
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();

    private String big_pic_url;
    private String poster_title;
    private String poster_share_url;

    private SharePosterBean data;

    /**
     * Static, so it is shared by every instance of this activity. It stays null until a poster
     * fragment registers its card, and onDestroy resets it to null.
     */
    private static View needToCanvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_share);
        setTitleView("海报分享");
        // getIntentData must run before initView, because initView branches on big_pic_url and
        // passes data to each fragment.
        getIntentData();
        initView();

    }


    @Override
    protected void onDestroy() {
        needToCanvs = null;
        // Releases the listener that SharePosterDispatch registered under this id; the share
        // callbacks look it up by the same id.
        Dispatcher.removeCallBack(getIntent().getStringExtra("callBackId"));
        super.onDestroy();
    }

    private void getIntentData() {
        // 解析数据
        big_pic_url = getIntent().getStringExtra("big_pic");
        poster_title = getIntent().getStringExtra("title");
        poster_share_url = getIntent().getStringExtra("share_url");

        // The same bean instance is handed to every page fragment, which receives it as a
        // Serializable argument.
        data = new SharePosterBean(big_pic_url, poster_title, poster_share_url);
    }

    public View getNeedToCanvs() {
        return needToCanvs;
    }

    public static void setNeedToCanvs(View needToCanvs) {
        SharePosterActivity.needToCanvs = needToCanvs;
    }

    private void initView() {
        vp_poster = (ViewPager) findViewById(R.id.vp_poster);
        // Keeping two pages on each side alive means that with three pages, all three stay created
        // while the user swipes.
        vp_poster.setOffscreenPageLimit(2);
        // Lets page content draw outside its own bounds instead of being clipped.
        vp_poster.setClipChildren(false);

        // The transformer does nothing, so pages get no custom animation; passing true only
        // reverses the order in which pages are drawn.
        vp_poster.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
            }
        });

        // init fragmentsList data
        fragmentsList.clear();
        // A null or empty big_pic gives a single no-picture page. Any other value gives three
        // layouts, with the small-picture layout first.
        if (!TextUtils.isEmpty(big_pic_url)) {// 有图片
            fragmentsList.add(SharePosterSmallPicFragment.newInstance(data));
            fragmentsList.add(SharePosterLongPicFragment.newInstance(data));
            fragmentsList.add(SharePosterNoPicFragment.newInstance(data));
        } else {
            fragmentsList.add(SharePosterNoPicFragment.newInstance(data));
        }

        // The adapter keeps a reference to this same list and fixes its page count from the list
        // size at this point.
        vp_poster.setAdapter(new SharePosterFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // Passing false jumps to the first page without a scroll animation.
        vp_poster.setCurrentItem(0, false);
        vp_poster.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

    // 分享QQ
    public void share_poster_qq(View view) {
        // The bitmap is taken from whichever card was registered last, which is normally the card
        // on the current page.
        UMImage image = new UMImage(getContext(), loadBitmapFromView(getNeedToCanvs()));
        new ShareAction(getActivity())
                .setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.QQ)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The caller is told only when a non-empty callBackId extra exists and its
                        // listener is still registered. It receives the platform name with code
                        // "200", while onStart, onError and onCancel report nothing.
                        String cbid = getIntent().getStringExtra("callBackId");
                        if (cbid != null && !cbid.equals("")) {
                            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(cbid);
                            if (callBack != null) {
                                HashMap<String, Object> resultInfo = new HashMap<>();
                                resultInfo.put("platform", share_media.getName());
                                resultInfo.put("code", "200");
                                callBack.onBack(resultInfo, null);
                            }
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }

    // 分享微信
    public void share_poster_wechat(View view) {
        UMImage image = new UMImage(getContext(), loadBitmapFromView(getNeedToCanvs()));
        // The WeChat share uses the full poster image as its own thumbnail.
        image.setThumb(image);
        new ShareAction(getActivity())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        String cbid = getIntent().getStringExtra("callBackId");
                        if (cbid != null && !cbid.equals("")) {
                            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(cbid);
                            if (callBack != null) {
                                HashMap<String, Object> resultInfo = new HashMap<>();
                                resultInfo.put("platform", share_media.getName());
                                resultInfo.put("code", "200");
                                callBack.onBack(resultInfo, null);
                            }
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }

    // 分享微信朋友圈
    public void share_poster_wxcircle(View view) {
        UMImage image = new UMImage(getContext(), loadBitmapFromView(getNeedToCanvs()));
        new ShareAction(getActivity())
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        String cbid = getIntent().getStringExtra("callBackId");
                        if (cbid != null && !cbid.equals("")) {
                            Dispatcher.OnBackListener callBack = Dispatcher.getCallBack(cbid);
                            if (callBack != null) {
                                HashMap<String, Object> resultInfo = new HashMap<>();
                                resultInfo.put("platform", share_media.getName());
                                resultInfo.put("code", "200");
                                callBack.onBack(resultInfo, null);
                            }
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }

    // 下载海报图片
    public void download_poster(View view) {
        Bitmap bm = loadBitmapFromView(getNeedToCanvs());
        if (bm != null) {
            // Saves as JPEG at quality 75 into the download path, using the current time in
            // milliseconds as the file name.
            ImageExtKt.saveToAlbum(bm, SharePosterActivity.this, System.currentTimeMillis() + ".jpeg", FileUtil.getDownloadFilePath(getContext()), 75, true);
        }
    }

    // 取消
    public void cancel(View view) {
        finish();
    }


    // 将view绘制成白底图片
    private Bitmap loadBitmapFromView(View v) {
        // Uses the view's laid-out size. A view that has not been laid out yet measures 0, and
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first means areas the view leaves transparent, such as a card's
        // rounded corners, come out white in the image.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }


    /**
     * Pages are fixed fragment instances taken from the list, and getItem returns them directly by
     * position.
     */
    public static class SharePosterFragmentPagerAdapter extends FragmentStatePagerAdapter {
        final int PAGE_COUNT;
        private List<Fragment> fragmentsList;

        public SharePosterFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList) {
            // Only the fragment on the current page reaches the resumed state. As a result, a
            // fragment's onResume runs when its page becomes current, which keeps the shared card
            // view in step with the visible page.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
            // The count is captured once, so items added to the list after construction are never
            // shown.
            PAGE_COUNT = fragmentsList.size();
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
