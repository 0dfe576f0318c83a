/*
 * Shows every programme of one on-demand section in a grid. The BoutiqueBean in the serializable
 * extra dianBoItem gives the title and the items, and ProgramAdapter draws each cell and opens a
 * programme when it is tapped.
 */
package com.synero.module.live.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.live.R;
import com.synero.module.live.adapter.ProgramAdapter;
import com.synero.module.live.bean.BoutiqueBean;
import com.synero.module.live.bean.DianBoVideoBean;

import java.util.ArrayList;

/**
 * 精品点播栏目的全部节目
 */
public class LiveEpisodeDetailActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_episode_detail_activity);
        BoutiqueBean boutiqueBean = (BoutiqueBean) getIntent().getSerializableExtra("dianBoItem");
        // Without the extra, the page shows a generic title and an empty grid.
        setTitleView(boutiqueBean != null ? boutiqueBean.getName() : "精品点播");

        ArrayList<DianBoVideoBean> list = new ArrayList<>();
        // The items are copied into a new list because ProgramAdapter takes an ArrayList while the
        // bean holds a List; null items leave the grid empty.
        if (boutiqueBean != null && boutiqueBean.getItems() != null) {
            list.addAll(boutiqueBean.getItems());
        }
        GridView gvProgram = (GridView) findViewById(R.id.gvProgram);
        gvProgram.setAdapter(new ProgramAdapter(this, list, R.layout.live_program_item));
    }
}
