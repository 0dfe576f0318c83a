// Stand-in for BigImageViewPager (cc.shinichi.library.view.ImagePreviewActivity): a plain full-screen viewer built in
// code: a ViewPager of Glide-loaded images starting at ImagePreview's index, a "n/total" indicator, an optional
// close button, and a download button that saves the current image under the app's Pictures/<folderName>.
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import cc.shinichi.library.ImagePreview;

public class ImagePreviewActivity extends Activity {

    private List<String> imageList;
    private int currentItem;
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePreview preview = ImagePreview.getInstance();
        imageList = preview.getImageList();
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }
        currentItem = Math.min(Math.max(preview.getIndex(), 0), imageList.size() - 1);
        int density = (int) getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a plain ImageView scaled to fit, so there is no pinch or double-tap
                // zoom, unlike the library's viewer, which zooms into large images.
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (preview.isEnableClickClose()) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                if (preview.getErrorPlaceHolder() != 0) {
                    Glide.with(ImagePreviewActivity.this).load(imageList.get(position))
                            .error(preview.getErrorPlaceHolder()).into(imageView);
                } else {
                    Glide.with(ImagePreviewActivity.this).load(imageList.get(position)).into(imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                updateIndicator();
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tvIndicator = new TextView(this);
        tvIndicator.setTextColor(Color.WHITE);
        tvIndicator.setPadding(10 * density, 4 * density, 10 * density, 4 * density);
        if (preview.getIndicatorShapeResId() != 0) {
            tvIndicator.setBackgroundResource(preview.getIndicatorShapeResId());
        }
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorParams.topMargin = 30 * density;
        root.addView(tvIndicator, indicatorParams);

        if (preview.isShowCloseButton()) {
            ImageView close = new ImageView(this);
            if (preview.getCloseIconResId() != 0) {
                close.setImageResource(preview.getCloseIconResId());
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(40 * density, 40 * density,
                    Gravity.BOTTOM | Gravity.START);
            closeParams.setMargins(20 * density, 0, 0, 30 * density);
            root.addView(close, closeParams);
        }

        ImageView download = new ImageView(this);
        if (preview.getDownIconResId() != 0) {
            download.setImageResource(preview.getDownIconResId());
        }
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrent(preview.getFolderName());
            }
        });
        FrameLayout.LayoutParams downParams = new FrameLayout.LayoutParams(40 * density, 40 * density,
                Gravity.BOTTOM | Gravity.END);
        downParams.setMargins(0, 0, 20 * density, 30 * density);
        root.addView(download, downParams);

        setContentView(root);
        viewPager.setCurrentItem(currentItem, false);
        updateIndicator();
    }

    private void updateIndicator() {
        tvIndicator.setText((currentItem + 1) + "/" + imageList.size());
        tvIndicator.setVisibility(imageList.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void saveCurrent(final String folderName) {
        final String url = imageList.get(currentItem);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File source = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                    File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            folderName == null ? "" : folderName);
                    dir.mkdirs();
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    int q = name.indexOf('?');
                    if (q >= 0) {
                        name = name.substring(0, q);
                    }
                    if (name.isEmpty()) {
                        name = System.currentTimeMillis() + ".jpg";
                    }
                    File target = new File(dir, name);
                    InputStream in = new FileInputStream(source);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    message = "成功保存到 " + target.getAbsolutePath();
                } catch (Exception e) {
                    message = "保存失败";
                }
                final String text = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
