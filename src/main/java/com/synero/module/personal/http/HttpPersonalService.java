/*
 * Wraps the personal-centre account endpoints as callback-style calls. Each method fills MyParams,
 * sends a signed GET or POST through NetworkUtils under the caller's tag, and turns the reply into
 * onSuccess or onFailure on the caller's CallBack. Replies are converted by one of three rules:
 * handleData passes on only the data of a code-0 reply, codeCallback passes on the whole reply
 * when code is 0, and resultCallback passes on any non-null reply for the caller to check. Every
 * transport failure goes through netError. Calls for a logged-in user start from tokenParams. Some
 * methods are static and others need an instance; none keep state.
 */
package com.synero.module.personal.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.library.base.MyParams;
import com.synero.module.personal.bean.InviteCodeBean;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.personal.bean.SecretQaData;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.personal.constant.PersonalHostConstant;

/**
 * 个人中心的账号接口（注册、验证码、支付密码、特邀码、用户资料）。tag 用于取消请求。
 */
public class HttpPersonalService {

    /**
     * Every URL constant below is this host prefix plus a path, so changing the host moves all of
     * them together.
     */
    private static final String BASE_URL = PersonalHostConstant.Personal_Host;

    public static final String SEND_CODE = BASE_URL + "v4/sms/send";//发送验证码
    public static final String VERIFY_CODE = BASE_URL + "v4/sms/verify";//校验验证码
    public static final String REGISTER = BASE_URL + "v4/users/register";//注册
    public static final String SECRET_QA = BASE_URL + "v4/users/secret-qa";//密保问题
    public static final String PAY_PASSWORD = BASE_URL + "v4/users/paypassword";//开启支付密码
    public static final String PAY_PASSWORD_RESET = BASE_URL + "v4/users/paypassword/reset";//重置支付密码
    public static final String USER_STATUS = BASE_URL + "v4/users/status";//用户状态
    public static final String USER_PROFILE = BASE_URL + "v4/users/profile";//用户资料
    public static final String INVITE_CODE = BASE_URL + "v4/users/invite-code";//特邀码

    /**
     * 校验短信验证码；服务端的结果原样交给调用方判断
     */
    public void verifyCode(String tag, String mobile, String code, String inviteCode, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("mobile", mobile);
        params.put("verifycode", code);
        params.put("invite_code", inviteCode);
        // resultCallback reports a non-zero code through onSuccess, so the caller must check the
        // code to tell a wrong code from a correct one.
        NetworkUtils.POSTSignature(tag, VERIFY_CODE, params, resultCallback(callBack));
    }

    /**
     * 发送短信验证码；服务端的结果原样交给调用方判断
     */
    public void sendCode(String tag, String mobile, String type, final CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("mobile", mobile);
        params.put("type", type);
        NetworkUtils.POSTSignature(tag, SEND_CODE, params, resultCallback(callBack));
    }

    public void registerUser(String tag, String username, String mobile, String pwd, String nickName, String code,
                             String inviteCode, final CallBack<LoginData> callBack) {
        MyParams params = new MyParams();
        params.put("username", username);
        params.put("mobile", mobile);
        // Only the password is encrypted. LoginData reaches the caller through handleData, so a
        // code-0 reply without data is still reported as a failure.
        params.put("password", PasswordUtil.encrypt(pwd));
        params.put("nick_name", nickName);
        params.put("verifycode", code);
        params.put("invite_code", inviteCode);
        NetworkUtils.POSTSignature(tag, REGISTER, params, new PalauCallback<DataResult<LoginData>>() {
            @Override
            public void onSuccess(DataResult<LoginData> response) {
                handleData(response, callBack);
            }

            @Override
            public void onFailure(RespondBean error) {
                callBack.onFailure(netError(error));
            }
        });
    }

    public void getSecretQa(String tag, String type, final CallBack<SecretQaData> callBack) {
        // Starts from the access_token params and adds type; success requires both code 0 and
        // non-null data.
        MyParams params = tokenParams();
        params.put("type", type);
        NetworkUtils.GETSignature(tag, SECRET_QA, params, new PalauCallback<DataResult<SecretQaData>>() {
            @Override
            public void onSuccess(DataResult<SecretQaData> response) {
                handleData(response, callBack);
            }

            @Override
            public void onFailure(RespondBean error) {
                callBack.onFailure(netError(error));
            }
        });
    }

    /**
     * 开启支付密码，同时设置三个密保问题
     */
    public void setPayPsw(String tag, String password1, String password2, String question1, String answer1,
                          String question2, String answer2, String question3, String answer3,
                          final CallBack<DataResult> callBack) {
        MyParams params = tokenParams();
        // The two entries are encrypted separately and sent side by side; this method does not
        // compare them. codeCallback counts code 0 as success even when data is absent.
        params.put("pay_pwd", PasswordUtil.encrypt(password1));
        params.put("pay_pwd_confirm", PasswordUtil.encrypt(password2));
        params.put("question1", question1);
        params.put("answer1", answer1);
        params.put("question2", question2);
        params.put("answer2", answer2);
        params.put("question3", question3);
        params.put("answer3", answer3);
        NetworkUtils.POSTSignature(tag, PAY_PASSWORD, params, codeCallback(callBack));
    }

    /**
     * 通过密保问题重置支付密码；服务端的结果原样交给调用方判断
     */
    public void resetPayPsw(String tag, String newPassword, String surePassword, String mobile, String code,
                            String question1, String answer1, String question2, String answer2,
                            String question3, String answer3, final CallBack<DataResult> callBack) {
        MyParams params = tokenParams();
        // Carries the same fields as setPayPsw plus mobile and verification code. The reply goes
        // through resultCallback, so a rejection still arrives as onSuccess with a non-zero code.
        params.put("pay_pwd", PasswordUtil.encrypt(newPassword));
        params.put("pay_pwd_confirm", PasswordUtil.encrypt(surePassword));
        params.put("mobile", mobile);
        params.put("verifycode", code);
        params.put("question1", question1);
        params.put("answer1", answer1);
        params.put("question2", question2);
        params.put("answer2", answer2);
        params.put("question3", question3);
        params.put("answer3", answer3);
        NetworkUtils.POSTSignature(tag, PAY_PASSWORD_RESET, params, resultCallback(callBack));
    }

    public void getUserStatus(String tag, final CallBack<UserStatus> callBack) {
        NetworkUtils.GETSignature(tag, USER_STATUS, tokenParams(), new PalauCallback<DataResult<UserStatus>>() {
            @Override
            public void onSuccess(DataResult<UserStatus> response) {
                handleData(response, callBack);
            }

            @Override
            public void onFailure(RespondBean error) {
                callBack.onFailure(netError(error));
            }
        });
    }

    public static void getInviteCode(String tag, final CallBack<InviteCodeBean> callBack) {
        NetworkUtils.GETSignature(tag, INVITE_CODE, tokenParams(), new PalauCallback<DataResult<InviteCodeBean>>() {
            @Override
            public void onSuccess(DataResult<InviteCodeBean> response) {
                handleData(response, callBack);
            }

            @Override
            public void onFailure(RespondBean error) {
                callBack.onFailure(netError(error));
            }
        });
    }

    public static void bindInviteCode(String tag, String type, String code, final CallBack<DataResult> callBack) {
        MyParams params = tokenParams();
        params.put("type", type);
        params.put("code", code);
        // Uses the same URL as getInviteCode; a GET there reads the code, while this POST with
        // type and code binds one.
        NetworkUtils.POSTSignature(tag, INVITE_CODE, params, codeCallback(callBack));
    }

    public static void getUserInfo(String tag, final CallBack<UserData> callBack) {
        NetworkUtils.GETSignature(tag, USER_PROFILE, tokenParams(), new PalauCallback<DataResult<UserData>>() {
            @Override
            public void onSuccess(DataResult<UserData> response) {
                handleData(response, callBack);
            }

            @Override
            public void onFailure(RespondBean error) {
                callBack.onFailure(netError(error));
            }
        });
    }

    /**
     * 登录用户的接口带上 access_token（参与签名）
     */
    private static MyParams tokenParams() {
        MyParams params = new MyParams();
        // The token is read from the app config on every call, so a login or logout between calls
        // is reflected in the next request.
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        return params;
    }

    /**
     * code 为 0 且有 data 时成功，其余按服务端的 code 和 message 失败
     */
    public static <T> void handleData(DataResult<T> response, CallBack<T> callBack) {
        // Example: code 0 with data calls onSuccess(data); code 0 with null data calls
        // onFailure("0", message); code 7 calls onFailure("7", message); a null response calls
        // onFailure("-1") with the data-error message.
        if (response == null) {
            callBack.onFailure(new ErrorMsg("-1", "数据异常"));
        } else if (response.getCode() == 0 && response.getData() != null) {
            callBack.onSuccess(response.getData());
        } else {
            callBack.onFailure(new ErrorMsg("" + response.getCode(), response.getMessage()));
        }
    }

    /**
     * code 为 0 时成功，其余按服务端的 code 和 message 失败
     */
    static PalauCallback<DataResult> codeCallback(final CallBack<DataResult> callBack) {
        // Differs from handleData in two ways: data is not required, and the caller receives the
        // whole DataResult.
        return new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult response) {
                if (response == null) {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onFailure(new ErrorMsg("" + response.getCode(), response.getMessage()));
                }
            }

            @Override
            public void onFailure(RespondBean error) {
                callBack.onFailure(netError(error));
            }
        };
    }

    /**
     * 只要服务端有应答就交给调用方，由调用方判断 code
     */
    static PalauCallback<DataResult> resultCallback(final CallBack<DataResult> callBack) {
        // A non-zero code still calls onSuccess here; only a null reply or a transport failure
        // calls onFailure.
        return new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult response) {
                if (response == null) {
                    callBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFailure(RespondBean error) {
                callBack.onFailure(netError(error));
            }
        };
    }

    public static ErrorMsg netError(RespondBean error) {
        // Only JSON parse errors get a separate message. Every other failure, including a null
        // error, maps to the generic network message, and both use code "-1".
        if (error != null && error.getE() instanceof JsonSyntaxException) {
            return new ErrorMsg("-1", "数据解析异常");
        }
        return new ErrorMsg("-1", "网络异常，请稍后重试");
    }
}
