/*
 * Serializable holder for one page of home-screen apps; IF21HomeAppPagerAdapter shows its list as
 * one grid page.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

/**
 * 应用分页中的一页
 */
public class AppInfoPageBean implements Serializable {

    public List<AppItemBean> list;
}
