/*
 * Runs a cashier screen for the order number passed in the intent. It loads the order's title,
 * amount, balance and pay channels, then adds one button per channel. The balance channel asks for
 * a numeric pay password and pays directly. Any other channel asks the server for a pay route and
 * dispatches it. A confirmed payment sets response to "1" and closes the screen. onDestroy then
 * looks up the caller's listener by callBackId and reports response.
 */
package com.synero.module.pay.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.R;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.pay.http.PayService;

import java.util.HashMap;

/**
 * 收银台：显示订单金额和支付方式。余额支付要输入支付密码；其他方式向服务器要支付地址后打开它。
 * 结果通过 callBackId 的回调返回 response："1" 已支付，"0" 未支付。
 */
public class PayActivity extends BaseWiseActivity {
    /**
     * Each channel's pay_source is compared with this value to decide whether the password path is
     * used.
     */
    private static final String PAY_SOURCE_BALANCE = "balance";

    private String pay_sn;
    private String callBackId;
    private CouponResult couponResult;
    /**
     * Starts as "0" and becomes "1" only after a confirmed payment. It is read in onDestroy, so
     * leaving by back or after an error reports unpaid.
     */
    private String response = "0";

    private TextView tvTitle;
    private TextView tvAmount;
    private TextView tvBalance;
    private LinearLayout llChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        setTitleView("收银台");
        pay_sn = getIntent().getStringExtra("pay_sn");
        callBackId = getIntent().getStringExtra("callBackId");

        tvTitle = findViewById(R.id.tv_pay_title);
        tvAmount = findViewById(R.id.tv_pay_amount);
        tvBalance = findViewById(R.id.tv_pay_balance);
        llChannels = findViewById(R.id.ll_pay_channels);

        // Channel buttons exist only after this request succeeds. On failure the fields stay blank
        // and a toast shows the error.
        loadBanks();
    }

    private void loadBanks() {
        showDialog();
        PayService.getBankData(TAG, pay_sn, new CallBack<CouponResult>() {
            @Override
            public void onSuccess(CouponResult result) {
                dismissDialog();
                // Kept so that consume can later read the amount from it.
                couponResult = result;
                showOrder();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    private void showOrder() {
        setText(tvTitle, couponResult.getTitle());
        setText(tvAmount, "￥" + couponResult.getAmount());
        // A null or empty balance leaves the line blank instead of showing 余额：￥ with nothing after
        // it.
        setText(tvBalance, TextUtils.isEmpty(couponResult.getBalance()) ? "" : "余额：￥" + couponResult.getBalance());
        // Clearing first stops the buttons from doubling if the order is shown again.
        llChannels.removeAllViews();
        // With no channel list, the amount is shown but no pay button is added.
        if (couponResult.getBanks() == null) {
            return;
        }
        for (final CouponResult.BankBean bank : couponResult.getBanks()) {
            Button button = new Button(this);
            button.setText(bank.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constant is compared first, so a null pay_source goes to purchase
                    // without throwing.
                    if (PAY_SOURCE_BALANCE.equals(bank.getPay_source())) {
                        askPassword();
                    } else {
                        purchase(bank.getPay_source());
                    }
                }
            });
            llChannels.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void askPassword() {
        final EditText etPwd = new EditText(this);
        etPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        etPwd.setHint("请输入支付密码");
        new AlertDialog.Builder(this)
                .setTitle("余额支付")
                .setView(etPwd)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd = etPwd.getText().toString().trim();
                        // An empty entry only shows a toast. The dialog still closes, so the user
                        // has to tap the balance button again.
                        if (TextUtils.isEmpty(pwd)) {
                            showToast("请输入支付密码");
                            return;
                        }
                        consume(pwd);
                    }
                })
                .show();
    }

    private void consume(String pwd) {
        showDialog();
        // Pays from the balance using the amount of the loaded order, so this depends on loadBanks
        // having succeeded.
        PayService.consume(TAG, couponResult.getAmount(), pay_sn, pwd, new CallBack<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                dismissDialog();
                // Any reply without pay_status "1" leaves response at "0" and keeps the screen
                // open for another try.
                if (purchase == null || !"1".equals(purchase.getPay_status())) {
                    showToast("支付未完成");
                    return;
                }
                showToast("支付成功");
                response = "1";
                finish();
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    private void purchase(String paySource) {
        showDialog();
        PayService.payPurchase(TAG, pay_sn, paySource, new CallBack<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                dismissDialog();
                if (purchase == null || TextUtils.isEmpty(purchase.getPay_url())) {
                    showToast("获取支付信息失败");
                    return;
                }
                // The pay URL is handed to Dispatcher, which passes it to whichever handler owns
                // that route. The back listener closes this screen only when the result reports
                // "1".
                Dispatcher.dispatch(purchase.getPay_url(), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        // Concatenating with "" turns a missing value into "null", so the check
                        // fails instead of throwing; a numeric 1 would also match.
                        if (result != null && "1".equals(result.get("response") + "")) {
                            response = "1";
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                dismissDialog();
                showToast(msg.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(callBackId)) {
            // The listener is found by the id the caller registered. The context is passed as null
            // because this activity is being destroyed.
            Dispatcher.OnBackListener listener = Dispatcher.removeCallBack(callBackId);
            if (listener != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("response", response);
                listener.onBack(result, null);
            }
        }
    }
}
