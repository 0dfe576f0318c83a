/*
 * Binds a pinned entry that is not a topic. It shows an HTML-rendered title and body, a
 * participant count and a cover image. The bind stops when the row has no such item. Tapping the
 * row first sends a stats event through the dispatcher, then opens the topic list screen for this
 * entry's id and title.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTopicListActivity;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

import java.net.URLEncoder;

/**
 * 晒圈  非话题置顶
 */
public class ShaiBarbbsTop6ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop6ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean data) {
        final ShaiBarHomeTypeBean.HuatiBean.HuatiItemsBean itemData = data.getHuatiItemsBean();
        // Returning early leaves the views with whatever an earlier bind put in them.
        if (itemData == null) {
            return;
        }
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_content = findViewByIdEfficient(R.id.tv_content);
        TextView tv_people = findViewByIdEfficient(R.id.tv_people);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        LinearLayout ll_top6_main = findViewByIdEfficient(R.id.ll_top6_main);
        // Html.fromHtml turns tags in the title and content into styled text, not literal markup.
        tv_title.setText(Html.fromHtml(itemData.getTitle()));
        tv_content.setText(Html.fromHtml(itemData.getContent()));
        // A count of 12 shows as 12人参与.
        tv_people.setText(itemData.getJoinPeople() + "人参与");
        // An empty cover loads the default drawable, which also replaces a pending earlier load.
        ImageUtil.getInstance().displayImage(context, iv_1, itemData.getCover(), R.drawable.m_default_4b3);

        // Each bind sets a new listener, so a tap always acts on the item bound last.
        ll_top6_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stats record holds the codes 41300 and 111, the item's index, its id, its
                // title and an empty last field. It is turned into JSON and URL-encoded so it fits
                // as the detail query value. String concatenation turns a null field into the text
                // null.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                        + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41300", "111",
                        "" + itemData.getHuatiIndex(),
                        "" + itemData.getId(),
                        "" + itemData.getTitle(), ""))));

                // The extras use the keys topic_Id and topic_Name, with exactly this casing.
                Intent intent = new Intent(context, ShaiBarTopicListActivity.class);
                intent.putExtra("topic_Id", itemData.getId());
                intent.putExtra("topic_Name", itemData.getTitle());
                context.startActivity(intent);

            }
        });


    }
}
