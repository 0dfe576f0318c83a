// Stand-in for EfficientAdapter (com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter): an androidx
// RecyclerView.Adapter over a list; it inflates getLayoutResId(viewType), builds the holder of
// getViewHolderClass(viewType) through its (View) constructor, binds get(position), and reports item clicks.
package com.skocken.efficientadapter.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.List;

public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder<T>>
        implements EfficientAdapter<T> {

    private final List<T> mObjects;
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public EfficientRecyclerAdapter(List<T> objects) {
        mObjects = objects;
    }

    public EfficientRecyclerAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass,
                                    List<T> objects) {
        this(objects);
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
    }

    public int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    @NonNull
    @Override
    public EfficientViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = generateView(parent, viewType);
        final EfficientViewHolder<T> holder = generateViewHolder(view, viewType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(EfficientRecyclerAdapter.this, v, holder.getObject(),
                            holder.getLastBindPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener == null) {
                    return false;
                }
                mOnItemLongClickListener.onLongItemClick(EfficientRecyclerAdapter.this, v, holder.getObject(),
                        holder.getLastBindPosition());
                return true;
            }
        });
        return holder;
    }

    protected View generateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
    }

    @SuppressWarnings("unchecked")
    protected EfficientViewHolder<T> generateViewHolder(View view, int viewType) {
        Class<? extends EfficientViewHolder<? extends T>> holderClass = getViewHolderClass(viewType);
        if (holderClass == null) {
            throw new IllegalStateException("No view holder class for view type " + viewType);
        }
        try {
            Constructor<? extends EfficientViewHolder<? extends T>> constructor =
                    holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (EfficientViewHolder<T>) constructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + holderClass.getName() + " with a (View) constructor", e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull EfficientViewHolder<T> holder, int position) {
        holder.onBindView(get(position), position);
    }

    @Override
    public int getItemCount() {
        return size();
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
        return mObjects.size();
    }

    public boolean isEmpty() {
        return mObjects.isEmpty();
    }

    public List<T> getObjects() {
        return mObjects;
    }

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(mObjects.size() - 1);
    }

    public void add(int position, T object) {
        mObjects.add(position, object);
        notifyItemInserted(position);
    }

    public void addAll(Collection<? extends T> objects) {
        int start = mObjects.size();
        mObjects.addAll(objects);
        notifyItemRangeInserted(start, objects.size());
    }

    @Override
    public void removeAt(int position) {
        mObjects.remove(position);
        notifyItemRemoved(position);
    }

    public int remove(T object) {
        int position = mObjects.indexOf(object);
        if (position >= 0) {
            removeAt(position);
        }
        return position;
    }

    public void clear() {
        int count = mObjects.size();
        mObjects.clear();
        notifyItemRangeRemoved(0, count);
    }
}
