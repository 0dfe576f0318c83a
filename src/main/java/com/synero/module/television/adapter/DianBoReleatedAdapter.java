/*
 * Binds each ProgramBean into a row showing its title and player_bg image, and opens
 * TVDetailActivity for the tapped program with its id and tpe.
 */
package com.synero.module.television.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.television.R;
import com.synero.module.television.activity.TVDetailActivity;
import com.synero.module.television.bean.ProgramBean;

import java.util.List;

public class DianBoReleatedAdapter extends SuperAdapter<ProgramBean> {

    /**
     * Kept so the row binding can load images and start the detail activity.
     */
    private Context mContext;
    public DianBoReleatedAdapter(Context context, List<ProgramBean> itemList, int layoutId) {
        super(context, itemList, layoutId);
        this.mContext = context;
    }

    @Override
    protected void setData(int position, View convertView, final ProgramBean itemData) {
        ImageView ivProgramItem = convertView.findViewById(R.id.ivProgramItem);
        TextView tvProgramName = convertView.findViewById(R.id.tvProgramName);
        TextView tvUpdateNum = convertView.findViewById(R.id.tvUpdateNum);
        RelativeLayout llMain = convertView.findViewById(R.id.llMain);

        tvProgramName.setText(itemData.getTitle());

        // m_default_4b3 is passed to ImageUtil as the default drawable for this image.
        ImageUtil.getInstance().displayImage(mContext,ivProgramItem,itemData.getPlayer_bg(),R.drawable.m_default_4b3);
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(mContext, TVDetailActivity.class);
                intent.putExtra("id",itemData.getId());
                // Unlike TVProgramListActivity, no "pid" extra is sent from here.
                intent.putExtra("tpe",itemData.getTpe());
                mContext.startActivity(intent);
            }
        });
    }
}
