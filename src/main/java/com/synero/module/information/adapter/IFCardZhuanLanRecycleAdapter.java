/*
 * Chooses the row layout and view holder for the items inside one card, through the three hooks of
 * LoadMoreRecycleAdapter. getMItemViewType works out a code from the size of beanList and from its
 * first two items, not from the position, so every row of one adapter gets the same code.
 * getViewHolderClass maps that code to a holder class. getMLayoutResId maps it to a layout, with a
 * further split on the global Constant.Style_Information_Flow. Both lookups send an unlisted code
 * to the single-item holder and layout, so a new code needs a case in each.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.information.viewholder.IFCardShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SWidthViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLan16b9ItemViewHolder;
import com.synero.module.information.viewholder.IFCardShowStyle2SZhuanLanItemViewHolder;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * Adapter for the items of a column (zhuanlan) card.
 */
public class IFCardZhuanLanRecycleAdapter extends LoadMoreRecycleAdapter<CardInfoBean> {

    /**
     * Codes 1 to 5 equal the show_type values parsed for a lone card, so a show_type of "2" yields
     * VIEW_TYPE_3 and "3" yields VIEW_TYPE_WIDTH.
     */
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_3 = 2;
    public static final int VIEW_TYPE_WIDTH = 3;
    public static final int VIEW_TYPE_BIG = 4;
    public static final int VIEW_TYPE_PLAYER = 5;
    /**
     * The multi-item codes sit well above 1–5, so a parsed show_type in that range never collides
     * with them.
     */
    public static final int List_Size_S2_More = 202;
    public static final int List_Size_S2_More_16b9 = 203;

    /**
     * The list reference given to the constructor; getMItemViewType reads its size and items 0 and
     * 1 to choose the code.
     */
    public List<CardInfoBean> beanList;
    public String tagString = "";

    public IFCardZhuanLanRecycleAdapter(List<CardInfoBean> beanList) {
        super(beanList);
        this.beanList = beanList;
    }

    /**
     * Also stores channel_id in tagString; the one-argument constructor leaves tagString at its
     * initial value.
     */
    public IFCardZhuanLanRecycleAdapter(String channel_id, List<CardInfoBean> list) {
        super(list);
        this.beanList = list;
        this.tagString = channel_id;
    }


    @Override
    public int getMItemViewType(int position) {
        // A single card uses its own show type; several cards use the column layout picked by the second item
        if(beanList.size()==1){
            // The parsed value is returned as is: "4" gives VIEW_TYPE_BIG, while "7" is also
            // returned and later falls to the default branches. A null or non-numeric show_type,
            // or a null first item, throws and is caught to give VIEW_TYPE_1.
            try {
                return Integer.parseInt(beanList.get(0).show_type);
            }catch (Exception e){
                return VIEW_TYPE_1;
            }
        }else if(beanList.size()>1 && isShowType(beanList.get(1).show_type, List_Size_S2_More_16b9)){
            return List_Size_S2_More_16b9;
        }else
            return List_Size_S2_More;
    }

    /**
     * Never throws on bad input: a null or non-numeric string raises NumberFormatException and
     * gives false. For example, ("203", 203) is true and ("abc", 203) is false.
     */
    private static boolean isShowType(String showType, int type) {
        try {
            return Integer.parseInt(showType) == type;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<CardInfoBean>> getViewHolderClass(int viewType) {
        // The holder depends on viewType alone, not on the display style, so one holder class is
        // paired with whichever layout getMLayoutResId picks for the current style.
        switch (viewType) {
            case VIEW_TYPE_1:
                return IFCardShowStyle2S1ViewHolder.class;
            case VIEW_TYPE_3:
                return IFCardShowStyle2S3ViewHolder.class;
            case VIEW_TYPE_BIG:
                return IFCardShowStyle2SBigViewHolder.class;
            case VIEW_TYPE_WIDTH:
                return IFCardShowStyle2SWidthViewHolder.class;
            case VIEW_TYPE_PLAYER:
                return IFCardShowStyle2SPlayerViewHolder.class;
            case List_Size_S2_More:
                return IFCardShowStyle2SZhuanLanItemViewHolder.class;
            case List_Size_S2_More_16b9:
                return IFCardShowStyle2SZhuanLan16b9ItemViewHolder.class;
            default:
                return IFCardShowStyle2S1ViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // The static style is read on every call. Styles 1, 2 and any unlisted value give
        // identical mappings. Style 3 differs only for the five basic codes, where it uses
        // if_style_3 layouts; the two column layouts stay shared across all styles.
        switch (Constant.Style_Information_Flow) {
            case 1:
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_2_1_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_2_3_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_2_big_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_2_width_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_2_player_item;
                    case List_Size_S2_More:
                        return R.layout.if_style_2_card_zhuanlan_item;
                    case List_Size_S2_More_16b9:
                        return R.layout.if_style_2_card_zhuanlan_16b9_item;
                    default:
                        return R.layout.if_style_2_1_item;
                }
            case 2:
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_2_1_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_2_3_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_2_big_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_2_width_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_2_player_item;
                    case List_Size_S2_More:
                        return R.layout.if_style_2_card_zhuanlan_item;
                    case List_Size_S2_More_16b9:
                        return R.layout.if_style_2_card_zhuanlan_16b9_item;
                    default:
                        return R.layout.if_style_2_1_item;
                }
            case 3:
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_3_1_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_3_3_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_3_big_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_3_width_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_3_player_item;
                    case List_Size_S2_More:
                        return R.layout.if_style_2_card_zhuanlan_item;
                    case List_Size_S2_More_16b9:
                        return R.layout.if_style_2_card_zhuanlan_16b9_item;
                    // Under style 3 an unlisted code gets the style-3 single-item layout, while
                    // getViewHolderClass still returns IFShowStyle2S1ViewHolder.
                    default:
                        return R.layout.if_style_3_1_item;
                }
            default:
                switch (viewType) {
                    case VIEW_TYPE_1:
                        return R.layout.if_style_2_1_item;
                    case VIEW_TYPE_3:
                        return R.layout.if_style_2_3_item;
                    case VIEW_TYPE_BIG:
                        return R.layout.if_style_2_big_item;
                    case VIEW_TYPE_WIDTH:
                        return R.layout.if_style_2_width_item;
                    case VIEW_TYPE_PLAYER:
                        return R.layout.if_style_2_player_item;
                    case List_Size_S2_More:
                        return R.layout.if_style_2_card_zhuanlan_item;
                    case List_Size_S2_More_16b9:
                        return R.layout.if_style_2_card_zhuanlan_16b9_item;
                    default:
                        return R.layout.if_style_2_1_item;
                }
        }
    }

}
