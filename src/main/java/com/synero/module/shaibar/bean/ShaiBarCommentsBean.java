package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsMyCommentsBean;

/**
 * One of the user's own ShaiBar comments.
 */
public class ShaiBarCommentsBean extends bbsMyCommentsBean {
}
