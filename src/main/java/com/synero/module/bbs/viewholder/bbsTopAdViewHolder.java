/*
 * Shows a single ad image in a row, hidden when the item has no ad collection, and on tap passes
 * that ad's dispatch string to Dispatcher.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;

public class bbsTopAdViewHolder extends EfficientViewHolder<bbsHomeTypeBean> {
	public bbsTopAdViewHolder(View view) {
		super(view);
	}

	@Override
	protected void updateView(final Context context, bbsHomeTypeBean bean) {
		ImageView iv_ad = (ImageView) findViewByIdEfficient(R.id.iv_ad);
		if (bean.getAdCollection() != null) {
			iv_ad.setVisibility(View.VISIBLE);
		} else {
			iv_ad.setVisibility(View.GONE);
		}
		if (bean.getAdCollection() != null) {
			// Only the first image of the first ad is used, so a non-null collection must hold at
			// least one ad with at least one image, or get(0) throws.
			String img = bean.getAdCollection().ads.get(0).images.get(0).url;
			final String dispatch = bean.getAdCollection().ads.get(0).dispatch;
			ImageUtil.getInstance().displayImage(context, iv_ad, img, R.drawable.m_default_avatar);
			iv_ad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dispatcher.dispatch(dispatch, context);
				}
			});
		}
	}

}
