/*
 * Feeds a fixed list of five text-size choices, largest first, to an AdapterView. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag, labels each position, and shows the
 * check image only on the row equal to select. It shows the default marker on row 2 for one city
 * id and on row 3 for any other. Callers move the check with setSelect, which redraws the list.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.personal.R;

public class TextSizeAdapter extends BaseAdapter {

    private Context m_oContext;
    private LayoutInflater m_layoutInflater;
    /**
     * Index of the checked row, from 0 to 4; it starts at 3, the middle size.
     */
    private int select = 3;

    public TextSizeAdapter(Context context) {
        m_oContext = context;
        m_layoutInflater = (LayoutInflater) m_oContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelect(int select) {
        this.select = select;
        // Redraws the visible rows so the check mark moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data of their own, so the position serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        ViewHolder itemViewHolder;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = m_layoutInflater.inflate(R.layout.item_text_size,
                    null);
            itemViewHolder = new ViewHolder();
            itemViewHolder.m_tvName = (TextView) convertView.findViewById(R.id.popupitem_name);
            itemViewHolder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            itemViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_checkbox);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ViewHolder) convertView.getTag();
        }
        // This default would cover positions outside 0 to 4, but getCount keeps positions within
        // that range.
        String name = "中";
        switch (position) {
            case 0:
                name = "特大";
                break;
            case 1:
                name = "超大";
                break;
            case 2:
                name = "大";
                break;
            case 3:
                name = "中";
                break;
            case 4:
                name = "小";
                break;
        }
        itemViewHolder.m_tvName.setText(name);
        // Both branches set visibility because a recycled row may still carry the check state of
        // the row it showed before.
        if (select == position) {
            itemViewHolder.mImageView.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.mImageView.setVisibility(View.GONE);
        }
        //该城市默认字号为"大"，其余默认为"中"
        if("330109".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
            // Position 2 is the 大 row; the else branch marks position 3, the 中 row.
            if (position == 2) {
                itemViewHolder.tv_default.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tv_default.setVisibility(View.GONE);
            }
        }else{
            if (position == 3) {
                itemViewHolder.tv_default.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tv_default.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Fixed at five to match the cases handled in getView.
        return 5;

    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    static class ViewHolder {

        TextView m_tvName;
        ImageView mImageView;
        TextView tv_default;
    }

}
