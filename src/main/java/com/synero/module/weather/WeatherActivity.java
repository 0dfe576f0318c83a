/*
 * Shows weather cards for the cities the user follows. When there are none, or the list can't be
 * fetched, it shows the app's configured local city instead; the user can also add and remove
 * followed cities. Loading is a two-step chain: getCitys fetches the followed cities, then
 * getWeather requests weather for their comma-joined codes and rebuilds the cards. The mine flag
 * passed along decides whether cards show a delete button. Adding a city first ensures the local
 * city table is filled, then live search over that table builds tappable rows. Creating or
 * deleting a city runs getCitys again.
 */
package com.synero.module.weather;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.synero.module.citycenter.bean.FutureWeatherData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.CityModel;
import com.synero.module.weather.model.InitCityModel;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气：用户关注城市（没有时为本地城市）的实况、空气质量和预报，添加和删除关注城市
 */
public class WeatherActivity extends BaseWiseActivity {

    private TextView tv_tip;
    private LinearLayout ll_citys, ll_search, ll_result;
    private EditText et_search;
    /**
     * The local city table used for search; it is filled from the server on the first add, then
     * reused.
     */
    private CityData cityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);
        setTitleView("天气");
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_citys = (LinearLayout) findViewById(R.id.ll_citys);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        et_search = (EditText) findViewById(R.id.et_search);
        cityData = new CityData(this);
        findViewById(R.id.tv_add).setOnClickListener(v -> addCity());
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clearing done in createCity, so each
                // keystroke queries the local table again.
                search(s.toString());
            }
        });
        // First load; it also runs again after every successful add or delete.
        getCitys();
    }

    private void getCitys() {
        WeatherHttpService.getSelectCitiesRestful(this, new CallBack<List<CityBigDataModel>>() {
            @Override
            public void onSuccess(List<CityBigDataModel> list) {
                if (list == null || list.isEmpty()) {
                    // With no followed cities, the configured local city is shown. mine is false
                    // because that city cannot be removed, so its card has no delete button.
                    // Appending "" turns the id into a string.
                    getWeather(AppCenter.INSTANCE.appConfig().getWeatherId() + "", false);
                    return;
                }
                List<String> ids = new ArrayList<>();
                for (CityBigDataModel city : list) {
                    ids.add(city.city_code);
                }
                // Codes are joined with commas; followed cities with codes x and y give "x,y",
                // which is sent in one request.
                getWeather(TextUtils.join(",", ids), true);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                ToastUtils.showShort(errorMsg.msg);
                // A failed lookup still falls back to the local city's weather rather than leaving
                // the screen empty.
                getWeather(AppCenter.INSTANCE.appConfig().getWeatherId() + "", false);
            }
        });
    }

    private void getWeather(String cityids, final boolean mine) {
        WeatherHttpService.getWeatherRestful(this, cityids, new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> list) {
                // Cards are cleared before adding, so a refresh replaces them rather than
                // appending. On failure the old cards stay as they were.
                ll_citys.removeAllViews();
                // A null or empty list shows the tip; any other result clears it.
                tv_tip.setText(list == null || list.isEmpty() ? "暂无天气数据" : "");
                if (list == null) {
                    return;
                }
                for (WeatherModel model : list) {
                    ll_citys.addView(cityView(model, mine));
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                ToastUtils.showShort(errorMsg.msg);
            }
        });
    }

    private View cityView(WeatherModel model, boolean mine) {
        View view = getLayoutInflater().inflate(R.layout.weather_city_item, ll_citys, false);
        // Each section is filled only when its part of the model is present, so a card may show
        // only some of its fields.
        if (model.getNow() != null) {
            ((TextView) view.findViewById(R.id.tv_city)).setText(model.getNow().getCityname());
            ((TextView) view.findViewById(R.id.tv_now)).setText(model.getNow().getTemperature() + "℃");
            ((TextView) view.findViewById(R.id.tv_weather)).setText(model.getNow().getWeatherstate());
            TextView del = (TextView) view.findViewById(R.id.tv_del);
            del.setVisibility(mine ? View.VISIBLE : View.GONE);
            // Deletion uses the city id from the now section, so the button is wired only when
            // that section exists.
            del.setOnClickListener(v -> delCity(model.getNow().getCityid()));
        }
        if (model.getAir() != null) {
            ((TextView) view.findViewById(R.id.tv_air)).setText("PM2.5 " + model.getAir().getPm25() + "  " + model.getAir().getQuality());
        }
        LinearLayout ll_future = (LinearLayout) view.findViewById(R.id.ll_future);
        if (model.getFuture() != null) {
            for (FutureWeatherData day : model.getFuture()) {
                // Each forecast day becomes a row, with its range shown low to high, for example
                // "3℃~12℃".
                View row = getLayoutInflater().inflate(R.layout.weather_future_item, ll_future, false);
                ((TextView) row.findViewById(R.id.tv_date)).setText(day.getDate());
                ((TextView) row.findViewById(R.id.tv_state)).setText(day.getWeatherstate());
                ((TextView) row.findViewById(R.id.tv_scope)).setText(day.getLow() + "℃~" + day.getHigh() + "℃");
                ll_future.addView(row);
            }
        }
        return view;
    }

    private void addCity() {
        // Once the table has cities, later adds skip the server request and just open the search
        // panel.
        if (cityData.hasCitys()) {
            ll_search.setVisibility(View.VISIBLE);
            return;
        }
        WeatherHttpService.getCityRestful(this, new CallBack<InitCityModel>() {
            @Override
            public void onSuccess(InitCityModel model) {
                // A null list is not saved, but the panel still opens, and searching then finds
                // nothing.
                if (model.getList() != null) {
                    cityData.saveCitys(model.getList());
                }
                ll_search.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                ToastUtils.showShort(errorMsg.msg);
            }
        });
    }

    private void search(String key) {
        // Old rows are cleared first, so each query replaces the previous results.
        ll_result.removeAllViews();
        for (CityModel city : cityData.getCitys(key)) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.weather_search_item, ll_result, false);
            row.setText(city.getCityname());
            row.setOnClickListener(v -> createCity(city));
            ll_result.addView(row);
        }
    }

    private void createCity(CityModel city) {
        WeatherHttpService.createCityRestful(this, city.getCityid(), city.getCityname(), new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // On success the panel closes and the box is cleared; the clearing triggers
                // search("") through the watcher, and then the followed cities reload.
                ll_search.setVisibility(View.GONE);
                et_search.setText("");
                getCitys();
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                ToastUtils.showShort(errorMsg.msg);
            }
        });
    }

    private void delCity(String cityCode) {
        // Deletion happens only after confirmation; the negative button just closes the dialog.
        new AlertDialog.Builder(this).setMessage("是否删除该城市？")
                .setPositiveButton("确定", (dialog, which) -> WeatherHttpService.delCityRestful(this, cityCode, new CallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        // Reloading drops the removed card; if it was the last followed city, the
                        // local city card returns without a delete button.
                        getCitys();
                    }

                    @Override
                    public void onFailure(ErrorMsg errorMsg) {
                        ToastUtils.showShort(errorMsg.msg);
                    }
                }))
                .setNegativeButton("取消", null)
                .show();
    }
}
