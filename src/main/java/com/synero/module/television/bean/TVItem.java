/*
 * Pairs a list of categories with the tpe string they belong to.
 */
package com.synero.module.television.bean;

import java.util.List;

public class TVItem {

    public List<TVCategoryBean> liveBeans;

    public String tpe;
}
