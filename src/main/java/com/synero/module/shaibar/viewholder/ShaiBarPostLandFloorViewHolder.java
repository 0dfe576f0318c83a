/*
 * Fills one recycled row from the thread's detail bean on each bind: it looks up every view of the
 * row, then sets avatar, name, time, topic, text and counts. Media binding is delegated to
 * ShaiBarMyThreadViewHolder, and the admin-answer block is toggled last.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarItem;

/**
 * show_type "4" of ShaiBarListAdapter: the thread at the top of the detail screen (author, time,
 * topic, text, media, reply and like counts, and the admin's answer when there is one).
 */
public class ShaiBarPostLandFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {

    public ShaiBarPostLandFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarItem item) {
        // Only the detail bean is read here; show_type, the list bean and isFromPerson play no
        // part in this row.
        ShaiBarDetailListItemBean bean = item.shaiBarDetailListItemBean;
        ImageView ivAvatar = findViewByIdEfficient(R.id.personla_pic_head);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tvHuati = findViewByIdEfficient(R.id.text_title_a);
        TextView tvContent = findViewByIdEfficient(R.id.text_title_c);
        TextView tvReplyNum = findViewByIdEfficient(R.id.tvReplyNum);
        TextView tvLike = findViewByIdEfficient(R.id.tvLike);
        LinearLayout llAdminRely = findViewByIdEfficient(R.id.llAdminRely);
        TextView tvDealContent = findViewByIdEfficient(R.id.tvDealContent);
        TextView tvDealTime = findViewByIdEfficient(R.id.tvDealTime);

        ImageUtil.getInstance().displayCircleImage(context, ivAvatar, bean.getAvatar(), R.drawable.m_default_avatar);
        // The nickname wins when it has text; with a null or empty nickname and author "abc",
        // "abc" is shown.
        tvName.setText(TextUtils.isEmpty(bean.getNickname()) ? bean.getAuthor() : bean.getNickname());
        tvTime.setText(bean.getReleased_at());
        // The text is set even when hidden, so a reused row never keeps the previous thread's
        // topic.
        tvHuati.setVisibility(TextUtils.isEmpty(bean.getTopic_tags()) ? View.GONE : View.VISIBLE);
        tvHuati.setText(bean.getTopic_tags());
        tvContent.setText(bean.getContent());
        tvReplyNum.setText(bean.getComments_ct());
        tvLike.setText(bean.getLike_ct());
        // Picture and video views are found from itemView by the same code the user's thread list
        // uses.
        ShaiBarMyThreadViewHolder.bindMedia(itemView, context, bean);

        // The answer shows only when a reply object exists with non-empty content; the else branch
        // must hide it again, or a reused row would keep an earlier thread's answer.
        if (bean.getShaiBarAdminReplyBean() != null && !TextUtils.isEmpty(bean.getShaiBarAdminReplyBean().getContent())) {
            llAdminRely.setVisibility(View.VISIBLE);
            tvDealContent.setText(bean.getShaiBarAdminReplyBean().getContent());
            tvDealTime.setText(bean.getShaiBarAdminReplyBean().getReply_at());
        } else {
            llAdminRely.setVisibility(View.GONE);
        }
    }
}
