/*
 * Binds a list of ChannelBean entries to rows of live_channel_list_item. Each row shows a
 * channel's icon, name and current program, styled by its isSelect flag. Each row has two click
 * targets: the title block opens LiveChannelDetailActivity with the channel's id, type, name and
 * icon URL, and the whole row passes its layout position to an optional OnItemClickListener. The
 * list is held by reference in the public datas field, so a caller that changes selection or
 * contents must call a notify method itself before the rows redraw.
 */
package com.synero.module.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.activity.LiveChannelDetailActivity;
import com.synero.module.live.bean.ChannelBean;

import java.util.ArrayList;

/**
 * 直播频道横向选择Adapter
 */

public class LiveHorizontalChannelAdapter extends RecyclerView.Adapter<LiveHorizontalChannelAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. It may be null, which getItemCount reports as an empty list.
     */
    public ArrayList<ChannelBean> datas;
    private Context context;
    /**
     * Read only while a row is bound, so rows bound before this is set get no row click handler
     * until they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    public LiveHorizontalChannelAdapter(Context context, ArrayList<ChannelBean> item) {
        this.datas = item;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row, so binding does not repeat findViewById.
         */
        public LinearLayout llTitle,llChannel;
        public ImageView ivChannelItem;                         //频道图标
        public TextView tvChannelName;                          //频道名称
        public ImageView ivLiveStatus;                          //是否在播
        public TextView tvLiveName;                             //直播节目名称

        public ViewHolder(View itemView) {
            super(itemView);
            llTitle = (LinearLayout) itemView.findViewById(R.id.llTitle);
            llChannel = (LinearLayout) itemView.findViewById(R.id.llChannel);
            ivChannelItem = (ImageView) itemView.findViewById(R.id.ivChannelItem);
            tvChannelName = (TextView) itemView.findViewById(R.id.tvChannelName);
            ivLiveStatus = (ImageView) itemView.findViewById(R.id.ivLiveStatus);
            tvLiveName = (TextView) itemView.findViewById(R.id.tvLiveName);
        }
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_channel_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        //频道图标
        ImageUtil.getInstance().displayImage(context,holder.ivChannelItem,
                datas.get(position).getIcon_url(), R.drawable.m_default_4b3);
        //是否选中时播放状态
        holder.ivLiveStatus.setImageResource(datas.get(position).isSelect()?R.drawable.live_program_select:
                R.drawable.live_program_unselect);
        //频道名称
        holder.tvChannelName.setText(datas.get(position).getName());
        // A selected row uses live_program_select with SpecialBlue text for the name and program;
        // other rows use live_program_unselect, liveTextColor for the name and liveSpacialGray for
        // the program.
        holder.tvChannelName.setTextColor(datas.get(position).isSelect()? context.getResources()
                .getColor(R.color.SpecialBlue):context.getResources().getColor(R.color.liveTextColor));

        // The program title follows a fixed label; Java string concatenation turns a null program
        // into the text null.
        holder.tvLiveName.setText("正在播放：" + datas.get(position).getCurrent_program());

        if (datas.get(position).isSelect()) {
            holder.tvLiveName.setTextColor(ContextCompat.getColor(context, R.color.SpecialBlue));
            // The program view's selected state follows the channel's isSelect flag, as its colour
            // does.
            holder.tvLiveName.setSelected(true);
        } else {
            holder.tvLiveName.setTextColor(ContextCompat.getColor(context, R.color.liveSpacialGray));
            holder.tvLiveName.setSelected(false);
        }

        //点击标题进入频道详情
        if (!"620100".equals(AppCenter.INSTANCE.appConfig().getCityId())){
            holder.llTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets four extras keyed id, type, title and image, taken
                    // from the item at the position captured when the row was bound.
                    Intent intent = new Intent(context, LiveChannelDetailActivity.class);
                    intent.putExtra("id",datas.get(position).getChannel_id());
                    intent.putExtra("type",datas.get(position).getType());
                    intent.putExtra("title",datas.get(position).getName());
                    intent.putExtra("image",datas.get(position).getIcon_url());
                    context.startActivity(intent);
                }
            });
        }

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read when the row is tapped rather than taken from
                    // the bind-time position, so the index passed out matches the row's place at
                    // the moment of the click.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null datas list is caught here and reported as zero rows, so the adapter can be
        // attached before any data exists.
        try {
            return datas.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
