/*
 * Every outgoing request passes through here once. Form bodies are rebuilt with the extra fields,
 * and all other requests get them as URL query parameters. In both branches an unsigned request is
 * built first and signed through SignUtil, and the signature is appended last so that it covers
 * every added field. The token marker header is always stripped before sending.
 */
package com.synero.module.retrofit2;

import android.text.TextUtils;

import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.util.HttpSignUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求加公共参数 client_id、timestamp、nonce，带 "access_token" 头的接口在登录时加 access_token，
 * 最后加 signature。表单请求加在表单里，其余加在 url 上。
 */
public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The header only marks that the call wants a token; a token is actually added only when
        // the header is present and the user is logged in.
        String tokenHeader = request.header(HttpFactory.ACCESS_TOKEN);

        String token = null;
        if (tokenHeader != null && UserUtils.INSTANCE.isLogin()) {
            token = AppCenter.INSTANCE.appConfig().getAccessToken();
        }

        // client_id takes its value from the config's city id.
        String clientId = AppCenter.INSTANCE.appConfig().getCityId();
        // Seconds rather than milliseconds: 12,345 ms gives "12".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String nonce = HttpSignUtil.createNonce();

        Request.Builder builder = request.newBuilder().removeHeader(HttpFactory.ACCESS_TOKEN);
        if (request.body() instanceof FormBody) {
            FormBody oldBody = (FormBody) request.body();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            boolean hasClientId = false;
            for (int i = 0; i < oldBody.size(); i++) {
                // Names and values are copied in their encoded form so they are not encoded twice,
                // while client_id is detected by its decoded name.
                bodyBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
                if ("client_id".equals(oldBody.name(i))) {
                    hasClientId = true;
                }
            }
            // A client_id already in the body or the URL is kept and not duplicated; a null id is
            // sent as an empty string.
            if (!hasClientId && request.url().queryParameter("client_id") == null) {
                bodyBuilder.add("client_id", clientId == null ? "" : clientId);
            }
            bodyBuilder.add("timestamp", timestamp);
            bodyBuilder.add("nonce", nonce);
            if (!TextUtils.isEmpty(token)) {
                bodyBuilder.add(HttpFactory.ACCESS_TOKEN, token);
            }
            builder.method(request.method(), bodyBuilder.build());
            // Signing this unsigned form covers client_id, timestamp, nonce and token. The signed
            // body then copies it field by field, because a built FormBody cannot be appended to.
            Request unsigned = builder.build();
            FormBody.Builder signedBody = new FormBody.Builder();
            FormBody newBody = (FormBody) unsigned.body();
            for (int i = 0; i < newBody.size(); i++) {
                signedBody.addEncoded(newBody.encodedName(i), newBody.encodedValue(i));
            }
            signedBody.add("signature", SignUtil.createSignature(unsigned));
            return chain.proceed(unsigned.newBuilder().method(request.method(), signedBody.build()).build());
        }

        // Non-form bodies, and requests with no body, are left untouched.
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        if (request.url().queryParameter("client_id") == null) {
            urlBuilder.addQueryParameter("client_id", clientId == null ? "" : clientId);
        }
        urlBuilder.addQueryParameter("timestamp", timestamp);
        urlBuilder.addQueryParameter("nonce", nonce);
        if (!TextUtils.isEmpty(token)) {
            urlBuilder.addQueryParameter(HttpFactory.ACCESS_TOKEN, token);
        }
        // The same order holds here: sign the URL with all added parameters, then append signature
        // as the final query parameter.
        Request unsigned = builder.url(urlBuilder.build()).build();
        HttpUrl signedUrl = unsigned.url().newBuilder()
                .addQueryParameter("signature", SignUtil.createSignature(unsigned))
                .build();
        return chain.proceed(unsigned.newBuilder().url(signedUrl).build());
    }
}
