/*
 * Signs a request parameter map in place and returns the same map. It adds credentials, a nonce,
 * the client id and a timestamp, joins the entries in the order given by NetworkUtils.mapSort into
 * a key=value& string, and stores its SHA-256 as "signature". The secret entries are then removed,
 * so they shape the signature without being sent.
 */
package com.synero.module.mastershow.utils;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeySignature {

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Token credentials are added only when the user is logged in and isWithoutToken is true;
     * otherwise any access_token is dropped and the client secret key is signed instead.
     */
    public static HashMap<String, String> appendSign(HashMap<String, String> params, boolean isWithoutToken){
        if (UserUtils.INSTANCE.isLogin()&&isWithoutToken) {
            params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
            params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        } else {
            params.remove("access_token");
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        }
        // nextInt(900000) yields 0..899999, so the nonce is always six digits, 100000..999999.
        params.put("nonce", String.valueOf(100000 + NONCE_RANDOM.nextInt(900000)));
        params.put("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        // Seconds, not milliseconds: 123456789 ms becomes "123456".
        params.put("timestamp", "" + System.currentTimeMillis() / 1000);
        List<Map.Entry<String, String>> paramsList = NetworkUtils.mapSort(params);
        StringBuffer signTmp = new StringBuffer();
        for (Map.Entry<String, String> param : paramsList) {
            // Entries with a null or empty key are left out of the signed string.
            if (param.getKey() != null && param.getKey().length() > 0) {
                signTmp.append(param.getKey() + "=" + param.getValue());
                signTmp.append("&");
            }
        }
        // Strips the trailing separator, e.g. "a=1&b=2&" becomes "a=1&b=2"; the check guards an
        // empty string.
        if (signTmp.length() > 0){
            signTmp.deleteCharAt(signTmp.length() - 1); // sub last '&'
        }
        params.put("signature", StringEncrypt.EncryptSHA256(signTmp.toString()));
        params.remove("client_secret_key");
        params.remove("access_token_secret");
        return params;
    }

}
