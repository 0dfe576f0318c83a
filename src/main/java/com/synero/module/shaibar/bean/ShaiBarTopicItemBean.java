package com.synero.module.shaibar.bean;

/**
 * A topic offered in the post screen, read from the pref shaibar_topics (written as HuatiItemsBean).
 */
public class ShaiBarTopicItemBean extends ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean {
}
