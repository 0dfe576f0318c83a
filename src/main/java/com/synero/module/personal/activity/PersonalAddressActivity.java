/*
 * Shows the user's delivery addresses in a list, adds a new address from three input fields, and
 * deletes one after a long-press confirmation. Every request goes to the PersonalCenterApi service
 * on an IO thread, and its result is handled on the main thread. A successful add or delete calls
 * getAddressList again, so the rows on screen are only ever rebuilt from the server's response and
 * never edited locally. The list field is the adapter's backing data, so it is filled in place and
 * the adapter is then notified.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.AddressBean;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.personal.viewholder.AddressViewHolder;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址：列表、新增，长按删除
 */
public class PersonalAddressActivity extends BaseWiseActivity {

    /**
     * Backing list handed to the adapter in onCreate. It is changed in place with clear and
     * addAll, because assigning a new list would leave the adapter showing the old object.
     */
    private List<AddressBean> list = new ArrayList<>();
    private LoadMoreRecycleAdapter<AddressBean> mAdapter;
    /**
     * Made visible only when the latest successful load produced no rows. A failed load does not
     * touch its visibility.
     */
    private View tvEmpty;
    private EditText etName;
    private EditText etMobile;
    private EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_address_activity);
        setTitleView("收货地址");

        tvEmpty = findViewById(R.id.tv_empty);
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        etAddress = findViewById(R.id.et_address);
        Button btnSave = findViewById(R.id.btn_save);

        RecyclerView rvList = findViewById(R.id.rv_list);
        initVerticalRecycleView(rvList);
        // Each row is bound by AddressViewHolder from personal_address_item, reading directly from
        // the shared list.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_address_item, AddressViewHolder.class, list);
        rvList.setAdapter(mAdapter);
        // A long press only opens a confirmation dialog. Only confirm() sends the delete, and
        // cancel() leaves the list unchanged.
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<AddressBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<AddressBean> adapter, View view, final AddressBean item, int position) {
                DialogHelper.showAlert(getActivity(), "确定删除该地址吗？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        deleteAddress(item);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });

        // The first load runs after the views and adapter exist, because its success callback
        // writes to both mAdapter and tvEmpty.
        getAddressList();
    }

    /**
     * Fetches the whole address list and replaces the local copy. A null payload is treated like
     * an empty list, so the empty view appears.
     */
    private void getAddressList() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).getAddressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<AddressBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<AddressBean> data) {
                        dismissDialog();
                        // Clearing before adding keeps reloads from duplicating rows. For example,
                        // three stored addresses reloaded after one add give four rows, not seven.
                        list.clear();
                        if (data != null) {
                            list.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // The base handler runs first, then the loading dialog closes. The
                        // existing rows and the empty view stay as they were.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    private void addAddress() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // Name and address must be non-empty after trimming, and the mobile number must pass
        // Util.isMobileValid. Each failure shows a toast and returns before the dialog opens or
        // any request is sent.
        if (name.isEmpty() || address.isEmpty()) {
            showToast("请填写收货人和地址");
            return;
        }
        if (!Util.isMobileValid(mobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).addAddress(name, mobile, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        dismissDialog();
                        showToast("保存成功");
                        // Inputs are cleared only after the server accepts the address, so a
                        // failed save keeps what the user typed for another try.
                        etName.setText("");
                        etMobile.setText("");
                        etAddress.setText("");
                        // The list is reloaded rather than appended to locally, so the new row
                        // carries the id from the server's response. deleteAddress relies on that
                        // id.
                        getAddressList();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    /**
     * Deletes by the item's id and reloads the list on success. It opens no loading dialog and
     * overrides no error handler, so failures go only to BaseNoTObserver's own handling.
     */
    private void deleteAddress(AddressBean item) {
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).deleteAddress(item.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        showToast("删除成功");
                        getAddressList();
                    }
                });
    }
}
