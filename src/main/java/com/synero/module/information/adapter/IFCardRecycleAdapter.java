/*
 * Supplies layouts and view holder classes for an information-flow card list built on
 * LoadMoreRecycleAdapter. Each card's view type is its show_type string parsed as an integer.
 * getMLayoutResId maps that type to a layout, and getViewHolderClass maps it to a holder class.
 * The layout also depends on the global Constant.Style_Information_Flow: style 3 picks style-3
 * layouts for most types, while every style uses the same holder classes. As a result, those
 * holders bind both the style-2 and the style-3 layouts.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SNoticeViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SSoftAdViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SWidthViewHolder;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

public class IFCardRecycleAdapter extends LoadMoreRecycleAdapter<CardInfoBean> {

    /**
     * Empty unless given to the two-argument constructor. It is public so that outside code can
     * read it.
     */
    public String tagString = "";
    public  IFCardRecycleAdapter(List<CardInfoBean> data) {
        super(data);
    }
    public  IFCardRecycleAdapter(String tagStr, List<CardInfoBean> data) {
        super(data);
        tagString = tagStr;
    }

    @Override
    public int getMItemViewType(int position) {
        try {
            // Example: show_type "4" gives 4, which is VIEW_TYPE_BIG. A null, non-numeric or
            // out-of-range show_type, or an exception from get, is caught and gives 0. Type 0,
            // like any value outside 1 to 7, falls to the default branches, which pick the
            // VIEW_TYPE_1 layout and holder.
            return Integer.parseInt(get(position).show_type);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * These values must match the parsed show_type numbers. VIEW_TYPE_3 is 2 and VIEW_TYPE_WIDTH
     * is 3, so the names do not follow the numbers.
     */
    public final static int VIEW_TYPE_1 = 1;
    public final static int VIEW_TYPE_3 = 2;
    public final static int VIEW_TYPE_WIDTH =3;
    public final static int VIEW_TYPE_BIG =4;
    public final static int VIEW_TYPE_PLAYER =5;
    public final static int VIEW_TYPE_SOFT_AD =6;
    public final static int VIEW_TYPE_NOTICE = 7;

    @Override
    protected int getMLayoutResId(int viewType) {
        // Styles 1 and 2 and any other value except 3 return the same style-2 layouts; only style
        // 3 picks different ones.
        switch (Constant.Style_Information_Flow){
            case 1:{
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_2_1_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_2_width_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_2_3_item;
                    case VIEW_TYPE_NOTICE:
                        return R.layout.if_style_2_notice_item;
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_2_soft_ad_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_2_big_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_2_player_item;
                    default:
                        return R.layout.if_style_2_1_item;
                }
            }
            case 2:{
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_2_1_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_2_width_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_2_3_item;
                    case VIEW_TYPE_NOTICE:
                        return R.layout.if_style_2_notice_item;
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_2_soft_ad_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_2_big_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_2_player_item;
                    default:
                        return R.layout.if_style_2_1_item;
                }
            }
            case 3:{
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_3_1_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_3_width_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_3_3_item;
                    // Even in style 3, notice cards keep the style-2 notice layout.
                    case VIEW_TYPE_NOTICE:
                        return R.layout.if_style_2_notice_item;
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_3_soft_ad_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_3_big_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_3_player_item;
                    default:
                        return R.layout.if_style_3_1_item;
                }
            }
            // Every switch ends with a default, so an unknown style or type still gets a layout
            // and never reaches the end of the method.
            default:{
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_2_1_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_2_width_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_2_3_item;
                    case VIEW_TYPE_NOTICE:
                        return R.layout.if_style_2_notice_item;
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_2_soft_ad_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_2_big_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_2_player_item;
                    default:
                        return R.layout.if_style_2_1_item;
                }
            }
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<CardInfoBean>> getViewHolderClass(int viewType) {
        // The holder class depends only on the view type, because every style branch returns the
        // same classes.
        switch (Constant.Style_Information_Flow){
            case 1:{
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return IFCardShowStyle2S1ViewHolder.class;
                    case VIEW_TYPE_WIDTH:
                        return IFCardShowStyle2SWidthViewHolder.class;
                    case VIEW_TYPE_3:
                        return IFCardShowStyle2S3ViewHolder.class;
                    case VIEW_TYPE_NOTICE:
                        return IFCardShowStyle2SNoticeViewHolder.class;
                    case VIEW_TYPE_SOFT_AD:
                        return IFCardShowStyle2SSoftAdViewHolder.class;
                    case VIEW_TYPE_BIG:
                        return IFCardShowStyle2SBigViewHolder.class;
                    case VIEW_TYPE_PLAYER:
                        return IFCardShowStyle2SPlayerViewHolder.class;
                    default:
                        return IFCardShowStyle2S1ViewHolder.class;
                }
            }
            case 2:{
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return IFCardShowStyle2S1ViewHolder.class;
                    case VIEW_TYPE_WIDTH:
                        return IFCardShowStyle2SWidthViewHolder.class;
                    case VIEW_TYPE_3:
                        return IFCardShowStyle2S3ViewHolder.class;
                    case VIEW_TYPE_NOTICE:
                        return IFCardShowStyle2SNoticeViewHolder.class;
                    case VIEW_TYPE_SOFT_AD:
                        return IFCardShowStyle2SSoftAdViewHolder.class;
                    case VIEW_TYPE_BIG:
                        return IFCardShowStyle2SBigViewHolder.class;
                    case VIEW_TYPE_PLAYER:
                        return IFCardShowStyle2SPlayerViewHolder.class;
                    default:
                        return IFCardShowStyle2S1ViewHolder.class;
                }
            }
            // Style 3 shares its branch with the default, so it gets the same holders as styles 1
            // and 2 while getMLayoutResId gives it style-3 layouts.
            case 3:
            default:{
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return IFCardShowStyle2S1ViewHolder.class;
                    case VIEW_TYPE_WIDTH:
                        return IFCardShowStyle2SWidthViewHolder.class;
                    case VIEW_TYPE_3:
                        return IFCardShowStyle2S3ViewHolder.class;
                    case VIEW_TYPE_NOTICE:
                        return IFCardShowStyle2SNoticeViewHolder.class;
                    case VIEW_TYPE_SOFT_AD:
                        return IFCardShowStyle2SSoftAdViewHolder.class;
                    case VIEW_TYPE_BIG:
                        return IFCardShowStyle2SBigViewHolder.class;
                    case VIEW_TYPE_PLAYER:
                        return IFCardShowStyle2SPlayerViewHolder.class;
                    default:
                        return IFCardShowStyle2S1ViewHolder.class;
                }
            }
        }
    }

}
