/*
 * Builds an AppEventAttribute from a click's page, object and position and logs it through the
 * statistics library.
 */
package com.synero.module.framework.utils;

import com.app.statistics.bean.AppEventAttribute;
import com.app.statistics.util.StatisticsUtil;

/**
 * 点击事件统计
 */
public class StatisticsUtils {

    public static void logClickEvent(String page, String type, String id, String name, int pos, String ext) {
        AppEventAttribute attribute = new AppEventAttribute();
        attribute.setEvent_id(page);
        attribute.setObj_type(type);
        attribute.setObj_id(id);
        attribute.setObj_name(name);
        // pos is stored as its decimal string, so 3 becomes "3".
        attribute.setPos_index(String.valueOf(pos));
        attribute.setExt_data(ext);
        StatisticsUtil.INSTANCE.nativeStatEventLog(attribute, null);
    }
}
