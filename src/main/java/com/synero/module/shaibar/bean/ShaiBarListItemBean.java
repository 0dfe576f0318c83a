package com.synero.module.shaibar.bean;

/**
 * A thread of the user's own or favourite list.
 */
public class ShaiBarListItemBean extends ShaiBarThreadsDetailBean {
}
