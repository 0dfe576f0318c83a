package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsNoticeBean;

/**
 * Count of new replies to the user's ShaiBar threads.
 */
public class NoticeBean extends bbsNoticeBean {
}
