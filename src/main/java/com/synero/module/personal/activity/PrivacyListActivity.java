/*
 * Template for the privacy list screens. onCreate sets the shared layout, creates the adapter and
 * attaches it to a vertical RecyclerView, then calls the subclass's initData. Subclasses set their
 * own title and call mAdapter.setList inside initData.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.PrivacyListAdapter;

/**
 * 隐私信息列表基类
 */
public abstract class PrivacyListActivity extends BaseWiseActivity {
    protected PrivacyListAdapter mAdapter;
    protected RecyclerView rvList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.activity_privacy_list);
        // The title starts empty and each subclass sets it in initData.
        setTitleView("");
        // The adapter starts with a null list; initData supplies the rows.
        mAdapter = new PrivacyListAdapter(getContext(), null);
        rvList = findViewById(R.id.rvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
        // initData must run last: it uses mAdapter, which is only assigned above, and its
        // setTitleView call has to follow the empty title set here.
        initData();

    }

    public abstract void initData();
}
