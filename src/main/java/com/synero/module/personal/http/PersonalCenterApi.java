/*
 * Declares Retrofit endpoints for the personal-centre pages. Each method returns an RxJava
 * Observable that sends its request when subscribed, so callers choose schedulers as the fragments
 * do. Every method carries a Domain-Name header. Methods that act on the logged-in user's account,
 * profile, addresses, card, balance or feedback also carry an access_token header entry, while
 * login, areas and FAQs do not.
 */
package com.synero.module.personal.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.bean.AddressBean;
import com.synero.module.personal.bean.AreaBean;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.bean.BillBean;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.bean.LoginData;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 账号、资料、地址、余额等个人中心页面的接口
 */
public interface PersonalCenterApi extends IBaseService {

    /**
     * password 为 PasswordUtil 加密后的密码
     */
    @Headers({"Domain-Name: Api"})
    @FormUrlEncoded
    @POST("v4/oauth/login")
    Observable<DataResult<LoginData>> login(@Field("username") String username, @Field("password") String password);

    /**
     * No body or parameters are declared, so the request carries only its headers.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @POST("v4/oauth/logout")
    Observable<DataResult> logout();

    @Headers({"Domain-Name: Api", "access_token: "})
    @DELETE("v4/users")
    Observable<DataResult> deleteAccount();

    @Headers({"Domain-Name: Api", "access_token: "})
    @FormUrlEncoded
    @POST("v4/users/profile")
    Observable<DataResult> updateProfile(@Field("nick_name") String nick_name, @Field("gender") String gender, @Field("birthday") String birthday);

    /**
     * Both values are sent exactly as passed; this interface applies no encryption to them.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @FormUrlEncoded
    @POST("v4/users/password")
    Observable<DataResult> changePassword(@Field("old_password") String old_password, @Field("password") String password);

    @Headers({"Domain-Name: Api", "access_token: "})
    @FormUrlEncoded
    @POST("v4/users/paypassword/change")
    Observable<DataResult> changePayPassword(@Field("old_pay_pwd") String old_pay_pwd, @Field("pay_pwd") String pay_pwd);

    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/users/address")
    Observable<DataResult<List<AddressBean>>> getAddressList();

    @Headers({"Domain-Name: Api", "access_token: "})
    @FormUrlEncoded
    @POST("v4/users/address")
    Observable<DataResult> addAddress(@Field("name") String name, @Field("mobile") String mobile, @Field("address") String address);

    /**
     * Retrofit URL-encodes id and puts it into the path, so "12" requests v4/users/address/12.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @DELETE("v4/users/address/{id}")
    Observable<DataResult> deleteAddress(@Path("id") String id);

    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/users/card")
    Observable<DataResult<CardBean>> getCard();

    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/balance")
    Observable<DataResult<BalanceBean>> getBalance();

    /**
     * page goes into the query string. The reply is wrapped in MetaData, whose current_page and
     * page_count let a list tell when it has reached the last page.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/balance/bills")
    Observable<DataResult<MetaData<BillBean>>> getBills(@Query("page") String page);

    @Headers({"Domain-Name: Api"})
    @GET("v4/areas")
    Observable<DataResult<List<AreaBean>>> getAreas();

    @Headers({"Domain-Name: Api"})
    @GET("v4/faqs")
    Observable<DataResult<List<FaqBean>>> getFaqs();

    /**
     * content and contact are form fields; a null contact is left out of the body.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @FormUrlEncoded
    @POST("v4/feedbacks")
    Observable<DataResult> postFeedback(@Field("content") String content, @Field("contact") String contact);
}
