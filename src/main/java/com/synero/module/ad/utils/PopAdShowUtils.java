/*
 * Entry point for the page pop-up ad: it drops ads the user asked not to see again, copies the
 * collection's title flag onto each ad and opens an AdPopWindow centred on the activity's decor
 * view. The hidden-ad record is the same preference map that AdPopWindow writes.
 */
package com.synero.module.ad.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PopAdShowUtils {
    /**
     * Holds the most recently opened window; each showing replaces it.
     */
    private static AdPopWindow popWindow;

    public static void showAdPopwindow(Activity activity, AdCollection adCollection) {
        if(adCollection.ads== null)
        {
            return;
        }
        if(adCollection.ads.isEmpty())
        {
            return;
        }
        Map<String,String> noShowAdMap = new HashMap<>();//json string 转map
        String noShowPopAdMapString =  PreferenceUtil.getString(activity,"no_show_pop_ad_map");
        if(!TextUtils.isEmpty(noShowPopAdMapString))
        {
            noShowAdMap.putAll(JSONUtils.fromJson(noShowPopAdMapString,HashMap.class));
        }
        Iterator<AdBean> it = adCollection.ads.iterator();
        while (it.hasNext())
        {
            AdBean bean = it.next();
            // Objects.equals tolerates a null modified_at on either side.
            if(noShowAdMap.containsKey(bean.adinfo_id) && Objects.equals(noShowAdMap.get(bean.adinfo_id),bean.modified_at))
            {//判断id是否在已经隐藏列表里  判断是否修改过（修改过展示）
                // Removing through the iterator edits adCollection.ads in place without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
        for (AdBean bean:adCollection.ads
        ) {
            // AdPopWindow reads the title flag from the ads, not from the collection.
            bean.is_show_title = adCollection.is_show_title;
        }
        showPopwindow(activity, adCollection.ads, adCollection.width, adCollection.height, adCollection.getDuration());
    }

    private static void showPopwindow(Activity activity, List<AdBean> adImageList, int adCollectionWidth, int adCollectionHeight, int duration) {
        // Filtering may have emptied the list, in which case no window is shown.
        if (adImageList==null)
            return;
        if(adImageList.isEmpty())
        {
            return;
        }

        popWindow = new AdPopWindow(activity, adImageList, adCollectionWidth, adCollectionHeight, duration);

        View rootView = activity.getWindow().getDecorView();
        // Gravity.CENTER with zero offsets centres the window over the activity's root view.
        popWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        //设置屏幕透明度
        popWindow.backgroundAlpha(1f);

    }
}
