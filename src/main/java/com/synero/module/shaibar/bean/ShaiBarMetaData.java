package com.synero.module.shaibar.bean;

import com.synero.module.bbs.model.bbsMetaData;

/**
 * Thread detail payload: items plus the admin reply.
 */
public class ShaiBarMetaData<T> extends bbsMetaData<T> {
}
