// Stand-in for EfficientAdapter (com.skocken.efficientadapter.lib.adapter.EfficientAdapter): the adapter contract
// with its item click / long-click listeners, on androidx.
package com.skocken.efficientadapter.lib.adapter;

import android.view.View;

public interface EfficientAdapter<T> {

    void setOnItemClickListener(OnItemClickListener<T> listener);

    OnItemClickListener<T> getOnItemClickListener();

    void setOnItemLongClickListener(OnItemLongClickListener<T> listener);

    OnItemLongClickListener<T> getOnItemLongClickListener();

    T get(int position);

    int size();

    void removeAt(int position);

    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }

    interface OnItemLongClickListener<T> {
        void onLongItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }
}
