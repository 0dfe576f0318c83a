/*
 * Shows the rooms passed in the intent as vertical pages, one LiveItemFragment each, and keeps the
 * shared socket registered to the room on screen. The room list and start index are read before
 * the pager is built. Video playback and the socket are torn down when the activity is destroyed.
 */
package com.synero.module.mastershow.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.adapter.VerticalViewPagerAdapter;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.utils.SocketUtil;
import com.synero.module.mastershow.widget.VerticalViewPager2;

import java.util.ArrayList;
import java.util.List;

public class MasterShowListActivity extends BaseWiseActivity {

    private VerticalViewPager2 videoPager;
    private List<String> roomIdList = new ArrayList<>();

    private List<RoomBean> roomBeanList;
    private int curPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_show_list_activity);
        setTitleView("");
        hideHeader();
        makeData();
        initView();
    }

    private void makeData() {
        // The "roomBean" extra must hold a serialized List of RoomBean. initView indexes into it,
        // so it is expected to be present and non-empty.
        roomBeanList = (List<RoomBean>) getIntent().getSerializableExtra("roomBean");
        curPosition = getIntent().getIntExtra("position", 0);
    }

    private void initView() {
        videoPager = findViewById(R.id.liveViewpager);
        VerticalViewPagerAdapter adapter = new VerticalViewPagerAdapter(getSupportFragmentManager());
        adapter.setRoomList(roomBeanList);
        videoPager.setAdapter(adapter);
        videoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SocketUtil.INSTANCE.registerWithRoomId(roomBeanList.get(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        videoPager.setCurrentItem(curPosition);
        // With ViewPager's usual behaviour, selecting page 0 while already on page 0 is not a page
        // change, so the listener never fires for it. Room 0 is therefore registered directly
        // here, and other start positions are registered by the listener.
        if (curPosition == 0) {
            SocketUtil.INSTANCE.registerWithRoomId(roomBeanList.get(0).getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every video player and closes the shared socket so neither outlives this screen.
        GSYVideoManager.releaseAllVideos();
        SocketUtil.INSTANCE.destroy();
    }
}
