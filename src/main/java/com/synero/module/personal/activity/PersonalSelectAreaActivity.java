/*
 * Lets the user pick one area from a list loaded from the server and returns the choice through a
 * Dispatcher callback rather than an activity result. areas and names are parallel lists kept in
 * the same order: names feeds the single-choice ArrayAdapter, and areas supplies the AreaBean for
 * the tapped position. getAreas loads the list and then checks the row whose id matches the
 * "select_group_id" extra. A tap calls select, which looks up the listener by "callBackId", hands
 * it the choice and closes the screen.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.AreaBean;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择地区。当前选中的由 extra "select_group_id" 标出；选中后回调
 * {"id", "name", "from"}（extra "callBackId"）并关闭
 */
public class PersonalSelectAreaActivity extends BaseWiseActivity {

    private ListView lvArea;
    /**
     * Index i here matches row i of the list view and names.get(i).
     */
    private List<AreaBean> areas = new ArrayList<>();
    /**
     * The adapter keeps this list instance, so it is refilled in place rather than replaced.
     */
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_select_area_activity);
        setTitleView("选择地区");
        lvArea = findViewById(R.id.lv_area);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        // Single-choice mode is what lets setItemChecked mark the current area in the radio-style
        // row layout.
        lvArea.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvArea.setAdapter(adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(areas.get(position));
            }
        });
        getAreas();
    }

    private void getAreas() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).getAreas()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<AreaBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<AreaBean> data) {
                        dismissDialog();
                        areas.clear();
                        names.clear();
                        // A null response gives an empty list rather than an error.
                        if (data != null) {
                            areas.addAll(data);
                        }
                        for (AreaBean area : areas) {
                            names.add(area.getName());
                        }
                        adapter.notifyDataSetChanged();
                        // Rows are checked after notifyDataSetChanged, so their positions exist. A
                        // missing extra (null) never equals an id, so nothing is checked. If
                        // several ids match, single-choice mode leaves only the last one checked.
                        String selectedId = getIntent().getStringExtra("select_group_id");
                        for (int i = 0; i < areas.size(); i++) {
                            if (areas.get(i).getId() != null && areas.get(i).getId().equals(selectedId)) {
                                lvArea.setItemChecked(i, true);
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    private void select(AreaBean area) {
        // If no listener comes back, the choice is not delivered, but the screen still closes
        // below.
        Dispatcher.OnBackListener listener = Dispatcher.getCallBack(getIntent().getStringExtra("callBackId"));
        if (listener != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", area.getId());
            data.put("name", area.getName());
            // "from" is copied from this screen's own extras into the result map.
            data.put("from", getIntent().getStringExtra("from"));
            listener.onBack(data, getContext());
        }
        finish();
    }
}
