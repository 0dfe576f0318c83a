/*
 * Shows a picture album for one news item. It fetches the detail by the "id" extra, then lets the
 * user swipe through its image URLs, with an "n/total" counter and the detail's HTML text.
 * onCreate wires the views and the page listener before it sends the request. The success callback
 * replaces images, fills the text and counter, and only then attaches the adapter, so the pager
 * stays empty until the data arrives. images is shared by the listener, the counter and the
 * adapter.
 */
package com.synero.module.information.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.NewsDetailBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 图集：左右滑动查看图片
 */
public class IFAlbumShowActivity extends BaseWiseActivity {

    private ViewPager vp_album;
    private TextView tv_num, tv_content;
    /**
     * Starts as an empty array rather than null, so the counter and getCount work before a
     * response and when it has no images.
     */
    private String[] images = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_album_show_activity);
        String title = getIntent().getStringExtra("title");
        setTitleView(TextUtils.isEmpty(title) ? "图集" : title);

        vp_album = (ViewPager) findViewById(R.id.vp_album);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_content = (TextView) findViewById(R.id.tv_content);
        vp_album.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based; on the third of five pages the counter reads 3/5.
                tv_num.setText((position + 1) + "/" + images.length);
            }
        });
        getDetail(getIntent().getStringExtra("id"));
    }

    private void getDetail(String id) {
        // With a stored cityId the request uses the overload that takes the id plus cityId twice;
        // otherwise the one-argument form is used. The work runs on the IO scheduler and the
        // result is delivered on the main thread, where the views are updated.
        String cityId = PreferenceUtil.getString(getContext(), "cityId");
        (TextUtils.isEmpty(cityId) ? HttpFactory.INSTANCE.getService(InformationApi.class).getNewsDetailData(id)
                : HttpFactory.INSTANCE.getService(InformationApi.class).getNewsDetailData(id, cityId, cityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewsDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(NewsDetailBean bean) {
                        // A response with no images keeps the current array, which is empty at
                        // first.
                        if (bean.images != null) {
                            images = bean.images;
                        }
                        if (!TextUtils.isEmpty(bean.content)) {
                            tv_content.setText(Html.fromHtml(bean.content));
                        }
                        // A new adapter opens on page 0 without a selection event, so the counter
                        // is set here: 4 images give 1/4 and none give 0/0.
                        tv_num.setText((images.length > 0 ? 1 : 0) + "/" + images.length);
                        // The adapter is attached only after images is assigned, so getCount reads
                        // the final length.
                        vp_album.setAdapter(new AlbumAdapter());
                    }
                });
    }

    private class AlbumAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // FIT_CENTER scales the whole picture to fit inside the page without cropping.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageUtil.getInstance().displayImage(getContext(), imageView, images[position], R.drawable.m_default_4b3);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the object works because instantiateItem returned the ImageView itself.
            container.removeView((View) object);
        }
    }
}
