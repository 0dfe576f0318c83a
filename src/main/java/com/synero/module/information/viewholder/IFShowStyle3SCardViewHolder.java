/*
 * Binds a style-3 card: a title, an optional "more" link, and a vertical nested list of the card's
 * items. The list uses a plain LoadMoreRecycleAdapter whose rows are built from if_style_3_1_item
 * by IFCardShowStyle3SNewsItemViewHolder. Tapping the more link or a row hands its url or dispatch
 * string to Dispatcher.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.R;

import com.synero.module.information.model.CardBean;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.Util;

import java.util.ArrayList;

/**
 * 样式3的卡片，内容为资讯条目
 */
public class IFShowStyle3SCardViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle3SCardViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, NewsAndCardBean itemData) {
        TextView tv_card_title = (TextView) findViewByIdEfficient(R.id.tv_card_title);
        TextView tv_card_more = (TextView) findViewByIdEfficient(R.id.tv_card_more);
        RecyclerView rey_card = (RecyclerView) findViewByIdEfficient(R.id.rey_card);

        final CardBean card = itemData.cardBean;
        // A null item list is replaced on the card itself, so the adapter below always gets a
        // list.
        if (card.getItems() == null) {
            card.setItems(new ArrayList<CardInfoBean>());
        }
        tv_card_title.setText(card.getTitle());
        // The more link shows only for a non-empty url. Setting it GONE otherwise keeps a recycled
        // row from showing an earlier card's link.
        if (!TextUtils.isEmpty(card.getUrl())) {
            tv_card_more.setVisibility(View.VISIBLE);
            tv_card_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dispatcher.dispatch(card.getUrl(), context);
                }
            });
        } else {
            tv_card_more.setVisibility(View.GONE);
        }

        // Each bind sets a new manager and adapter. No empty view or footer is set on the adapter,
        // so a card with no items shows zero rows.
        rey_card.setLayoutManager(new LinearLayoutManager(context));
        // The adapter creates IFCardShowStyle3SNewsItemViewHolder by reflection through a
        // constructor that takes one View, so that class must keep such a constructor.
        LoadMoreRecycleAdapter<CardInfoBean> adapter = new LoadMoreRecycleAdapter<CardInfoBean>(R.layout.if_style_3_1_item,
                IFCardShowStyle3SNewsItemViewHolder.class, card.getItems());
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CardInfoBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CardInfoBean> adapter, View view, CardInfoBean item, int position) {
                // Taps too close to the previous one are ignored, and so are null items.
                if (!Util.isFastDoubleClick() && item != null) {
                    Dispatcher.dispatch(item.dispatch, context);
                }
            }
        });
        rey_card.setAdapter(adapter);
    }
}
