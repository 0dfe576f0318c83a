/*
 * Lets the user pick a district from a grid. The list arrives in the Serializable extra
 * "ChangeAreaList", and the "pid" extra scopes the saved keys. A tap saves the whole list as JSON
 * and the tapped index under pid-suffixed keys, then returns RESULT_OK with "ischange" set to
 * "yes". Leaving without a tap saves nothing and sets no result here.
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
 * 切换区县：选中的区县存到本地，由 IFMainFragment 替换区县栏目
 */
public class IFChangeAreaActivity extends BaseWiseActivity {

    /**
     * Filled from the extra when present; a missing extra leaves an empty grid instead of a null
     * list.
     */
    private ArrayList<CategoryBean> areaList = new ArrayList<>();
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_change_area_activity);
        setTitleView("切换区县");

        pid = getIntent().getStringExtra("pid");
        ArrayList<CategoryBean> list = (ArrayList<CategoryBean>) getIntent().getSerializableExtra("ChangeAreaList");
        if (list != null) {
            areaList.addAll(list);
        }

        GridView gv_area = (GridView) findViewById(R.id.gv_area);
        gv_area.setAdapter(new SuperAdapter<CategoryBean>(this, areaList, R.layout.if_change_category_item) {
            @Override
            protected void setData(int position, View v, CategoryBean item) {
                TextView tv_name = getViewFromHolder(v, R.id.tv_name);
                setText(tv_name, item.title);
            }
        });
        gv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick is saved as an index into the list saved on the same tap, so the two
                // values must be read together. With pid "12" and the third item tapped,
                // "areaJson12" holds the list and "areapos12" holds 2.
                PreferenceUtil.putString(getContext(), "areaJson" + pid, JSONUtils.toJson(areaList));
                PreferenceUtil.putInt(getContext(), "areapos" + pid, position);
                Intent data = new Intent();
                data.putExtra("ischange", "yes");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
