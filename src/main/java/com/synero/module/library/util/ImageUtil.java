package com.synero.module.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.library.app.Constant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageUtil {
    /**
     * Created eagerly at class load. The class holds no per-call state, so this one instance
     * serves every caller.
     */
    private static ImageUtil ourInstance = new ImageUtil();

    public static ImageUtil getInstance() {
        return ourInstance;
    }

    public interface PreLoadListener {
        void onReady(Bitmap bitmap);

        void onLoadFailed();
    }


    /**
     * A ColorMatrix with saturation 0 maps each pixel to its gray luminance. Set as the view's
     * color filter, it stays on the ImageView and so also grays any image loaded into it later.
     */
    public void setGrayImageView(ImageView imageview) {
        if (Constant.show_Image_Gray) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            imageview.setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }

    /**
     * Clears the color filter left by setGrayImageView. This happens only while the gray flag is
     * on.
     */
    public void setOrgImageView(ImageView imageview) {
        if (Constant.show_Image_Gray) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            imageview.setColorFilter(null);
        }
    }

    public void setGrayTabLayoutView(TabLayout tabView) {
        if (Constant.show_Image_Gray) {
            // The indicator and both the normal and selected tab text get the same gray, so the
            // selected tab is no longer marked by color.
            tabView.setSelectedTabIndicatorColor(Color.parseColor("#FF989898"));
            tabView.setTabTextColors(Color.parseColor("#FF989898"), Color.parseColor("#FF989898"));
        }
    }

    public void setGrayBackgroudView(View view) {
        if (Constant.show_Image_Gray) {
            view.setBackgroundColor(Color.parseColor("#FF989898"));
        }
    }

    public void setGrayTextView(TextView textView) {
        if (Constant.show_Image_Gray) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            // getCompoundDrawables returns four slots (left, top, right, bottom), and empty slots
            // are null, hence the null check.
            Drawable[] drawables = textView.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(filter);
                }
            }
            // Passes the filtered drawables back so the view shows them. setCompoundDrawables uses
            // each drawable's current bounds rather than resetting them.
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            textView.invalidate();
            try {
                Map<String, ColorStateList> colorMap = new HashMap();
                // The text color becomes a two-state list built by createColorStateList: #414141
                // when the view is checked and #979797 otherwise.
                colorMap.put("textcolor", createColorStateList("#414141", "#979797"));
                if (colorMap.get("textcolor") != null) {
                    textView.setTextColor(colorMap.get("textcolor"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the intrinsic width (the parameter named with) and height of a loaded image in
     * pixels.
     */
    public interface ReadyListener {
        void onReady(int with, int height);
    }

    /**
     * ColorStateList picks the first state set that matches, in order. The first entry requires
     * state_checked, and the second, the negated attribute, matches any view that is not checked.
     * So colors[0] applies when checked and colors[1] in every other case.
     */
    private static ColorStateList createColorStateList(String normal, String pressed) {

        int[] colors = new int[]{Color.parseColor(normal), Color.parseColor(pressed)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_checked};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public void displayImage(final Context context, ImageView imageview, String url, int errorImgId) {
        // Returning early avoids starting a Glide request tied to an Activity that is finishing.
        // If the context is not an Activity, the check is skipped.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // errorImgId serves both as the placeholder during loading and as the image shown when the
        // load fails.
        RequestOptions options = new RequestOptions().placeholder(errorImgId).diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImgId);
        // A null or empty url loads the error resource itself, so the view never keeps a stale
        // image.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(errorImgId).apply(options).into(imageview);
        } else {
            // A relative path is appended to the host with no separator added. For example,
            // "/img/a.png" becomes Api_Host + "/img/a.png", so the two must join into a valid URL.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = HostConstant.Api_Host + url;
            }
            // The suffix test runs on the lowercased string, so ".GIF" also matches. A URL such as
            // "a.gif?v=1" does not end in "gif" and is loaded as a static image.
            if (url.toLowerCase().endsWith("gif")) {
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .apply(options)
                        .addListener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean loadFirstResource) {

                                // Returning false lets Glide go on with its normal failure
                                // handling, which here shows the error resource.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean loadFirstResource) {
                                if (resource != null) {
                                    // LOOP_FOREVER overrides the loop count stored in the GIF
                                    // file, so the animation repeats without end. Returning false
                                    // below still lets Glide set the drawable on the view.
                                    resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                }
                                return false;
                            }
                        })
                        .into(imageview);

            } else {
                Glide.with(context).load(url).apply(options).into(imageview);
            }
        }
    }

    /**
     * Unlike the errorImgId variant, this one has no placeholder or error image. A null or empty
     * url starts no request, so the view keeps whatever it showed before. Any exception thrown
     * while starting the load is caught and ignored.
     */
    public void displayImage(final Context context, final ImageView imageview, final String url) {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (!TextUtils.isEmpty(url)) {
                // url is final here, so the prefixed address is built in a separate local.
                String imgUrl = url;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    imgUrl = HostConstant.Api_Host + url;
                }
                if (imgUrl.toLowerCase().endsWith("gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(imgUrl)
                            .apply(options)
                            .addListener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean loadFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean loadFirstResource) {
                                    if (resource != null) {
                                        resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                    }
                                    return false;
                                }
                            })
                            .into(imageview);

                } else {
                    Glide.with(context).load(imgUrl).apply(options).into(imageview);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same loading rules as the three-argument variant, plus a callback with the image's size once
     * it is ready.
     */
    public void displayImage(final Context context, final ImageView imageview, final String url, final ReadyListener readyListener) {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (!TextUtils.isEmpty(url)) {
                String imgUrl = url;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    imgUrl = HostConstant.Api_Host + url;
                }
                if (imgUrl.toLowerCase().endsWith("gif")) {
                    Glide.with(context)
                            .asGif()
                            .load(imgUrl)
                            .apply(options)
                            .addListener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean loadFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean loadFirstResource) {
                                    // The size is reported only when the context is an Activity
                                    // that is not finishing, so a non-Activity context never gets
                                    // the callback.
                                    if (context instanceof Activity) {
                                        if (!((Activity) context).isFinishing()) {
                                            // The height > 0 check skips drawables without an
                                            // intrinsic size, which report -1. It also means a
                                            // receiver computing width / height never divides by
                                            // zero.
                                            if (readyListener != null && resource != null && resource.getIntrinsicHeight() > 0) {
                                                readyListener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                            }
                                        }
                                    }
                                    if (resource != null) {
                                        resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                    }
                                    return false;
                                }
                            })
                            .into(imageview);
                } else {
                    // The static-image branch reports the size the same way, but without setting a
                    // loop count.
                    Glide.with(context).load(imgUrl).apply(options).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean loadFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean loadFirstResource) {
                            if (context instanceof Activity) {
                                if (!((Activity) context).isFinishing()) {
                                    if (readyListener != null && resource != null && resource.getIntrinsicHeight() > 0) {
                                        readyListener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                    }
                                }
                            }
                            return false;
                        }
                    }).into(imageview);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Loads a local file with no placeholder or error image.
     */
    public void displayImage(final Context context, ImageView imageview, File file) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(file).apply(options).into(imageview);
    }

    /**
     * Loads a drawable resource by id. Despite the parameter name, this is the image that gets
     * shown.
     */
    public void displayImage(final Context context, ImageView imageview, int errorImgId) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(errorImgId).apply(options).into(imageview);
    }

    /**
     * 图片圆形显示
     *
     * @param context
     * @param imageview
     * @param url
     * @param errorImgId
     */
    public void displayCircleImage(final Context context, final ImageView imageview, String url, int errorImgId) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // CircleCrop center-crops the image to a circle. The url is passed to Glide unchanged,
        // with no host prefix or GIF branch.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(errorImgId).diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImgId);
        Glide.with(context).load(url).apply(options).into(imageview);
    }

    public void displayBlurImage(final Context context, final ImageView imageview, String url, int errorImgId) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // The transformation downsamples the image by a factor of 3 before blurring it with radius
        // 25. This makes the blur stronger and cheaper than blurring at full size.
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(25, 3)).placeholder(errorImgId).diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImgId);
        Glide.with(context).load(url).apply(options).into(imageview);
    }

    /**
     * 图片圆形显示
     *
     * @param context
     * @param imageview
     * @param url
     * @param errorImgId
     * @param readyListener
     */
    public void displayCircleImage(final Context context, final ImageView imageview, String url, int errorImgId, final ReadyListener readyListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // The circle crop goes into the same options used for the GIF, static and empty-url
        // branches below. As a result, the placeholder, error and loaded images are all drawn as
        // circles.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).placeholder(errorImgId).diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImgId);
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = HostConstant.Api_Host + url;
            }
            if (url.toLowerCase().endsWith("gif")) {
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .apply(options)
                        .addListener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean loadFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean loadFirstResource) {
                                // Like the other listener variants, this reports the size only for
                                // a live Activity and a positive intrinsic height. For a GIF it
                                // reports the frame size.
                                if (context instanceof Activity) {
                                    if (!((Activity) context).isFinishing()) {
                                        if (readyListener != null && resource != null && resource.getIntrinsicHeight() > 0) {
                                            readyListener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                        }
                                    }
                                }
                                if (resource != null) {
                                    resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                }
                                return false;
                            }
                        })
                        .into(imageview);
            } else {
                Glide.with(context).load(url).apply(options).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean loadFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean loadFirstResource) {
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing()) {
                                if (readyListener != null && resource != null && resource.getIntrinsicHeight() > 0) {
                                    readyListener.onReady(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                }
                            }
                        }
                        return false;
                    }
                }).into(imageview);
            }
        } else {
            // With no url, the error resource is shown through the same circle-cropped options.
            Glide.with(context).load(errorImgId).apply(options).into(imageview);
        }
    }

    /**
     * 图片圆形边框显示
     *
     * @param context
     * @param imageView
     * @param url
     * @param borderWidth
     * @param color
     * @param errorImgId
     */
    public void displayCircleWithFrameImage(final Context context, ImageView imageView, String url, int borderWidth, int color, int errorImgId) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // No diskCacheStrategy is set here, so Glide's default caching applies. The url is used as
        // given, with no host prefix.
        RequestOptions options = RequestOptions.bitmapTransform(new GlideCircleWithFrameTransform(borderWidth, color)).placeholder(errorImgId).error(errorImgId);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 图片圆角显示
     *
     * @param context
     * @param imageview
     * @param url
     * @param radius
     * @param errorImgId
     */
    public void displayRoundImage(final Context context, final ImageView imageview, String url, int radius, int errorImgId) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // RoundedCorners takes its radius in pixels. The url is used as given, with no host
        // prefix.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius)).placeholder(errorImgId).diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImgId);
        Glide.with(context).load(url).apply(options).into(imageview);
    }

    /**
     * Same as the variant above, with the corner radius fixed at 20 pixels.
     */
    public void displayRoundImage(final Context context, final ImageView imageview, String url, int errorImgId) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(errorImgId).diskCacheStrategy(DiskCacheStrategy.ALL).error(errorImgId);
        Glide.with(context).load(url).apply(options).into(imageview);
    }

}
