package com.synero.module.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.module.citycenter.bean.FutureWeatherData;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.WeatherModel;

import java.util.List;

/**
 * 天气：当前城市的实况、空气质量和预报
 */
public class WeatherActivity extends BaseWiseActivity {

    private TextView tv_city, tv_now, tv_weather, tv_air;
    private LinearLayout ll_future;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);
        setTitleView("天气");
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_now = (TextView) findViewById(R.id.tv_now);
        tv_weather = (TextView) findViewById(R.id.tv_weather);
        tv_air = (TextView) findViewById(R.id.tv_air);
        ll_future = (LinearLayout) findViewById(R.id.ll_future);
        getWeather();
    }

    private void getWeather() {
        WeatherHttpService.getWeatherRestful(this, AppCenter.INSTANCE.appConfig().getWeatherId() + "", new CallBack<List<WeatherModel>>() {
            @Override
            public void onSuccess(List<WeatherModel> list) {
                if (list == null || list.isEmpty()) {
                    tv_city.setText("暂无天气数据");
                    return;
                }
                WeatherModel model = list.get(0);
                if (model.getNow() != null) {
                    tv_city.setText(model.getNow().getCityname());
                    tv_now.setText(model.getNow().getTemperature() + "℃");
                    tv_weather.setText(model.getNow().getWeatherstate());
                }
                if (model.getAir() != null) {
                    tv_air.setText("PM2.5 " + model.getAir().getPm25() + "  " + model.getAir().getQuality());
                }
                ll_future.removeAllViews();
                if (model.getFuture() != null) {
                    for (FutureWeatherData day : model.getFuture()) {
                        View row = getLayoutInflater().inflate(R.layout.weather_future_item, ll_future, false);
                        ((TextView) row.findViewById(R.id.tv_date)).setText(day.getDate());
                        ((TextView) row.findViewById(R.id.tv_state)).setText(day.getWeatherstate());
                        ((TextView) row.findViewById(R.id.tv_scope)).setText(day.getLow() + "℃~" + day.getHigh() + "℃");
                        ll_future.addView(row);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                tv_city.setText("获取天气失败");
            }
        });
    }
}
