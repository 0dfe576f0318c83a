/*
 * Binds a circle header (avatar, name, thread count) and a nested list of top threads into one
 * row. The holder keeps the adapter and the list it was built from across bindings, so updateView
 * can tell a new list from the same one coming back. Tapping a nested row opens the thread detail
 * screen with that row's id.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.activity.bbsTieZiDetailActivity;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.MyListView;

import java.util.List;

public class bbsTopTopViewHolder extends EfficientViewHolder<bbsHomeTypeBean> {
	/**
	 * Kept in step with topsZhiDing: both are set together and both are cleared together.
	 */
	private bbsChildTopAdapter adapterZhiDing;
	/**
	 * The list the adapter was last built from. It is compared by reference, not equals, with each
	 * binding's tops, so a new list object holding equal items still rebuilds the adapter.
	 */
	private List<bbsHomeTypeBean.TopsBean> topsZhiDing;

	public bbsTopTopViewHolder(View view) {
		super(view);
	}

	@Override
	protected void updateView(final Context context, bbsHomeTypeBean bean) {
		ImageView iv_quanzi = (ImageView) findViewByIdEfficient(R.id.iv_quanzi);
		TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
		TextView tv_num = (TextView) findViewByIdEfficient(R.id.tv_num);
		MyListView listviewTop = (MyListView) findViewByIdEfficient(R.id.listview_top);
		// With no category, the header views keep whatever an earlier binding put in them.
		if (bean.getCategory() != null) {
			ImageUtil.getInstance().displayCircleImage(context, iv_quanzi, bean.getCategory().getAvatar(), R.drawable.m_default_avatar);
			tv_title.setText(bean.getCategory().getName());
			tv_num.setText(bean.getCategory().getThreads_count() + "个话题");
		}
		// The adapter is built from the tops list of the binding, and rebuilt whenever a binding
		// brings a different list. Rebinding the same list only calls notifyDataSetChanged. A
		// binding without tops hides the list and drops the adapter.
		if (adapterZhiDing == null || topsZhiDing != bean.getTops()) {
			if (bean.getTops() != null && !bean.getTops().isEmpty()) {
				listviewTop.setVisibility(View.VISIBLE);
				adapterZhiDing = new bbsChildTopAdapter(context, bean.getTops());
				topsZhiDing = bean.getTops();
				listviewTop.setAdapter(adapterZhiDing);
				listviewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The item is read from the adapter attached to the clicked list, so a
						// click refers to the rows currently shown rather than to a list captured
						// at bind time.
						bbsHomeTypeBean.TopsBean child = (bbsHomeTypeBean.TopsBean) parent.getAdapter().getItem(position);
						Intent intent = new Intent(context, bbsTieZiDetailActivity.class);
						intent.putExtra("id", child.getId());
						context.startActivity(intent);
					}
				});
			} else {
				listviewTop.setVisibility(View.GONE);
				adapterZhiDing = null;
				topsZhiDing = null;
			}
		} else {
			// Reached only when the bound list is the same object already held, so items changed
			// in place inside it are redrawn without a new adapter.
			adapterZhiDing.notifyDataSetChanged();
		}

	}

	/**
	 * Row adapter for the nested list, inflating bbs_fragment_child_top_item for each TopsBean,
	 * with setData filling only the title text.
	 */
	public class bbsChildTopAdapter extends SuperAdapter<bbsHomeTypeBean.TopsBean> {

		public bbsChildTopAdapter(Context context, List<bbsHomeTypeBean.TopsBean> datas) {
			super(context, datas, R.layout.bbs_fragment_child_top_item);
		}

		@Override
		protected void setData(int position, View view, bbsHomeTypeBean.TopsBean bean) {
			TextView tv_tag_thread = (TextView) getViewFromHolder(view, R.id.tv_tag_thread);
			TextView tv_title_thread = (TextView) getViewFromHolder(view, R.id.tv_title_thread);
			tv_title_thread.setText(bean.getTitle());
		}

	}

}
