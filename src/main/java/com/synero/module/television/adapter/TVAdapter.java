/*
 * Binds each TVCategoryBean into a row with its title and a cover image sized from the screen
 * width, and on tap opens TVProgramListActivity for that category. The extras it sends, "id",
 * "title" and "tpe", are the ones that activity reads in onCreate.
 */
package com.synero.module.television.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.television.R;
import com.synero.module.television.activity.TVProgramListActivity;
import com.synero.module.television.bean.TVCategoryBean;

import java.util.List;

public class TVAdapter extends SuperAdapter<TVCategoryBean>{
        private Context mContext;
        /**
         * Worked example: if DensityUtil.getWidth returns 1080, imgWidth is 1080 - 48 - 41 = 991.
         */
        private int imgWidth = DensityUtil.getWidth(getContext()) - 24 * 2 - 41;
        public TVAdapter(Context context, List<TVCategoryBean> itemList, int layoutId) {
            super(context, itemList, layoutId);
            this.mContext = context;
        }

        @Override
        protected void setData(int position, View convertView, final TVCategoryBean itemData) {
            LinearLayout llMain = convertView.findViewById(R.id.llMain);
            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that Util.isFastDoubleClick reports as too quick are ignored, so a
                    // double tap does not open the list twice.
                    if(!Util.isFastDoubleClick()){
                        Intent intent= new Intent(mContext, TVProgramListActivity.class);
                        intent.putExtra("id",itemData.getId());
                        intent.putExtra("title",itemData.getTitle());
                        intent.putExtra("tpe",itemData.getTpe());
                        mContext.startActivity(intent);
                    }
                }
            });
            ImageView ivBg = convertView.findViewById(R.id.ivBg);
            TextView tvName = convertView.findViewById(R.id.tvName);

            tvName.setText(itemData.getTitle());

            // Half of imgWidth with integer division: 991 gives 495.
            int itemWidth = imgWidth / 2;
            ivBg.getLayoutParams().width = itemWidth;
            // The height keeps a 330:186 ratio: 495 * 186 / 330 = 279, where the multiplication
            // runs first so less is lost to integer division.
            ivBg.getLayoutParams().height = itemWidth * 186 / 330;

            ImageUtil.getInstance().displayImage(getContext(),ivBg,itemData.getCover(),R.drawable.m_default_3b1);
        }

}
