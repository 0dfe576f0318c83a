/*
 * Renders the activity home list from a list of ActivityEntity rows, where each row's type field
 * chooses both the view type and the holder: an ad banner, a line of current filters, two activity
 * cards side by side, or one card. Callers change the list through clear, add and removeAt and
 * must then notify the adapter themselves, since none of these methods notifies. Binding reads
 * only the entity fields that match the row type. Both card holders share ItemHolder.bind, which
 * hides a card whose item is null.
 */
package com.synero.module.saasactivity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;

import java.util.ArrayList;

/**
 * 活动首页列表。行类型即 ActivityEntity.type：0 广告，1 当前筛选，2 双列活动，3 单列活动
 */
public class ListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the reference handed to the constructor, so the caller and the adapter work on the
     * same list.
     */
    private ArrayList<ActivityEntity> list;

    public ListRecyclerAdapter(ArrayList<ActivityEntity> list) {
        this.list = list;
    }

    /**
     * None of the mutators below calls notify; ActivityMyFragment, for example, calls
     * notifyDataSetChanged after its adds.
     */
    public void clear() {
        list.clear();
    }

    public void add(ActivityEntity entity) {
        list.add(entity);
    }

    public void add(int index, ActivityEntity entity) {
        list.add(index, entity);
    }

    public ActivityEntity get(int position) {
        return list.get(position);
    }

    public void removeAt(int position) {
        list.remove(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's type unchanged; onCreateViewHolder turns it into a holder.
        return list.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only 0, 1 and 2 have their own case, so type 3 and any unknown value get the single-card
        // holder.
        switch (viewType) {
            case 0:
                return new AdHolder(inflater.inflate(R.layout.activity_list_ad_item, parent, false));
            case 1:
                return new ConditionHolder(inflater.inflate(R.layout.activity_list_condition_item, parent, false));
            case 2:
                return new DoubleHolder(inflater.inflate(R.layout.activity_list_double_item, parent, false));
            default:
                return new ItemHolder(inflater.inflate(R.layout.activity_list_single_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityEntity entity = list.get(position);
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).banner.setDatas(entity.ads);
        } else if (holder instanceof ConditionHolder) {
            // A type 1 row needs a non-null conditionEntity with non-null tags; SelectedTagsEntity
            // starts each tag as an empty TagEntity, and null or empty names are skipped by
            // append. For example, names "Open", null and "Talk" give "Open · Talk".
            SelectedTagsEntity tags = entity.conditionEntity;
            StringBuilder text = new StringBuilder();
            append(text, tags.getStateTag().getName());
            append(text, tags.getAreaTag().getName());
            append(text, tags.getTagTag().getName());
            ((ConditionHolder) holder).tvCondition.setText(text.toString());
        } else if (holder instanceof DoubleHolder) {
            ((DoubleHolder) holder).left.bind(entity.leftItemEntity);
            ((DoubleHolder) holder).right.bind(entity.rightItemEntity);
        } else if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(entity.leftItemEntity);
        }
    }

    /**
     * Adds the separator only before a non-empty part that follows another, so null or empty names
     * never cause a leading or doubled " · ".
     */
    private void append(StringBuilder text, String name) {
        if (name != null && name.length() > 0) {
            if (text.length() > 0) {
                text.append(" · ");
            }
            text.append(name);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        ADBannerWidget banner;

        AdHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.adBanner);
        }
    }

    static class ConditionHolder extends RecyclerView.ViewHolder {
        TextView tvCondition;

        ConditionHolder(View itemView) {
            super(itemView);
            tvCondition = itemView.findViewById(R.id.tv_condition);
        }
    }

    /**
     * Two cards in one row; item_left and item_right are wrapped in ItemHolder only to reuse its
     * bind, and the RecyclerView knows only the outer holder.
     */
    static class DoubleHolder extends RecyclerView.ViewHolder {
        ItemHolder left;
        ItemHolder right;

        DoubleHolder(View itemView) {
            super(itemView);
            left = new ItemHolder(itemView.findViewById(R.id.item_left));
            right = new ItemHolder(itemView.findViewById(R.id.item_right));
        }
    }

    /**
     * 一个活动：封面、标题、时间、状态；点击打开活动详情
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvTime;
        TextView tvState;

        ItemHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvState = itemView.findViewById(R.id.tv_state);
        }

        void bind(final ActivityItemEntity item) {
            // A null item keeps the card's space with INVISIBLE and clears the click listener, so
            // a recycled view cannot still open the activity it showed before.
            if (item == null) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
                return;
            }
            // Must be set again because a recycled holder may have been made invisible by an
            // earlier null bind.
            itemView.setVisibility(View.VISIBLE);
            tvTitle.setText(item.getTitle());
            // Joins start and end time with " ~ ", so start "A" and end "B" show as "A ~ B".
            tvTime.setText(item.getStart_time() + " ~ " + item.getEnd_time());
            tvState.setText(item.getState_name());
            ImageUtil.getInstance().displayImage(itemView.getContext(), ivCover, item.getCover(), R.drawable.m_default_4b3);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap passes the item's url and the clicked view's context to Dispatcher.
                    Dispatcher.dispatch(item.getUrl(), v.getContext());
                }
            });
        }
    }
}
