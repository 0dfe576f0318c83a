/*
 * Lets the user pick one of five text sizes from a list and stores the choice under the
 * "text_sizes" key with SPUtils. List positions 0 to 4 map to stored values 3, 2, 1, 0 and -1. On
 * opening, the saved value is mapped back to a position for the adapter's highlight. Leaving by
 * the back button or the title back action sets result -1 (RESULT_OK).
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synero.module.framework.utils.SPUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.TextSizeAdapter;
import com.synero.module.personal.widget.MyListView;

public class PersonalSettingTextSizeActivity extends BaseWiseActivity implements AdapterView.OnItemClickListener {
    private MyListView listView;
    private TextSizeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.personal_setting_text_size);
        setTitleView("字号大小");
        findView();
        initData();
    }


    private void findView() {

        listView = findViewById(R.id.lv_text_size);
        // The activity itself is the click listener, and onItemClick filters clicks by list id.
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        adapter = new TextSizeAdapter(this);
        listView.setAdapter(adapter);
        // 将保存的字号值映射为列表位置，其他值选中第一项
        int i = 0;
        // A missing key yields 0, so a first visit highlights position 3. Value 3 is never tested
        // and reaches position 0 through the initial value of i.
        int size = (int) SPUtils.get("text_sizes", 0);
        if (size == -1) {
            i = 4;
        } else if (size == 0) {
            i = 3;
        } else if (size == 1) {
            i = 2;
        } else if (size == 2) {
            i = 1;
        }
        adapter.setSelect(i);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.lv_text_size) {
            int size;
            if (i == 0) {
                size = 3;
            } else if (i == 1) {
                size = 2;
            } else if (i == 2) {
                size = 1;
            } else if (i == 3) {
                size = 0;
            } else {
                size = -1;
            }
            // The choice is saved at once on each tap, with no confirm step.
            SPUtils.put("text_sizes", size);
            adapter.setSelect(i);
        }
    }

    @Override
    public void viewBack() {
        setResult(-1);
        super.viewBack();
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        // setResult must come before finish for the caller to receive RESULT_OK.
        finish();
    }
}
