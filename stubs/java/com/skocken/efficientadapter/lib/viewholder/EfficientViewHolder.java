// Stand-in for EfficientAdapter (com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder): an androidx
// RecyclerView.ViewHolder that caches view lookups and binds one object through updateView.
package com.skocken.efficientadapter.lib.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViewCache = new SparseArray<>();
    private T mObject;
    private int mLastBindPosition = -1;

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    /** Called by the adapter for each bind. */
    public void onBindView(T object, int position) {
        mObject = object;
        mLastBindPosition = position;
        updateView(getContext(), object);
    }

    protected abstract void updateView(Context context, T object);

    public T getObject() {
        return mObject;
    }

    /** The EfficientAdapter this holder is bound to (null while unbound). */
    @SuppressWarnings("unchecked")
    public EfficientAdapter<T> getAdapter() {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        return adapter instanceof EfficientAdapter ? (EfficientAdapter<T>) adapter : null;
    }

    public int getLastBindPosition() {
        return mLastBindPosition;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        View view = mViewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                mViewCache.put(id, view);
            }
        }
        return (V) view;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findViewByIdEfficient(viewId);
        view.setText(text);
    }
}
