/*
 * Fetches the signed-in user's profile and status for the person page. Each call builds fresh
 * parameters carrying the current access token and sends a signed GET to a URL defined in
 * HttpPersonalService. The result goes back through the caller's callback: responses pass to
 * HttpPersonalService.handleData, and network failures are converted by netError before onFailure.
 */
package com.synero.module.personpage.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.MyParams;
import com.synero.module.personal.http.HttpPersonalService;
import com.synero.module.personpage.bean.UserData;
import com.synero.module.personpage.bean.UserStatus;

/**
 * 个人中心页的用户资料与状态接口
 */
public class HttpPersonPageService {

    private static MyParams tokenParams() {
        MyParams params = new MyParams();
        // The token is read on every request, so a token changed after login is picked up with no
        // restart.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        return params;
    }

    public static void getUserInfo(String tag, final CallBack<UserData> callBack) {
        NetworkUtils.GETSignature(tag, HttpPersonalService.USER_PROFILE, tokenParams(), new PalauCallback<DataResult<UserData>>() {
            @Override
            public void onSuccess(DataResult<UserData> response) {
                HttpPersonalService.handleData(response, callBack);
            }

            @Override
            public void onFailure(RespondBean error) {
                // Only failures reported by the network layer arrive here. How a delivered
                // response that carries an error is passed on is left to handleData.
                callBack.onFailure(HttpPersonalService.netError(error));
            }
        });
    }

    public static void getUserStatus(String tag, final CallBack<UserStatus> callBack) {
        NetworkUtils.GETSignature(tag, HttpPersonalService.USER_STATUS, tokenParams(), new PalauCallback<DataResult<UserStatus>>() {
            @Override
            public void onSuccess(DataResult<UserStatus> response) {
                HttpPersonalService.handleData(response, callBack);
            }

            @Override
            public void onFailure(RespondBean error) {
                // This mirrors getUserInfo; the two methods differ only in URL and result type.
                callBack.onFailure(HttpPersonalService.netError(error));
            }
        });
    }
}
