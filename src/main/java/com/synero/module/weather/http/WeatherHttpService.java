/*
 * Wraps the weather backend's REST endpoints as static methods. Each one builds a MyParams
 * request, sends it through NetworkUtils with a PalauCallback, and turns the reply into the
 * caller's CallBack. The three read methods expect a DataResult whose data holds an items string.
 * That string goes through AESUtils.decrypt, and the resulting JSON is parsed with a Gson
 * TypeToken into a typed list or an InitCityModel. The add and delete methods only check the
 * result code. Every method reports a null result or a nonzero code as a "-1" data error, and
 * reports a transport failure as either a parse error or a network error.
 */
package com.synero.module.weather.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.weather.constant.WeatherHostConstant;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.CityModel;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherAESResult;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: all methods are static, and all endpoint URLs are built once from the shared
 * host constant.
 */
public class WeatherHttpService {

    /**
     * Every endpoint below is this host plus a relative path, so changing it moves every call at
     * once.
     */
    private static final String BASEURL = WeatherHostConstant.Weather_Host;

    private static final String GET_WEATHER = BASEURL + "api/v4/weathers";//获取天气

    private static final String GET_CITY = BASEURL + "api/v4/weathers/citys";//获城市列表

    //获取用户选择城市
    private static final String GET_USER_ADD_CITY = BASEURL + "api/v4/weathers/favorites";

    //添加城市
    private static final String ADD_USER_CITY = BASEURL + "api/v4/weathers/favorites";

    //删除城市
    private static final String DELETE_USER_CITY = BASEURL + "api/v4/weathers/favorites";


    /**
     * Fetches weather for the cityids string, which is sent unchanged as the only query parameter.
     * On code 0 the callback always gets a list: empty when data or items is missing, otherwise
     * the decrypted items parsed as WeatherModel entries.
     */
    public static void getWeatherRestful(Context context, String cityids, CallBack<List<WeatherModel>> mcallBack) {
        MyParams param = new MyParams();// 创建请求参数对象
        param.put("cityids", cityids);
        NetworkUtils.GETSignature(context.toString(), GET_WEATHER, param, new PalauCallback<DataResult<WeatherAESResult>>() {

            @Override
            public void onSuccess(DataResult<WeatherAESResult> res) {
                // A null body or any code other than 0 is reported as a data error before the
                // payload is touched, so decryption only runs for code 0.
                if (res == null || res.getCode() != 0) {
                    mcallBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else {
                    // The list starts empty, so a reply with no items still gives a non-null empty
                    // result instead of a failure.
                    List<WeatherModel> rtnDatas = new ArrayList<>();
                    if (res.getData() != null && !TextUtils.isEmpty(res.getData().getItems())) {

                        // Items arrive as one string that must pass through the decrypt call
                        // before Gson can read it as JSON text.
                        String json = AESUtils.decrypt(res.getData().getItems());
                        // The TypeToken keeps the generic element type, so Gson builds
                        // WeatherModel objects rather than untyped maps. The cast only restores
                        // the static type.
                        rtnDatas.addAll((List<WeatherModel>) JSONUtils.fromJson(json, new TypeToken<List<WeatherModel>>() {
                        }.getType()));
                    }
                    mcallBack.onSuccess(rtnDatas);
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                // A JsonSyntaxException on the failure means a reply arrived but could not be
                // parsed. Any other cause, including no exception at all, is reported as a network
                // error.
                if (bean.getE() instanceof JsonSyntaxException) { // 数据解析异常
                    mcallBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else { // 网络连接异常
                    mcallBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    /**
     * Loads the full city list with no query parameters. It follows the same code check and
     * decrypt path as the weather call, but wraps the parsed CityModel list in an InitCityModel.
     */
    public static void getCityRestful(Context context, CallBack<InitCityModel> mcallBack) {
        MyParams param = new MyParams();// 创建请求参数对象
        NetworkUtils.GETSignature(context.toString(), GET_CITY, param, new PalauCallback<DataResult<WeatherAESResult>>() {

            @Override
            public void onSuccess(DataResult<WeatherAESResult> res) {
                if (res == null || res.getCode() != 0) {
                    mcallBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else {
                    // An InitCityModel is returned even without items. In that case setList is
                    // never called and the model keeps its own default list.
                    InitCityModel rtnDatas = new InitCityModel();
                    if (res.getData() != null && !TextUtils.isEmpty(res.getData().getItems())) {
                        String json = AESUtils.decrypt(res.getData().getItems());
                        ArrayList<CityModel> items = (ArrayList<CityModel>) JSONUtils.fromJson(json, new TypeToken<ArrayList<CityModel>>() {
                        }.getType());
                        rtnDatas.setList(items);
                    }
                    mcallBack.onSuccess(rtnDatas);
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) { // 数据解析异常
                    mcallBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else { // 网络连接异常
                    mcallBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    //获取用户选择城市
    public static void getSelectCitiesRestful(Context context, CallBack<List<CityBigDataModel>> mcallBack) {
        // Reads the user's saved cities. The access token is read from the app config at call
        // time, so a later token change is picked up on the next request.
        MyParams param = new MyParams();// 创建请求参数对象
        param.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Each favorites call sends api_version v3 as a request parameter alongside the token.
        param.put("api_version", "v3");
        NetworkUtils.GETSignature(context.toString(), GET_USER_ADD_CITY, param, new PalauCallback<DataResult<WeatherAESResult>>() {

            @Override
            public void onSuccess(DataResult<WeatherAESResult> res) {
                if (res == null || res.getCode() != 0) {
                    mcallBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else {
                    List<CityBigDataModel> rtnDatas = new ArrayList<>();
                    if (res.getData() != null && !TextUtils.isEmpty(res.getData().getItems())) {

                        String json = AESUtils.decrypt(res.getData().getItems());
                        rtnDatas.addAll((List<CityBigDataModel>) JSONUtils.fromJson(json, new TypeToken<List<CityBigDataModel>>() {
                        }.getType()));
                    }
                    mcallBack.onSuccess(rtnDatas);
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) { // 数据解析异常
                    mcallBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else { // 网络连接异常
                    mcallBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    //创建城市
    public static void createCityRestful(Context context, String cityCode, String cityName, CallBack<Boolean> mcallBack) {
        // Adds a city to the user's favorites by POSTing its code and name with the token.
        // Listing, adding and deleting share one favorites URL, and the HTTP method selects the
        // action.
        MyParams param = new MyParams();// 创建请求参数对象
        param.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        param.put("city_code", cityCode);
        param.put("city_name", cityName);
        param.put("api_version", "v3");
        // The reply is read as a raw DataResult because only its code is checked here; no payload
        // is decrypted.
        NetworkUtils.POSTSignature(context.toString(), ADD_USER_CITY, param, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult res) {
                if (res == null || res.getCode() != 0) {
                    mcallBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else {
                    // Success is only ever reported as true. Any failure goes through onFailure,
                    // never through onSuccess(false).
                    mcallBack.onSuccess(true);
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) { // 数据解析异常
                    mcallBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else { // 网络连接异常
                    mcallBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }

    //删除城市
    public static void delCityRestful(Context context, String cityCode, CallBack<Boolean> mcallBack) {
        // Removes a favorite by city code with an HTTP DELETE on the shared favorites URL. No city
        // name is sent.
        MyParams param = new MyParams();// 创建请求参数对象
        param.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        param.put("city_code", cityCode);
        param.put("api_version", "v3");
        NetworkUtils.DELETESignature(context.toString(), DELETE_USER_CITY, param, new PalauCallback<DataResult>() {

            @Override
            public void onSuccess(DataResult res) {
                if (res == null || res.getCode() != 0) {
                    mcallBack.onFailure(new ErrorMsg("-1", "数据异常"));
                } else {
                    mcallBack.onSuccess(true);
                }
            }

            @Override
            public void onFailure(RespondBean bean) {
                if (bean.getE() instanceof JsonSyntaxException) { // 数据解析异常
                    mcallBack.onFailure(new ErrorMsg("-1", "数据解析异常"));
                } else { // 网络连接异常
                    mcallBack.onFailure(new ErrorMsg("-1", "网络连接异常，请重试"));
                }
            }
        });
    }
}
