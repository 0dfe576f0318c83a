/*
 * Requests the system-message list by overriding is_sys.
 */
package com.synero.module.personal.fragment;

/**
 * 消息中心 - 系统消息，与通知提醒只差接口参数 is_sys
 */
public class MessageSystemFragment extends MessageNoticeFragment {

    @Override
    protected String isSys() {
        return "1";
    }
}
