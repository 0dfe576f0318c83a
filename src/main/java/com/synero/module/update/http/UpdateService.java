/*
 * Asks the update API for the app's update configuration on an IO thread and handles the reply on
 * the main thread. When the reply's need_update flag equals 1, it shows an update tips popup over
 * the current top activity, built with that same reply.
 */
package com.synero.module.update.http;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.update.UpdateTipsPopup;
import com.synero.module.update.model.UpdateResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateService {

    public void updataBackground() {
        HttpFactory.INSTANCE.getService(UpdateApi.class)
                .getAppUpdateConf()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateResult>(ActivityUtils.getTopActivity()) {
                    @Override
                    protected void onHandleSuccess(UpdateResult data) {
                        if (data == null) {
                            return;
                        }else {
                            // Only the exact value 1 opens the popup. Any other value, such as 0
                            // or 2, does nothing, and a null reply returns early above.
                            if (data.getNeed_update() == 1) {
                                new XPopup.Builder(ActivityUtils.getTopActivity()).asCustom(new UpdateTipsPopup(ActivityUtils.getTopActivity(),data)).show();
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // Failures get only the base observer's default handling, with no popup
                        // and no retry.
                        super.onHandleError(msg);
                    }
                });
    }
}
