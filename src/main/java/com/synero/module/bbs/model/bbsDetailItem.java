/*
 * Pairs a show_type string with a thread bean and a comment bean, all in public fields with no
 * accessors.
 */
package com.synero.module.bbs.model;

public class bbsDetailItem {

    public String show_type;

    public bbsThreadsDetailBean bbsDetailListItemBean;

    public bbsThreadsCommentsBean bbsThreadsCommentsBean;


}
