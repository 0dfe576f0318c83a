/*
 * Runs one background job in an AsyncTask while a cancellable spinner dialog is shown. Subclasses
 * supply getData, which runs off the UI thread and returns an empty string on success or an error
 * message otherwise. On the UI thread, success goes to doSucess and an error goes to onStateError
 * followed by doFail. Cancelling the dialog cancels the task, which hides the dialog and calls
 * doCancel instead.
 */
package com.synero.module.personal.http;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

public abstract class PersonalBaseTask extends AsyncTask<Void, Void, String> {
    protected Context mContext = null;
    private String preDialogMessage = "";
    private KProgressHUD mProgressHUD;

    public PersonalBaseTask(int msgId, Context context) {
        // mContext is assigned first because getString reads the resource through it.
        mContext = context;
        preDialogMessage = getString(msgId);
    }

    public PersonalBaseTask(Context context) {
        mContext = context;
    }

    public PersonalBaseTask(String dialogMessage, Context context) {
        preDialogMessage = dialogMessage;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        showLoading(preDialogMessage);
    }

    @Override
    protected String doInBackground(Void... params) {
        // An empty result means success. Any exception from getData becomes a fixed error message
        // so that it still reaches the failure path.
        String result = "";
        try {
            result = getData();
        } catch (Exception e) {
            e.printStackTrace();
            result = "调用数据出错，请稍后重试";
        }
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        if (!isCancelled()) {
            hideLoading();
            if (TextUtils.isEmpty(result)) {
                doSucess();
            } else {
                onStateError(result);
                doFail();
            }
        } else {
            doCancel();
        }
    }

    @Override
    protected void onCancelled(String result) {
        hideLoading();
        doCancel();
    }

    public abstract String getData() throws Exception;

    public abstract void onStateError(String errorMessage);

    public abstract void doSucess();

    public abstract void doFail();

    public void doCancel() {
    }

    public String getString(int msgId) {
        return mContext.getResources().getString(msgId);
    }

    public void showLoading(String dialogMessage) {
        // The dialog is built once and reused. Cancelling it calls cancel(true), which interrupts
        // the worker and leads to onCancelled.
        if (mProgressHUD == null)
            mProgressHUD = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PersonalBaseTask.this.cancel(true);
                        }
                    });

        // The String constructor may pass null, and the Context-only constructor leaves the
        // message empty. In both cases the spinner shows without a details label.
        if (dialogMessage != null && !dialogMessage.isEmpty())
            mProgressHUD.setDetailsLabel(dialogMessage);

        mProgressHUD.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran, so cancellation before onPreExecute does not fail
        // here.
        if (mProgressHUD != null)
            mProgressHUD.dismiss();
    }
}
