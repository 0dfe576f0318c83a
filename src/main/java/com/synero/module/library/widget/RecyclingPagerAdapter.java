/*
 * Keeps the page views the pager destroys in a private per-type scrap pool, and passes one back to
 * getView as convertView when a page is created, so a subclass can rebind it instead of inflating
 * a new one. instantiateItem and destroyItem are final and send every page through that pool. The
 * object handed to the pager as the page key is the view itself.
 */
package com.synero.module.library.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * PagerAdapter that hands pages removed from the pager back to getView for reuse, like a list
 * adapter. Subclasses implement getCount and getView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    static final int IGNORE_ITEM_VIEW_TYPE = -1;

    private final RecycleBin recycleBin = new RecycleBin();

    /**
     * getViewTypeCount is called from this constructor, before any subclass fields are set, so an
     * override must not depend on them. The count stays fixed after this.
     */
    public RecyclingPagerAdapter() {
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View view = null;
        // Pages of type IGNORE_ITEM_VIEW_TYPE never get a recycled view, and destroyItem never
        // scraps them.
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            view = recycleBin.getScrapView(position, viewType);
        }
        view = getView(position, view, container);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is recomputed from the position, so getItemViewType must give the same type for
        // a position between instantiateItem and destroyItem.
        int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * Scrapped views per view type.
     */
    private static class RecycleBin {
        private ArrayList<View>[] scrapViews;
        private int viewTypeCount;

        @SuppressWarnings("unchecked")
        void setViewTypeCount(int count) {
            ArrayList<View>[] lists = new ArrayList[count];
            for (int i = 0; i < count; i++) {
                lists[i] = new ArrayList<>();
            }
            viewTypeCount = count;
            scrapViews = lists;
        }

        /**
         * Prefers the scrap last used at the same position, searching from the newest, so a page
         * coming back gets its own view again; otherwise it takes the newest scrap. Example: if
         * the pool holds views tagged 3 and then 5, a request for 3 returns the first, and a
         * request for 4 returns the tag-5 view. An unknown type or an empty pool gives null.
         */
        View getScrapView(int position, int viewType) {
            if (viewType < 0 || viewType >= viewTypeCount) {
                return null;
            }
            ArrayList<View> scraps = scrapViews[viewType];
            int size = scraps.size();
            if (size == 0) {
                return null;
            }
            for (int i = size - 1; i >= 0; i--) {
                View view = scraps.get(i);
                if (view.getTag(com.synero.module.library.R.id.pager_position) instanceof Integer
                        && (Integer) view.getTag(com.synero.module.library.R.id.pager_position) == position) {
                    scraps.remove(i);
                    return view;
                }
            }
            return scraps.remove(size - 1);
        }

        void addScrapView(View scrap, int position, int viewType) {
            if (viewType < 0 || viewType >= viewTypeCount) {
                return;
            }
            // The position tag, overwritten each time the view is scrapped, is what getScrapView
            // matches on.
            scrap.setTag(com.synero.module.library.R.id.pager_position, position);
            scrapViews[viewType].add(scrap);
        }
    }
}
