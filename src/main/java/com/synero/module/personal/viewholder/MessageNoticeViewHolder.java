/*
 * Binds a message row and, in edit mode, reports each tick change to the message screen by
 * broadcast. Title, content and time are copied in and the unread dot is toggled. The checkbox
 * follows MessageNoticeFragment's static edit flag at bind time.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.fragment.MessageNoticeFragment;

/**
 * 一条消息；编辑模式下勾选/取消时通知消息中心页计数
 */
public class MessageNoticeViewHolder extends EfficientViewHolder<MessageNoticeBean> {

    public MessageNoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final MessageNoticeBean itemData) {
        setText(R.id.tv_title, itemData.getTitle());
        setText(R.id.tv_content, itemData.getContent());
        setText(R.id.tv_time, itemData.getCreated_at());
        // Only an is_read of 1 hides the dot; 0 or any other value shows it.
        findViewByIdEfficient(R.id.iv_unread).setVisibility(itemData.getIs_read() == 1 ? View.GONE : View.VISIBLE);

        CheckBox cbCheck = (CheckBox) findViewByIdEfficient(R.id.cb_check);
        cbCheck.setVisibility(MessageNoticeFragment.isEdit ? View.VISIBLE : View.GONE);
        // The listener is removed before setChecked so that rebinding a recycled row neither flips
        // the previous item's state nor sends a stray add or delete broadcast.
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(itemData.isCheck());
        cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            itemData.setCheck(isChecked);
            Intent intent = new Intent(isChecked ? PersonalMessageActivity.ADD_MESSAGE : PersonalMessageActivity.DELETE_MESSAGE);
            intent.putExtra("id", itemData.getId());
            // Limits delivery to receivers inside this app's own package.
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        });
    }
}
