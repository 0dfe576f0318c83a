/*
 * Shows a swipeable pager of images from a URL array, opening on a chosen page, and reports the
 * page on screen to the host. newInstance stores the URLs and start index as arguments. onAttach
 * picks up the listener from the host context, and onCreateView reads the arguments and builds a
 * ViewPager with one zoomable BigImageView per URL. notifyPage runs for the start page and again
 * on every page change.
 */
package com.synero.module.imageviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;

/**
 * Swipes through the pictures; each can be zoomed with two fingers. The host activity hears of
 * the shown page through PageSelectedListener.
 */
public class ImageviewerViewFragment extends Fragment {
    /**
     * Set to an empty array in onCreateView when the argument is missing, so getCount and
     * notifyPage never meet null.
     */
    private String[] urls;
    private int index;
    private PageSelectedListener pageSelectedListener;

    /**
     * The values travel as fragment arguments rather than fields, so the system can restore them
     * when it re-creates the fragment.
     */
    public static ImageviewerViewFragment newInstance(String[] urls, int index) {
        ImageviewerViewFragment fragment = new ImageviewerViewFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("urls", urls);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is taken only when the host implements PageSelectedListener; otherwise it
        // stays null and notifyPage does nothing.
        if (context instanceof PageSelectedListener) {
            pageSelectedListener = (PageSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            urls = getArguments().getStringArray("urls");
            index = getArguments().getInt("index", 0);
        }
        if (urls == null) {
            urls = new String[0];
        }
        ViewPager viewPager = new ViewPager(inflater.getContext());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the page key, so an identity
                // check is all the pager needs.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                BigImageView imageView = new BigImageView(container.getContext());
                imageView.showImage(Uri.parse(urls[position]));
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
                notifyPage(position);
            }
        });
        // When index is 0 the pager is already on that page and raises no selection event, so the
        // direct notifyPage call is what tells the host about the first page.
        viewPager.setCurrentItem(index, false);
        notifyPage(index);
        return viewPager;
    }

    private void notifyPage(int position) {
        // The range check skips a start index outside 0..urls.length-1; for example, index 5 with
        // 3 URLs sends nothing from here.
        if (pageSelectedListener != null && position >= 0 && position < urls.length) {
            pageSelectedListener.onPageSelected(position, urls[position]);
        }
    }

    /**
     * Implemented by the host activity, which receives the zero-based position and the URL of the
     * page now shown.
     */
    public interface PageSelectedListener {
        void onPageSelected(int index, String url);
    }
}
