/*
 * Serializable row model for a mixed feed: one object carries whichever card, news, ad collection,
 * app module, message, weather or search data its row needs, and unused fields stay null.
 * IFAppSingleLineViewHolder reads modules, and IFAppDoubleLineViewHolder reads modulesPage.
 */
package com.synero.module.information.model;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.citycenter.bean.WeatherModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsAndCardBean implements Serializable {

    public CardBean cardBean;
    public NewsInfoBean newsBean;
    public ArrayList<IFSubscriptionBean> homeSubscriptionBeanList;
    public AdCollection ads;
    public AdCollection ads2;
    public AdCollection ads3;
    public AdCollection ads4;
    public AdCollection ads5;
    public AdCollection ads6;
    public AdCollection ads7;
    public AdCollection ads8;
    public AdCollection adsTopApp;

    public List<AppItemBean> modules;
    public List<AppInfoPageBean> modulesPage;
    /**
     * A plain int with no constants or checks in this class.
     */
    public int newsOrcardOrAdType;

    public boolean canMessageAddMore;
    public List<MessageItemBean> messageItemBeanList;

    public int duration;
    public String show_district;
    public boolean show_search;
    public WeatherModel homeWeatherBean;
    public SearchAllBean.AppOrCategoryBean searchBean;
    /**
     * This is the only field with a non-default initial value: it starts true, not false.
     */
    public boolean adViewPageRefresh = true;
}
