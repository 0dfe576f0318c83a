/*
 * Shows the video-on-demand screen titled 视频点播, with white title text and a white back icon on a
 * coloured bar, and keeps the title and id intent extras.
 */
package com.synero.module.mainapp.mainPage;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.mainapp.R;

public class VideoDemandActivity extends BaseWiseActivity {
    private String id;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_demand_activity);
        CommonTitle commonTitle = setTitleView("视频点播");
        commonTitle.setTitleTextColor(R.color.White);
        commonTitle.setBackgroundColor(getResources().getColor(R.color.certification_color));
        commonTitle.setLeftImageBg(R.drawable.ic_back_white);

        // Both extras must be present; if either one is missing, title and id both stay null.
        if (getIntent().hasExtra("title") && getIntent().hasExtra("id")) {
            title = getIntent().getStringExtra("title");
            id = getIntent().getStringExtra("id");
        }

    }
}
