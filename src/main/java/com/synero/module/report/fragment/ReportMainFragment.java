/*
 * Shows a report screen with three parts: a selectable list of reasons read from a bundled JSON
 * asset, an optional free-text box, and a submit button that posts the chosen reason for a target
 * object through ReportApi. In onCreate the newInstance arguments fill the target identifiers. The
 * reason list loads once, when the fragment first becomes visible, and the item click handler
 * keeps reasonId and each bean's selection flag in step. The submit outcome is kept in isReport
 * and passed to the registered back listener as a status JSON when the fragment is destroyed.
 */
package com.synero.module.report.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.report.api.ReportApi;
import com.synero.module.report.bean.ReportItemBean;
import com.synero.module.report.viewholder.ReportReasonViewHolder;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ReportMainFragment extends BaseFragment {

    /**
     * Guards viewRefresh so reasons load only once. Both onViewCreated and setUserVisibleHint set
     * it before loading, because viewRefresh appends to the list rather than replacing it.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private Button btnSubmit;
    private EditText edReport;
    private String object_entity_id;
    private String appid;
    private String object_name;
    /**
     * Backing list shared with mAdapter; it is changed in place so notifyDataSetChanged picks up
     * additions and selection flags.
     */
    private List<ReportItemBean> rebellionReportBeans = new ArrayList<>();
    private LoadMoreRecycleAdapter<ReportItemBean> mAdapter;
    /**
     * Sent as tag_id; stays "1" if the user submits without tapping any reason.
     */
    private String reasonId = "1";
    private RecyclerView mRefreshListView;
    private Dispatcher.OnBackListener callback;
    /**
     * Set only in the submit call's onNext; onDestroy turns it into status "1" or "0" for the
     * callback.
     */
    private boolean isReport = false;
    /**
     * Kept so onDestroy can dispose a submit request that is still in flight.
     */
    private Disposable mSubmitDisposable;

    /**
     * Stores only "id", which onCreate reads as object_entity_id; appid and object_name then fall
     * back to "".
     */
    public static ReportMainFragment newInstance(String id) {
        ReportMainFragment fragment = new ReportMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ReportMainFragment newInstance(String appid, String object_name, String object_entity_id) {
        ReportMainFragment fragment = new ReportMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appid", appid);
        bundle.putString("object_name", object_name);
        bundle.putString("object_entity_id", object_entity_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a BaseWiseActivity; a non-null mActivity also tells
        // setUserVisibleHint that onCreate has run.
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            // Prefers "object_entity_id" and falls back to "id", so either newInstance form fills
            // the same field.
            object_entity_id = getArguments().getString("object_entity_id", getArguments().getString("id"));
            appid = getArguments().getString("appid", "");
            object_name = getArguments().getString("object_name", "");
        }
        setContentView(R.layout.report_main_fragment);
        setTitleView("举报");
        // Must run before any viewRefresh, since viewRefresh notifies mAdapter, which is created
        // here.
        initView();
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(getContentView());
            }
        });
    }

    private void initView() {
        mRefreshListView = getContentView().findViewById(R.id.ptr_view);
        initVerticalRecycleView(mRefreshListView);
        edReport = getContentView().findViewById(R.id.edReport);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.report_list_item, ReportReasonViewHolder.class, rebellionReportBeans);
        mRefreshListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ReportItemBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ReportItemBean> efficientAdapter, View view, ReportItemBean reportItemBean, int i) {
                // Selection is matched by id, not position. Every bean sharing the tapped id is
                // marked selected and all others are cleared.
                reasonId = reportItemBean.getId();
                hide(mRefreshListView);
                for (int j = 0; j < rebellionReportBeans.size(); j++) {
                    if (rebellionReportBeans.get(j).getId().equals(reasonId)) {
                        rebellionReportBeans.get(j).setSelect(true);
                    } else {
                        rebellionReportBeans.get(j).setSelect(false);
                    }
                }
                // Text box visibility changes only when the configured city id matches this value;
                // otherwise edReport keeps its current visibility.
                if ("140821".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                    // Reads the bean by the tapped position i rather than using reportItemBean.
                    if ("99".equals(rebellionReportBeans.get(i).getId())) {
                        edReport.setVisibility(View.VISIBLE);
                    } else {
                        edReport.setVisibility(View.GONE);
                    }
                }
                // A full refresh is needed because the previously selected row changed as well.
                mAdapter.notifyDataSetChanged();
            }
        });
        btnSubmit = getContentView().findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReason();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is already visible when its view is built.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Covers a fragment that becomes visible later. The mActivity check ensures onCreate has
        // run and mAdapter exists before viewRefresh uses it.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void viewRefresh() {
        try {
            // Expects reason.json to be an object whose "items" field holds the reason array;
            // getString returns that array as text for Gson. Any read or parse failure is printed
            // and swallowed, leaving the list empty.
            String data = FileUtils.readAssetFile("reason.json");
            Type listType = new TypeToken<List<ReportItemBean>>() {
            }.getType();
            JSONObject jsonObject = new JSONObject(data);
            String items = jsonObject.getString("items");
            Gson gson = new Gson();
            List<ReportItemBean> headlineBeans = gson.fromJson(items, listType);
            // Appends, so a second call would duplicate every reason; mHasLoadedOnce prevents
            // that.
            rebellionReportBeans.addAll(headlineBeans);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitReason() {
        // Nothing is sent unless isLogin() returns true.
        if (isLogin()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", appid);
            builder.add("object_entity_id", object_entity_id);
            builder.add("object_name", object_name);
            builder.add("tag_id", reasonId);
            // content is added only for non-empty text, whether or not the box is visible.
            if(!edReport.getText().toString().isEmpty()){
                builder.add("content",  edReport.getText().toString());
            }
            // The request runs on the io scheduler and results arrive on the main thread, so the
            // toast and view calls happen on the UI thread.
            HttpFactory.INSTANCE.getService(ReportApi.class)
                    .submitReasonNew(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mSubmitDisposable = d;

                        }

                        @Override
                        public void onNext(DataResult result) {
                            // Any emitted DataResult counts as success; its contents are not
                            // checked.
                            showToast("举报成功");
                            viewBack();
                            isReport = true;

                        }

                        @Override
                        public void onError(Throwable e) {
                          // A failure leaves isReport false, so onDestroy reports status "0".
                          showToast("举报失败");
                          viewBack();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Checks the activity's input method manager, then delegates; HideKeyboard repeats the check
     * with the view's own context.
     */
    private void hide(View v) {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            HideKeyboard(v);
        }
    }

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Uses the view's window token, so any view attached to the window can be passed.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing drops a pending response so onNext or onError does not run after destruction.
        if (mSubmitDisposable != null && !mSubmitDisposable.isDisposed()) {
            mSubmitDisposable.dispose();
        }
        // The callback gets a map whose "response" key holds {"status": "1"} after a successful
        // report and {"status": "0"} otherwise, with null as the second argument.
        if (callback != null) {
            if (isReport) {
                HashMap<String, Object> paramsMap = new HashMap<>();
                String json = "{\n" +
                        "\"status\": \"1\"\n" +
                        "}";
                paramsMap.put("response", json);
                callback.onBack(paramsMap, null);
            } else {
                HashMap<String, Object> paramsMap = new HashMap<>();
                String json = "{\n" +
                        "\"status\": \"0\"\n" +
                        "}";
                paramsMap.put("response", json);
                callback.onBack(paramsMap, null);
            }
        }
    }
}
