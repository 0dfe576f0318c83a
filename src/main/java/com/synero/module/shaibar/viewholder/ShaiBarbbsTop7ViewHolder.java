/*
 * Binds the "more topics" row: an optional ad banner above a horizontal list of category circles.
 * The banner height follows the ad's own aspect ratio when it is known. The list shows only when
 * there are at least two circles. Its adapter is created on the first bind and then reused, with
 * each later bind swapping in the new list. Tapping a circle logs a stats event and opens the
 * category screen for that circle.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarCategoryActivity;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

import java.net.URLEncoder;
import java.util.List;

/**
 * 晒圈  更多话题
 */
public class ShaiBarbbsTop7ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    /**
     * Null until the first bind that shows the list. That bind also sets up the RecyclerView.
     */
    private ShaiBarbbsTop7Adapter moduleAdapter;

    public ShaiBarbbsTop7ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ShaiBarHomeTypeBean data) {
        ShaiBarHomeTypeBean.CategorysBean mQuanziBean = data.getCategorys();
        ImageView iv_ad = findViewByIdEfficient(R.id.iv_ad);
        // The banner appears only when at least one ad exists. It always uses the first ad and
        // that ad's first image, if it has one.
        if (data.adsTopApp != null &&
                data.adsTopApp.ads != null && !data.adsTopApp.ads.isEmpty()) {
            iv_ad.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params1 = iv_ad.getLayoutParams();
            if (data.adsTopApp.width != 0 && data.adsTopApp.height != 0) {
                // Height is screen width times height over width. The multiply comes first so
                // integer division does not lose precision. A 750x300 ad on a 1080px screen gives
                // 1080*300/750 = 432px.
                params1.height = DensityUtil.getWidth(getContext()) * data.adsTopApp.height / data.adsTopApp.width;
            } else {
                // With no usable size, the banner falls back to a 5:2 ratio, so a 1080px screen
                // gives 432px.
                params1.height = DensityUtil.getWidth(context) * 2 / 5;
            }
            iv_ad.setLayoutParams(params1);
            // An ad without images loads nothing.
            if (data.adsTopApp.ads.get(0).images != null && !data.adsTopApp.ads.get(0).images.isEmpty()) {
                ImageUtil.getInstance().displayImage(getContext(), iv_ad, data.adsTopApp.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
            }
            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is read from the bound data when the tap happens, using the first
                    // ad's dispatch string.
                    Dispatcher.dispatch(data.adsTopApp.ads.get(0).dispatch, getContext());
                }
            });


        } else {
            iv_ad.setVisibility(View.GONE);

        }
        RecyclerView reyview = findViewByIdEfficient(R.id.reyview);
        LinearLayout ll_rey = findViewByIdEfficient(R.id.ll_reyview);
        // A single circle counts as too few: the list area is hidden, the same as for null or
        // empty data.
        if (mQuanziBean == null || mQuanziBean.getItems() == null || mQuanziBean.getItems().size() <= 1) {
            ll_rey.setVisibility(View.GONE);
            reyview.setVisibility(View.GONE);
        } else {
            reyview.setVisibility(View.VISIBLE);
            ll_rey.setVisibility(View.VISIBLE);
            // Later binds hand the adapter this bind's list and call notifyDataSetChanged.
            if (moduleAdapter == null) {
                moduleAdapter = new ShaiBarbbsTop7Adapter(context, mQuanziBean.getItems());
                initData(context, reyview, moduleAdapter);
            } else {
                // The adapter's list field is private, but the enclosing class can still assign it
                // directly.
                moduleAdapter.mList = mQuanziBean.getItems();
                moduleAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Sets a horizontal linear layout manager and attaches the adapter. It then asks for a full
     * redraw.
     */
    public void initData(final Context context, RecyclerView reyview, RecyclerView.Adapter moduleAdapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        reyview.setLayoutManager(layoutManager);
        reyview.setAdapter(moduleAdapter);
        moduleAdapter.notifyDataSetChanged();
    }


    /**
     * Not static, so each adapter keeps a reference to its enclosing view holder.
     */
    public class ShaiBarbbsTop7Adapter extends RecyclerView.Adapter<ShaiBarTopQuanziViewHolder> {
        private Context mContext;
        private List<ShaiBarCircleItemBean> mList;


        public ShaiBarbbsTop7Adapter(Context mContext, List<ShaiBarCircleItemBean> items) {
            this.mContext = mContext;
            this.mList = items;
        }


        @Override
        public ShaiBarTopQuanziViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself. The parent
            // is still passed so the layout params resolve.
            View view = LayoutInflater.from(mContext).inflate(R.layout.shaibar_bbs_top_7_category_item, parent, false);
            return new ShaiBarTopQuanziViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShaiBarTopQuanziViewHolder holder, final int position) {
            // The position is captured at bind time. A full data change rebinds the rows, which
            // updates it.
            final ShaiBarCircleItemBean itemData = mList.get(position);
            holder.tv_quanzi.setText(itemData.getName());
            ImageUtil.getInstance().displayImage(mContext, holder.iv_quanzi, itemData.getImage(), R.drawable.m_default_4b3);
            holder.iv_quanzi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stats record holds the codes 41300 and 110, the row position, the
                    // circle's id and its name. It is sent as JSON, URL-encoded into the detail
                    // parameter.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="
                            + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("41300", "110",
                            "" + position,
                            "" + itemData.getId(),
                            "" + itemData.getName(), ""))));

                    Intent intent = new Intent(mContext, ShaiBarCategoryActivity.class);
                    // Passing the whole bean as an extra compiles only because
                    // ShaiBarCircleItemBean matches a Serializable or Parcelable putExtra
                    // overload.
                    intent.putExtra("circle", itemData);
                    intent.putExtra("topic_id", itemData.getId());
                    mContext.startActivity(intent);

                }
            });


        }

        @Override
        public int getItemCount() {
            // Counts the current list, which can be a list swapped in by a later bind.
            return mList.size();
        }

    }


    /**
     * Looks up the image and name views once for each inflated row, so rebinding does not search
     * the view tree again.
     */
    public class ShaiBarTopQuanziViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_quanzi;
        public TextView tv_quanzi;

        public ShaiBarTopQuanziViewHolder(View itemView) {
            super(itemView);
            iv_quanzi = itemView.findViewById(R.id.iv_quanzi);
            tv_quanzi = itemView.findViewById(R.id.tv_quanzi);
        }
    }
}
