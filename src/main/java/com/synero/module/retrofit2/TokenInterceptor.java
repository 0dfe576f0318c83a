/*
 * Passes each request on, then inspects the JSON reply. A code of 21020 while the user is logged
 * in clears the local user info. The response itself is returned unchanged.
 */
package com.synero.module.retrofit2;

import com.synero.module.framework.utils.UserUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 服务端返回 21020（登录失效）时清除本地用户信息
 */
public class TokenInterceptor implements Interceptor {

    private static final int CODE_LOGIN_INVALID = 21020;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        try {
            // peekBody reads at most 1,048,576 bytes without consuming the body, so the caller can
            // still read it. A longer reply is cut off, fails to parse, and is swallowed by the
            // catch.
            String body = response.peekBody(1024 * 1024).string();
            if (body.startsWith("{") && new JSONObject(body).optInt("code") == CODE_LOGIN_INVALID
                    && UserUtils.INSTANCE.isLogin()) {
                UserUtils.INSTANCE.clearInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
