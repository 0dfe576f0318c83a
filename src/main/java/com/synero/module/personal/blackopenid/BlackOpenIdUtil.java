/*
 * Wraps three block-list requests on PersonalApi: add, remove and a paged query. Each request runs
 * on the io scheduler, delivers on the Android main thread and goes through a ResultObserver,
 * which flattens the reply or failure into a string-keyed map and hands it to the listener
 * together with the Context.
 */
package com.synero.module.personal.blackopenid;

import android.content.Context;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 黑名单的添加、移除和查询。结果以 {"code": "0"/错误码, "message": ..., "data": ...} 交给回调
 */
public class BlackOpenIdUtil {

    /**
     * Fixed page size sent with each query; only the page number varies.
     */
    private static final String PAGE_SIZE = "20";

    public void postBlackOpenIdData(Context context, String blockOpenid, Dispatcher.OnBackListener l) {
        HttpFactory.INSTANCE.getService(PersonalApi.class).postBlackOpenIdData(blockOpenid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<DataResult>(context, l));
    }

    public void deleteBlackOpenIdData(Context context, String blockOpenid, Dispatcher.OnBackListener l) {
        HttpFactory.INSTANCE.getService(PersonalApi.class).deleteBlackOpenIdData(blockOpenid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<DataResult>(context, l));
    }

    public void getAllBlackOpenIdData(Context context, String page, Dispatcher.OnBackListener l) {
        // A null page is sent as the first page, "1".
        HttpFactory.INSTANCE.getService(PersonalApi.class).getAllBlackOpenIdData(page == null ? "1" : page, PAGE_SIZE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<DataResult<ListData<BlackOpenIdBean>>>(context, l));
    }

    /**
     * Bounded to DataResult so code, message and data can be read from any reply type.
     */
    private static class ResultObserver<T extends DataResult> implements Observer<T> {
        private Context context;
        private Dispatcher.OnBackListener l;

        ResultObserver(Context context, Dispatcher.OnBackListener l) {
            this.context = context;
            this.l = l;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T result) {
            HashMap<String, Object> data = new HashMap<>();
            // Concatenation with an empty string turns whatever getCode returns into text, so
            // listeners always compare strings.
            data.put("code", "" + result.getCode());
            data.put("message", result.getMessage());
            // When the reply has no data, the key is left out of the map rather than mapped to
            // null.
            if (result.getData() != null) {
                data.put("data", result.getData());
            }
            back(data);
        }

        @Override
        public void onError(Throwable e) {
            // Any failure becomes code "-1" with a fixed message; the throwable itself is not
            // passed on.
            HashMap<String, Object> data = new HashMap<>();
            data.put("code", "-1");
            data.put("message", "网络异常，请稍后重试");
            back(data);
        }

        @Override
        public void onComplete() {
        }

        private void back(HashMap<String, Object> data) {
            // With a null listener the request still runs, and its result is discarded.
            if (l != null) {
                l.onBack(data, context);
            }
        }
    }
}
