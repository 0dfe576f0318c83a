/*
 * Maps adapter positions onto a list held by reference. When the list is empty and an empty view
 * is set, a single VIEW_TYPE_EMPTY row is shown. Otherwise positions 0 to size()-1 are data rows,
 * and when a footer layout is set, position size() is the footer. getItemViewType picks the type;
 * onCreateViewHolder inflates the matching layout and builds data holders by reflection.
 * onBindViewHolder wires the click listeners and passes the item to the EfficientViewHolder.
 * Changes the caller makes to the list appear only after a notify call.
 */
package com.synero.module.library.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * RecyclerView adapter over a list whose rows are EfficientViewHolders, with an optional empty
 * view (shown instead of the rows while the list is empty) and an optional footer after the last
 * row. Multi-type subclasses override getMItemViewType, getMLayoutResId and getViewHolderClass.
 */
public class LoadMoreRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements EfficientAdapter<T> {
    /**
     * These two types are reserved, so view types from getMItemViewType must differ from both.
     */
    public static final int VIEW_TYPE_EMPTY = -1001;
    public static final int VIEW_TYPE_FOOT = -1002;

    /**
     * The caller's list is kept as given, not copied, and may be null. size() treats null as 0.
     */
    private final List<T> mObjects;
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;

    /**
     * The empty view comes either from a layout resource or from a ready View. Each setter clears
     * the other, so at most one of them is set.
     */
    private int emptyLayoutRes;
    private View emptyView;
    private int footLayoutRes;

    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public LoadMoreRecycleAdapter(List<T> objects) {
        mObjects = objects;
    }

    public LoadMoreRecycleAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        this(objects);
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
    }

    public void setEmptyView(int layoutRes) {
        emptyLayoutRes = layoutRes;
        emptyView = null;
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        emptyLayoutRes = 0;
        notifyDataSetChanged();
    }

    public void removeEmptyView() {
        emptyLayoutRes = 0;
        emptyView = null;
        notifyDataSetChanged();
    }

    public void setFootView(int layoutRes) {
        footLayoutRes = layoutRes;
        notifyDataSetChanged();
    }

    public void removeFootView() {
        footLayoutRes = 0;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        // An empty view is shown only while there are no data rows. Example: empty view set and 0
        // items gives count 1; 3 items give the normal rows.
        return (emptyLayoutRes != 0 || emptyView != null) && size() == 0;
    }

    private boolean hasFoot() {
        return footLayoutRes != 0;
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            return 1;
        }
        // Example: 3 items with a footer give count 4, and position 3 is the footer. With 0 items
        // and no empty view, a footer alone gives count 1.
        return size() + (hasFoot() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        // position == size() is the footer position; only the footer can be there, since data rows
        // end at size()-1.
        if (hasFoot() && position == size()) {
            return VIEW_TYPE_FOOT;
        }
        return getMItemViewType(position);
    }

    /**
     * View type of a data row.
     */
    public int getMItemViewType(int position) {
        // Every data row gets type 0 unless a subclass overrides this.
        return 0;
    }

    public int getLayoutResId(int viewType) {
        return getMLayoutResId(viewType);
    }

    /**
     * Layout of a data row of this view type.
     */
    protected int getMLayoutResId(int viewType) {
        return mLayoutResId;
    }

    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_EMPTY) {
            // A supplied View is reused across creations. A view can have only one parent, so it
            // is first removed from any earlier one.
            View view = emptyView != null ? emptyView : inflater.inflate(emptyLayoutRes, parent, false);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new PlainViewHolder(view);
        }
        if (viewType == VIEW_TYPE_FOOT) {
            return new PlainViewHolder(inflater.inflate(footLayoutRes, parent, false));
        }
        View view = inflater.inflate(getLayoutResId(viewType), parent, false);
        Class<? extends EfficientViewHolder<? extends T>> holderClass = getViewHolderClass(viewType);
        try {
            // The holder class needs a constructor taking one View. setAccessible lets that
            // constructor be non-public. Any failure is rethrown as a RuntimeException that names
            // the class.
            Constructor<? extends EfficientViewHolder<? extends T>> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create view holder " + holderClass, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The empty and footer holders are not EfficientViewHolders, so they get no binding and no
        // listeners.
        if (!(holder instanceof EfficientViewHolder)) {
            return;
        }
        // get is called only for data rows here. In those rows position is below size(), so the
        // list index is in range.
        final T object = get(position);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so
                    // later insertions or removals still give the current item. NO_POSITION, which
                    // is -1, and positions at or past size(), such as a footer, are ignored.
                    int pos = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && pos >= 0 && pos < size()) {
                        mOnItemClickListener.onItemClick(LoadMoreRecycleAdapter.this, v, get(pos), pos);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (mOnItemLongClickListener != null && pos >= 0 && pos < size()) {
                        mOnItemLongClickListener.onLongItemClick(LoadMoreRecycleAdapter.this, v, get(pos), pos);
                        // The press counts as consumed only when a data row handled it. Otherwise
                        // false lets the view's default handling run.
                        return true;
                    }
                    return false;
                }
            });
        }
        ((EfficientViewHolder<T>) holder).onBindView(object, position);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public OnItemClickListener<T> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public OnItemLongClickListener<T> getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    @Override
    public T get(int position) {
        return mObjects.get(position);
    }

    @Override
    public int size() {
        // A null list counts as empty, which also makes showEmpty true when an empty view is set.
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public void removeAt(int position) {
        // Positions out of range are ignored, so removing from an empty or too-short list does
        // nothing.
        if (position < 0 || position >= size()) {
            return;
        }
        mObjects.remove(position);
        // When a removal leaves an empty list with an empty view set, the only row changes type,
        // e.g. one item removed gives count 1 to 1. A full refresh is used in that case instead of
        // notifyItemRemoved.
        if (showEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    /**
     * Holder of the empty view and the footer.
     */
    static class PlainViewHolder extends RecyclerView.ViewHolder {
        PlainViewHolder(View itemView) {
            super(itemView);
        }
    }
}
