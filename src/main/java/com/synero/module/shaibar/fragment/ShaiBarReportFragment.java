/*
 * Shows a report screen for one post. It loads report reasons from a bundled asset into a
 * single-choice list and posts the chosen reason plus optional text to the report endpoint.
 * onCreate reads the arguments and builds the views before any visibility callback, so the
 * one-time viewRefresh can safely touch the adapter. viewRefresh runs through mHasLoadedOnce, from
 * whichever of onViewCreated or setUserVisibleHint first sees the fragment visible. The submit
 * subscription is kept so onDestroy can dispose it.
 */
package com.synero.module.shaibar.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarReportBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.bbs.viewholder.bbsReportViewHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShaiBarReportFragment extends BaseFragment {

    /**
     * The adapter holds this same list, so rows change by mutating it and then calling
     * notifyDataSetChanged.
     */
    private List<ShaiBarReportBean> rebellionReportBeans = new ArrayList<>();

    private LoadMoreRecycleAdapter<ShaiBarReportBean> mAdapter;
    private RecyclerView mRecyclerView;
    private Button btnSubmit;
    private EditText edReport;

    private BaseWiseActivity mActivity;
    /**
     * Once true, reasons are not loaded again, which keeps addAll in viewRefresh from appending a
     * second copy of the asset's items.
     */
    public boolean mHasLoadedOnce;
    /**
     * Sent as the reason if the user submits without tapping any row.
     */
    private String reasonId = "1";
    private String post_id;
    private String key;
    private Disposable mSubmitDisposable;

    /**
     * The id and key are stored as fragment arguments, so onCreate can read them back even when
     * the system recreates the fragment.
     */
    public static ShaiBarReportFragment newInstance(String id, String key) {
        ShaiBarReportFragment fragment = new ShaiBarReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be a BaseWiseActivity, or this throws ClassCastException. A
        // non-null mActivity is also how setUserVisibleHint knows onCreate has already run.
        mActivity = (BaseWiseActivity) getActivity();
        if (getArguments() != null) {
            post_id = getArguments().getString("id");
            key = getArguments().getString("key");
        }
        // The content view is set here, not in onCreateView, so initView can look up views right
        // away.
        setContentView(R.layout.shaibar_report_fragment);
        setTitleView("举报");
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.detailRecycleView);
        initVerticalRecycleView(mRecyclerView);
        edReport = (EditText) getContentView().findViewById(R.id.edReport);

        mAdapter = new LoadMoreRecycleAdapter<ShaiBarReportBean>(R.layout.shaibar_report_list_item,
                (Class) bbsReportViewHolder.class, rebellionReportBeans);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarReportBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarReportBean> adapter, View view, ShaiBarReportBean bean, int position) {
                // Selection is matched by id across all rows. Tapping the row with id "3" sets
                // select true on that row and false on every other row, which gives a single
                // choice.
                reasonId = bean.getId();
                for (int i = 0; i < rebellionReportBeans.size(); i++) {
                    if (rebellionReportBeans.get(i).getId().equals(reasonId)) {
                        rebellionReportBeans.get(i).setSelect(true);
                    } else {
                        rebellionReportBeans.get(i).setSelect(false);
                    }
                }
                // For this city, reason "99" lets the user enter a custom description
                if ("140821".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                    if ("99".equals(rebellionReportBeans.get(position).getId())) {
                        edReport.setVisibility(View.VISIBLE);
                    } else {
                        edReport.setVisibility(View.GONE);
                    }
                }
                // A full refresh is needed because every row's selection flag may have changed,
                // not only the row that was tapped.
                mAdapter.notifyDataSetChanged();
            }
        });


        btnSubmit = (Button) getContentView().findViewById(R.id.btnSubmit);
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
        // Covers a fragment that is already visible when its view is created. An earlier
        // setUserVisibleHint call could not load then, because mActivity was still null.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onCreate, mAdapter does not exist yet, so the load waits for onViewCreated.
        if (mActivity != null) {
            if (isVisibleToUser && !mHasLoadedOnce) {
                mHasLoadedOnce = true;
                viewRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void viewRefresh() {
        try {
            // The asset must be an object with an "items" array. getString returns that array as
            // JSON text, which Gson then turns into beans. A missing asset or malformed JSON is
            // only printed, and the list stays empty.
            String fileContent = FileUtils.readAssetFile("reason.json");
            Type type = new TypeToken<List<ShaiBarReportBean>>() {
            }.getType();
            JSONObject jsonObject = new JSONObject(fileContent);
            String wsdatas = jsonObject.getString("items");
            List<ShaiBarReportBean> datas = new Gson().fromJson(wsdatas, type);
            rebellionReportBeans.addAll(datas);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Observable<DataResult> reportCall(String postId, String reason, String content) {
        return HttpFactory.INSTANCE.getService(ShaiBarApi.class).submitReason(postId, reason, content);
    }

    private void submitReason() {
        if (isLogin()) {
            // Does nothing if the user is not logged in. The text box content is sent whether or
            // not it is visible, as an empty string if nothing was typed.
            reportCall(post_id, reasonId, edReport.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mSubmitDisposable = d;
                        }

                        @Override
                        public void onNext(final DataResult model) {
                            // Code 0 means success and closes the screen. Any other code shows the
                            // server's message and keeps the screen open.
                            if (model.getCode() == 0) {
                                showToast("举报成功");
                                viewBack();
                            } else {
                                showToast(model.getMessage());
                            }


                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network and parse errors show the fixed failure toast instead of a
                            // server message.
                            showToast("举报失败");
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops the toast and viewBack callbacks from running after the fragment is
        // destroyed.
        if (mSubmitDisposable != null) {
            mSubmitDisposable.dispose();
        }
        super.onDestroy();
    }
}
