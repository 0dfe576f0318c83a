/*
 * Backs a grid of picked media plus an add cell. The data is one list of LocalMedia, which callers
 * may replace with setList or shorten with remove. Item count, view type and binding all come from
 * the list's size compared with selectMax. Tapping the add cell calls onAddPicClickListener. The
 * delete badge removes its entry and calls onDeletePicListener, and tapping a picture reports its
 * position to an optional OnItemClickListener.
 */
package com.synero.module.pictureselector;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖选图九宫格：已选图片/视频加一个添加按钮（未选满 selectMax 时显示在最后）。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    /**
     * setList stores the caller's list itself, so deletions made here also change that list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 9 until setSelectMax is called.
     */
    private int selectMax = 9;

    private final onAddPicClickListener mOnAddPicClickListener;
    private final onDeletePicListener mOnDeletePicListener;
    private OnItemClickListener mItemClickListener;

    /**
     * 点击添加图片
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * 删除了一张图片
     */
    public interface onDeletePicListener {
        void deletePic();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener,
                            onDeletePicListener mOnDeletePicListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.mOnDeletePicListener = mOnDeletePicListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void remove(int position) {
        // Only the data changes and no notification is sent, so the caller must notify the
        // adapter. A position at or past the end is ignored.
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three items give four cells, the last being the add cell. Nine items
        // give nine cells and no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Both view types share one layout, and binding decides which look each cell gets.
        View view = mInflater.inflate(R.layout.gv_filter_image, viewGroup, false);
        return new ViewHolder(view);
    }

    private boolean isShowAddItem(int position) {
        int size = list.size();
        // True only for the slot just past the data, which exists only while fewer than selectMax
        // items are held.
        return position == size;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // 最后一格是添加按钮
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.mImg.setImageResource(R.drawable.ic_add_image);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            // INVISIBLE, unlike GONE, keeps the badge's space in the layout; the duration label is
            // hidden outright.
            viewHolder.mIvDel.setVisibility(View.INVISIBLE);
            viewHolder.tvDuration.setVisibility(View.GONE);
            return;
        }
        // A recycled add cell may still carry the add click listener, so picture cells clear it
        // and make the image non-clickable.
        viewHolder.mImg.setOnClickListener(null);
        viewHolder.mImg.setClickable(false);
        viewHolder.mIvDel.setVisibility(View.VISIBLE);
        viewHolder.mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind, because earlier
                // deletions shift rows. NO_POSITION or an index past the data is ignored.
                int index = viewHolder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && list.size() > index) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // Rebinds the rows after the removed one so their stored positions and
                    // handlers match the shifted data.
                    notifyItemRangeChanged(index, list.size());
                    if (mOnDeletePicListener != null) {
                        mOnDeletePicListener.deletePic();
                    }
                }
            }
        });
        LocalMedia media = list.get(position);
        String path;
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed()) {
            // 压缩过，或者裁剪同时压缩过，以压缩路径为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        long duration = media.getDuration();
        boolean hasVideo = PictureMimeType.isHasVideo(media.getMimeType());
        viewHolder.tvDuration.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        // The duration text is set on every picture cell but is seen only for video.
        viewHolder.tvDuration.setText(DateUtils.formatDurationTime(duration));
        // Audio gets a fixed placeholder instead of a Glide load.
        if (PictureMimeType.isHasAudio(media.getMimeType())) {
            viewHolder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
        } else {
            // A content URI is parsed only for an untouched original. Cropped or compressed
            // outputs go to Glide as plain strings.
            Glide.with(viewHolder.itemView.getContext())
                    .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed() ? Uri.parse(path) : path)
                    .centerCrop()
                    .placeholder(R.drawable.picture_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.mImg);
        }
        // itemView 的点击事件
        if (mItemClickListener != null) {
            // The listener is set only when one exists. The position is read at click time for the
            // same reason as in delete.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(v, adapterPosition);
                }
            });
        }
    }
}
