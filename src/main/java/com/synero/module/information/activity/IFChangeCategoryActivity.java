/*
 * Manages two channel grids: "my" channels (channelList) and further channels (orderchannelList),
 * both copied from intent extras. A long press moves a removable channel from mine to the end of
 * the other list. Tapping a further channel moves it to the end of mine with tj reset to "0".
 * Tapping one of mine records its position and finishes. finish is overridden so that every exit
 * through it saves the split lists under pid-suffixed keys and returns RESULT_OK.
 */
package com.synero.module.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.SuperAdapter;

import java.util.ArrayList;

/**
 * 栏目管理：点“我的栏目”切换到该栏目，长按移出；点“更多栏目”添加。
 * 关闭时把排序结果存到本地，由 IFMainFragment 重新读取。
 */
public class IFChangeCategoryActivity extends BaseWiseActivity {

    /**
     * The order of this list is the order the user sees; finish saves it split by type.
     */
    private ArrayList<CategoryBean> channelList = new ArrayList<>();
    private ArrayList<CategoryBean> orderchannelList = new ArrayList<>();
    private String pid;
    private ChannelAdapter myAdapter, moreAdapter;
    /**
     * -1 means no channel of mine was tapped; finish adds the click extras only when this is 0 or
     * more.
     */
    private int clickPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_change_category_activity);
        setTitleView("栏目管理");

        pid = getIntent().getStringExtra("pid");
        ArrayList<CategoryBean> list = (ArrayList<CategoryBean>) getIntent().getSerializableExtra("channelList");
        if (list != null) {
            channelList.addAll(list);
        }
        list = (ArrayList<CategoryBean>) getIntent().getSerializableExtra("orderchannelList");
        if (list != null) {
            orderchannelList.addAll(list);
        }

        GridView gv_my = (GridView) findViewById(R.id.gv_my_channel);
        GridView gv_more = (GridView) findViewById(R.id.gv_more_channel);
        myAdapter = new ChannelAdapter(channelList);
        moreAdapter = new ChannelAdapter(orderchannelList);
        gv_my.setAdapter(myAdapter);
        gv_more.setAdapter(moreAdapter);

        gv_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes channelList as it is at the moment of the tap, after any
                // moves made earlier on this screen.
                clickPosition = position;
                finish();
            }
        });
        gv_my.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryBean bean = channelList.get(position);
                // Returning true still consumes the long press, so a fixed channel neither moves
                // nor triggers a click.
                if (isFixed(bean)) {
                    return true;
                }
                // For example, a long press on position 3 of [A, B, C, D] leaves mine as [A, B, C]
                // and appends D to the further list.
                channelList.remove(position);
                orderchannelList.add(bean);
                myAdapter.notifyDataSetChanged();
                moreAdapter.notifyDataSetChanged();
                return true;
            }
        });
        gv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryBean bean = orderchannelList.remove(position);
                // Setting tj to "0" makes the added channel count as subscribed in finish, and
                // isFixed lets the user remove it again.
                bean.tj = "0";
                channelList.add(bean);
                myAdapter.notifyDataSetChanged();
                moreAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 固定栏目（关注、要闻）和推荐栏目不能移出
     */
    private boolean isFixed(CategoryBean bean) {
        return "98".equals(bean.open_type) || "99".equals(bean.open_type) || "1".equals(bean.tj);
    }

    /**
     * 无论怎样离开都保存排序并返回结果
     */
    @Override
    public void finish() {
        // Channels with open_type "98" or "99" go into neither saved list; the rest split by tj,
        // keeping their order. For example, [X(98), A(tj 1), B(tj 0), C(tj 1)] saves recommend [A,
        // C] and subscribe [B].
        ArrayList<CategoryBean> recommend = new ArrayList<>();
        ArrayList<CategoryBean> subscribe = new ArrayList<>();
        for (CategoryBean bean : channelList) {
            if ("98".equals(bean.open_type) || "99".equals(bean.open_type)) {
                continue;
            }
            if ("1".equals(bean.tj)) {
                recommend.add(bean);
            } else {
                subscribe.add(bean);
            }
        }
        PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(recommend));
        PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(subscribe));
        PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(orderchannelList));
        // Marks that a user-made order now exists for this pid.
        PreferenceUtil.putBoolean(getContext(), "user_to_sort" + pid, true);

        Intent data = new Intent();
        // "isorder" is always sent; "isclick" and "clickpositon" are sent only after a tap on one
        // of mine, and readers must use the keys as written.
        data.putExtra("isorder", "yes");
        if (clickPosition >= 0) {
            data.putExtra("isclick", "yes");
            data.putExtra("clickpositon", clickPosition);
        }
        setResult(RESULT_OK, data);
        // setResult must come before super.finish so the result is delivered to the caller.
        super.finish();
    }

    /**
     * Both grids use this adapter and the same item layout, showing each channel's title.
     */
    private class ChannelAdapter extends SuperAdapter<CategoryBean> {

        ChannelAdapter(ArrayList<CategoryBean> list) {
            super(IFChangeCategoryActivity.this, list, R.layout.if_change_category_item);
        }

        @Override
        protected void setData(int position, View v, CategoryBean item) {
            TextView tv_name = getViewFromHolder(v, R.id.tv_name);
            setText(tv_name, item.title);
        }
    }
}
