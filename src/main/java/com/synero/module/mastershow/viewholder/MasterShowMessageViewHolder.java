package com.synero.module.mastershow.viewholder;

import android.view.View;

/**
 * Chat line of a room (layout mastershow_message_item); binds as PFMessageViewHolder does.
 */
public class MasterShowMessageViewHolder extends PFMessageViewHolder {

    public MasterShowMessageViewHolder(View itemView) {
        super(itemView);
    }
}
