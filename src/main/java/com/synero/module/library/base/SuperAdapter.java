/*
 * A ListView adapter with a single row layout. getView reuses convertView when it is given,
 * inflates itemLayout otherwise, and then calls setData for that row. getViewFromHolder caches
 * findViewById results in a SparseArray stored as the row's tag, so repeated binds skip the view
 * lookups.
 */
package com.synero.module.library.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * BaseAdapter over a list with one row layout. Subclasses fill a row in setData and look its
 * views up through getViewFromHolder, which caches them on the row.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;
    private final int itemLayout;

    public SuperAdapter(Context context, List<T> list, int itemLayout) {
        this.context = context;
        this.list = list;
        this.itemLayout = itemLayout;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem would still fail on it, but is not called when the
        // count is 0.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        setData(position, convertView, getItem(position));
        return convertView;
    }

    protected abstract void setData(int position, View itemView, T item);

    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromHolder(View root, int id) {
        // The row's tag holds the cache. Any other object stored as the root's tag makes this cast
        // throw ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) root.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            root.setTag(holder);
        }
        View view = holder.get(id);
        // A lookup that finds nothing stores null, so an id absent from the row is searched again
        // on every call.
        if (view == null) {
            view = root.findViewById(id);
            holder.put(id, view);
        }
        return (V) view;
    }

    /**
     * Null shows as an empty text.
     */
    protected void setText(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }
}
