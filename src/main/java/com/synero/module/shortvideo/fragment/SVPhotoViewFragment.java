/*
 * Displays one image, given by a URL passed in the arguments, with a progress bar until the image
 * loader reports it is ready. newInstance stores the URL under the "url" key. onCreate reads it
 * back before building the view, so initView can hand it to ImageUtil.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shortvideo.R;

public class SVPhotoViewFragment extends BaseFragment {
    private String url;

    /**
     * Stores the URL in the arguments bundle, where onCreate reads it back under the same key.
     */
    public static SVPhotoViewFragment newInstance(String url) {
        SVPhotoViewFragment fragment = new SVPhotoViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, url stays null and is passed on as null.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

        // Set before initView, which finds its views through getContentView.
        setContentView(R.layout.sv_album_photoview_item);
        initView();
    }

    private void initView() {
        ProgressBar prograss = getContentView().findViewById(R.id.progress);
        ImageView imageView = getContentView().findViewById(R.id.pv_show_photo);

        ImageUtil.getInstance().displayImage(getContext(), imageView, url, new ImageUtil.ReadyListener() {
            @Override
            public void onReady(int viewId, int imageId) {
                // The progress bar is hidden when the loader reports the image ready.
                prograss.setVisibility(View.GONE);
            }
        });
    }
}
