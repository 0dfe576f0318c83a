package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsThreadsCommentsBean;

/**
 * One reply (floor or nested reply) of a ShaiBar thread.
 */
public class ShaiBarPostsDataBean extends bbsThreadsCommentsBean {
}
