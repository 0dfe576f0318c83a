package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsMyRepliesBean;

/**
 * One reply to the user's ShaiBar threads or comments.
 */
public class ShaiBarRepliesBean extends bbsMyRepliesBean {
}
