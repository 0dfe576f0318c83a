package com.synero.module.shaibar.bean;

/**
 * A topic's own data.
 */
public class ShaiBarTopicBean extends ShaiBarHuatiListBean.TopicBean {
}
