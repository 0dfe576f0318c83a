/*
 * Maps each entry of an information-flow list to a view type, a holder class and a layout, through
 * the three hooks of LoadMoreRecycleAdapter. getMItemViewType reads the entry's
 * newsOrcardOrAdType. News entries (kind 1) use their own parsed show_type, while the other listed
 * kinds map to fixed codes such as VIEW_TYPE_CARD or 91–99. getViewHolderClass and getMLayoutResId
 * then switch first on the global Constant.Style_Information_Flow and then on that code, and the
 * home header also depends on InformationConstant.App_Show_Lines. Any code a switch doesn't list,
 * including the 0 left after a failure, gets the single-image holder and layout, so a new type
 * needs a case in both methods under every style.
 */
package com.synero.module.information.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.viewholder.IFAppDoubleLineViewHolder;
import com.synero.module.information.viewholder.IFAppSingleLineViewHolder;
import com.synero.module.information.viewholder.IFLocalChannelWeatherViewHolder;
import com.synero.module.information.viewholder.IFSearchApplicationViewHolder;
import com.synero.module.information.viewholder.IFSearchCategoryViewHolder;
import com.synero.module.information.viewholder.IFShowStyle21SHomeHeaderViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2S1ViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2S3ViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SBigViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SCardViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SHomeHeaderViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SNewsHeaderAdViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SPlayerViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SSoftAdViewHolder;
import com.synero.module.information.viewholder.IFShowStyle2SWidthViewHolder;
import com.synero.module.information.viewholder.IFShowStyle3SCardViewHolder;
import com.synero.module.information.viewholder.IFSubscriptionHPViewHolder;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * 描述 资讯列表展示Adapter
 */
public class IFRecycleAdapter extends LoadMoreRecycleAdapter<NewsAndCardBean> {

    /**
     * Codes 1 to 6 are reached only through a news entry's parsed show_type: "5" gives
     * VIEW_TYPE_PLAYER and "6" gives VIEW_TYPE_SOFT_AD.
     */
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_3 = 2;
    public static final int VIEW_TYPE_WIDTH = 3;
    public static final int VIEW_TYPE_BIG = 4;
    public static final int VIEW_TYPE_PLAYER = 5;
    public static final int VIEW_TYPE_SOFT_AD = 6;
    /**
     * Assigned to entries of kind 2. A news entry whose show_type parses to 7 also lands here,
     * because parsed values are not range-checked.
     */
    public static final int VIEW_TYPE_CARD = 7;
    /**
     * Entries of kind 3 and 4 map to 91 and 92. Kinds 93–96, 98 and 99 keep their own number as
     * the view type, which is why these constants equal those kinds.
     */
    public static final int VIEW_TYPE_AD = 91;
    public static final int VIEW_TYPE_HOME_HEADER = 92;
    public static final int VIEW_TYPE_Local_Weather = 93;
    public static final int VIEW_TYPE_Subscripition_HP = 94;
    /**
     * Only the style-2 branches have holder and layout cases for these two codes. Under any other
     * style they fall to the default single-image holder and layout.
     */
    public static final int APP_SINGLE_LINE = 95;
    public static final int APP_DOUBLE_LINE = 96;
    public static final int VIEW_TYPE_APPLICATION = 98;
    public static final int VIEW_TYPE_CATEGORY = 99;

    /**
     * The list goes straight to LoadMoreRecycleAdapter, and each entry is read back through
     * get(position).
     */
    public IFRecycleAdapter(List<NewsAndCardBean> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        // Stays 0 when the kind matches none of the branches, or when an exception is thrown
        // before any assignment. No switch has a case for 0, so such a row renders with the
        // default holder and layout.
        int item_type = 0;
        try {
            // get(position) is called again for each test, and only the first matching kind
            // assigns item_type.
            if (get(position).newsOrcardOrAdType == 1) {
                // The news show_type is used unchecked, so "3" gives VIEW_TYPE_WIDTH and "91"
                // would give VIEW_TYPE_AD. A null newsBean, or a null or non-numeric show_type,
                // throws and leaves item_type at 0.
                item_type = Integer.parseInt(get(position).newsBean.show_type);
            }
            else if (get(position).newsOrcardOrAdType == 2) {
                item_type = VIEW_TYPE_CARD;
            }
            else if(get(position).newsOrcardOrAdType == 3)//广告
            {
                item_type = VIEW_TYPE_AD;
            }
            else if(get(position).newsOrcardOrAdType == 4)
            {
                item_type = VIEW_TYPE_HOME_HEADER;
            }
            else if(get(position).newsOrcardOrAdType == 98)
            {
                item_type = VIEW_TYPE_APPLICATION;
            }
            else if(get(position).newsOrcardOrAdType == 99)
            {
                item_type = VIEW_TYPE_CATEGORY;
            }
            else if(get(position).newsOrcardOrAdType == 93)
            {
                item_type = VIEW_TYPE_Local_Weather;
            }
            else if(get(position).newsOrcardOrAdType == 94)
            {
                item_type = VIEW_TYPE_Subscripition_HP;
            }else if(get(position).newsOrcardOrAdType == 95)
            {
                item_type = APP_SINGLE_LINE;
            }else if(get(position).newsOrcardOrAdType == 96)
            {
                item_type = APP_DOUBLE_LINE;
            }
        }catch (Exception e){
            // The failure is only logged, and the row still gets a type (0) instead of stopping
            // the list.
            e.printStackTrace();
        }
        return item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<NewsAndCardBean>> getViewHolderClass(int viewType) {
        // Style 1 and any unlisted style give identical holders. Style 2 always uses the 21 home
        // header and is the only style with cases for APP_SINGLE_LINE and APP_DOUBLE_LINE. Style 3
        // differs only in its card holder. The basic news codes get the same IFShowStyle2S*
        // holders under every style, even where getMLayoutResId picks a style-3 layout.
        switch (Constant.Style_Information_Flow) {
            case 1:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        return IFShowStyle2SCardViewHolder.class;
                    case VIEW_TYPE_1:
                        return IFShowStyle2S1ViewHolder.class;
                    case VIEW_TYPE_3:
                        return IFShowStyle2S3ViewHolder.class;
                    case VIEW_TYPE_BIG:
                        return IFShowStyle2SBigViewHolder.class;
                    case VIEW_TYPE_WIDTH:
                        return IFShowStyle2SWidthViewHolder.class;
                    case VIEW_TYPE_PLAYER:
                        return IFShowStyle2SPlayerViewHolder.class;
                    case VIEW_TYPE_SOFT_AD:
                        return IFShowStyle2SSoftAdViewHolder.class;
                    case VIEW_TYPE_AD:
                        return IFShowStyle2SNewsHeaderAdViewHolder.class;
                    case VIEW_TYPE_HOME_HEADER:
                        // When App_Show_Lines is 2 the 21 header holder is used, otherwise the 2S
                        // one. getMLayoutResId makes the same test, so the holder and layout
                        // agree.
                        if(InformationConstant.App_Show_Lines==2)
                            return IFShowStyle21SHomeHeaderViewHolder.class;
                        else
                            return IFShowStyle2SHomeHeaderViewHolder.class;
                    case VIEW_TYPE_Local_Weather:
                        return IFLocalChannelWeatherViewHolder.class;
                    case VIEW_TYPE_Subscripition_HP:
                        return IFSubscriptionHPViewHolder.class;
                    case VIEW_TYPE_APPLICATION:
                        return IFSearchApplicationViewHolder.class;
                    case VIEW_TYPE_CATEGORY:
                        return IFSearchCategoryViewHolder.class;
                    default:
                        return IFShowStyle2S1ViewHolder.class;
                }
            case 2:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        return IFShowStyle2SCardViewHolder.class;
                    case VIEW_TYPE_1:
                        return IFShowStyle2S1ViewHolder.class;
                    case VIEW_TYPE_3:
                        return IFShowStyle2S3ViewHolder.class;
                    case VIEW_TYPE_BIG:
                        return IFShowStyle2SBigViewHolder.class;
                    case VIEW_TYPE_WIDTH:
                        return IFShowStyle2SWidthViewHolder.class;
                    case VIEW_TYPE_PLAYER:
                        return IFShowStyle2SPlayerViewHolder.class;
                    case VIEW_TYPE_SOFT_AD:
                        return IFShowStyle2SSoftAdViewHolder.class;
                    case VIEW_TYPE_AD:
                        return IFShowStyle2SNewsHeaderAdViewHolder.class;
                    case VIEW_TYPE_HOME_HEADER:
                        // Style 2 skips the App_Show_Lines test and always uses the 21 header
                        // holder, which matches the unconditional if_style_21_home_header_item
                        // layout in getMLayoutResId.
                        return IFShowStyle21SHomeHeaderViewHolder.class;
                    case VIEW_TYPE_Local_Weather:
                        return IFLocalChannelWeatherViewHolder.class;
                    case VIEW_TYPE_Subscripition_HP:
                        return IFSubscriptionHPViewHolder.class;
                    case VIEW_TYPE_APPLICATION:
                        return IFSearchApplicationViewHolder.class;
                    case VIEW_TYPE_CATEGORY:
                        return IFSearchCategoryViewHolder.class;
                    case APP_SINGLE_LINE:
                        return IFAppSingleLineViewHolder.class;
                    case APP_DOUBLE_LINE:
                        return IFAppDoubleLineViewHolder.class;
                    default:
                        return IFShowStyle2S1ViewHolder.class;
                }
            case 3:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        // Only under style 3 does a card entry get IFShowStyle3SCardViewHolder,
                        // paired with if_style_3_card_item.
                        return IFShowStyle3SCardViewHolder.class;
                    case VIEW_TYPE_1:
                        return IFShowStyle2S1ViewHolder.class;
                    case VIEW_TYPE_3:
                        return IFShowStyle2S3ViewHolder.class;
                    case VIEW_TYPE_BIG:
                        return IFShowStyle2SBigViewHolder.class;
                    case VIEW_TYPE_WIDTH:
                        return IFShowStyle2SWidthViewHolder.class;
                    case VIEW_TYPE_PLAYER:
                        return IFShowStyle2SPlayerViewHolder.class;
                    case VIEW_TYPE_SOFT_AD:
                        return IFShowStyle2SSoftAdViewHolder.class;
                    case VIEW_TYPE_AD:
                        return IFShowStyle2SNewsHeaderAdViewHolder.class;
                    case VIEW_TYPE_HOME_HEADER:
                        if(InformationConstant.App_Show_Lines==2)
                            return IFShowStyle21SHomeHeaderViewHolder.class;
                        else
                            return IFShowStyle2SHomeHeaderViewHolder.class;
                    case VIEW_TYPE_Local_Weather:
                        return IFLocalChannelWeatherViewHolder.class;
                    case VIEW_TYPE_Subscripition_HP:
                        return IFSubscriptionHPViewHolder.class;
                    case VIEW_TYPE_APPLICATION:
                        return IFSearchApplicationViewHolder.class;
                    case VIEW_TYPE_CATEGORY:
                        return IFSearchCategoryViewHolder.class;
                    default:
                        return IFShowStyle2S1ViewHolder.class;
                }
            default:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        return IFShowStyle2SCardViewHolder.class;
                    case VIEW_TYPE_1:
                        return IFShowStyle2S1ViewHolder.class;
                    case VIEW_TYPE_3:
                        return IFShowStyle2S3ViewHolder.class;
                    case VIEW_TYPE_BIG:
                        return IFShowStyle2SBigViewHolder.class;
                    case VIEW_TYPE_WIDTH:
                        return IFShowStyle2SWidthViewHolder.class;
                    case VIEW_TYPE_PLAYER:
                        return IFShowStyle2SPlayerViewHolder.class;
                    case VIEW_TYPE_SOFT_AD:
                        return IFShowStyle2SSoftAdViewHolder.class;
                    case VIEW_TYPE_AD:
                        return IFShowStyle2SNewsHeaderAdViewHolder.class;
                    case VIEW_TYPE_HOME_HEADER:
                        if(InformationConstant.App_Show_Lines==2)
                            return IFShowStyle21SHomeHeaderViewHolder.class;
                        else
                            return IFShowStyle2SHomeHeaderViewHolder.class;
                    case VIEW_TYPE_Local_Weather:
                        return IFLocalChannelWeatherViewHolder.class;
                    case VIEW_TYPE_Subscripition_HP:
                        return IFSubscriptionHPViewHolder.class;
                    case VIEW_TYPE_APPLICATION:
                        return IFSearchApplicationViewHolder.class;
                    case VIEW_TYPE_CATEGORY:
                        return IFSearchCategoryViewHolder.class;
                    default:
                        return IFShowStyle2S1ViewHolder.class;
                }
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // Mirrors getViewHolderClass branch by branch. A code added to one method but not the
        // other keeps its own holder but gets the default layout, or the reverse.
        switch (Constant.Style_Information_Flow) {
            case 1:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        return R.layout.if_style_2_card_item;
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
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_2_soft_ad_item;
                    case VIEW_TYPE_AD:
                        // The ad layout is the same under every style.
                        return R.layout.if_style_ad_item;
                    case VIEW_TYPE_HOME_HEADER:
                        if(InformationConstant.App_Show_Lines==2)
                            return R.layout.if_style_21_home_header_item;
                        else
                            return R.layout.if_style_2_home_header_item;
                    case VIEW_TYPE_Local_Weather:
                        return R.layout.if_local_weather_item;
                    case VIEW_TYPE_Subscripition_HP:
                        return R.layout.if_subscripition_hp_item;
                    case VIEW_TYPE_APPLICATION:
                        return R.layout.if_search_application_item;
                    case VIEW_TYPE_CATEGORY:
                        return R.layout.if_search_category_item;
                    // Under style 1 this default also catches the 0 from a failed lookup and the
                    // two app-line codes.
                    default:
                        return R.layout.if_style_2_1_item;
                }
            case 2:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        return R.layout.if_style_2_card_item;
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
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_2_soft_ad_item;
                    case VIEW_TYPE_AD:
                        return R.layout.if_style_ad_item;
                    case VIEW_TYPE_HOME_HEADER:
                        // Unlike the other styles, style 2 ignores App_Show_Lines here, in step
                        // with its holder branch.
                        return R.layout.if_style_21_home_header_item;
                    case VIEW_TYPE_Local_Weather:
                        return R.layout.if_local_weather_item;
                    case VIEW_TYPE_Subscripition_HP:
                        return R.layout.if_subscripition_hp_item;
                    case  VIEW_TYPE_APPLICATION:
                        return R.layout.if_search_application_item;
                    case VIEW_TYPE_CATEGORY:
                        return R.layout.if_search_category_item;
                    // Only style 2 has layouts for the app-line codes, matching its holder cases.
                    case APP_SINGLE_LINE:
                        return R.layout.if_app_single_line;
                    case APP_DOUBLE_LINE:
                        return R.layout.if_app_double_line;
                    default:
                        return R.layout.if_style_2_1_item;
                }
            case 3:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        // Style 3 uses if_style_3 layouts for the card, the five basic news codes
                        // and the soft ad. The ad, header, weather, subscription and search
                        // layouts stay shared with the other styles.
                        return R.layout.if_style_3_card_item;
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
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_3_soft_ad_item;
                    case VIEW_TYPE_AD:
                        return R.layout.if_style_ad_item;
                    case VIEW_TYPE_HOME_HEADER:
                        if(InformationConstant.App_Show_Lines==2)
                            return R.layout.if_style_21_home_header_item;
                        else
                            return R.layout.if_style_2_home_header_item;
                    case VIEW_TYPE_Local_Weather:
                        return R.layout.if_local_weather_item;
                    case VIEW_TYPE_Subscripition_HP:
                        return R.layout.if_subscripition_hp_item;
                    case  VIEW_TYPE_APPLICATION:
                        return R.layout.if_search_application_item;
                    case VIEW_TYPE_CATEGORY:
                        return R.layout.if_search_category_item;
                    // Unlisted codes, including 0 and the two app-line codes, get the style-3
                    // single-item layout here, while their holder stays IFShowStyle2S1ViewHolder.
                    default:
                        return R.layout.if_style_3_1_item;
                }
            default:
                switch (viewType) {
                    case VIEW_TYPE_CARD:
                        return R.layout.if_style_2_card_item;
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
                    case VIEW_TYPE_SOFT_AD:
                        return R.layout.if_style_2_soft_ad_item;
                    case VIEW_TYPE_AD:
                        return R.layout.if_style_ad_item;
                    case VIEW_TYPE_HOME_HEADER:
                        if(InformationConstant.App_Show_Lines==2)
                            return R.layout.if_style_21_home_header_item;
                        else
                            return R.layout.if_style_2_home_header_item;
                    case VIEW_TYPE_Local_Weather:
                        return R.layout.if_local_weather_item;
                    case VIEW_TYPE_Subscripition_HP:
                        return R.layout.if_subscripition_hp_item;
                    case  VIEW_TYPE_APPLICATION:
                        return R.layout.if_search_application_item;
                    case VIEW_TYPE_CATEGORY:
                        return R.layout.if_search_category_item;
                    default:
                        return R.layout.if_style_2_1_item;
                }
        }
    }
}
