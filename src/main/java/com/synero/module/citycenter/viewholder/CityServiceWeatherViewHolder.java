/*
 * Binds the weather row. The panel is shown only when the row has weather data, and it is then
 * filled with the current temperature, city, PM2.5 and air quality, plus the low-to-high range and
 * the condition of the first forecast entry. An icon drawable is chosen by the current condition
 * code. Tapping the panel dispatches to the weather page.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;

public class CityServiceWeatherViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceWeatherViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem item) {
        // Any missing part of the data (no forecast entry, null now or air) throws; it is logged
        // and the whole panel is hidden.
        try {
            LinearLayout llweather = findViewByIdEfficient(R.id.llweather);
            TextView nowTv = findViewByIdEfficient(R.id.nowTv);
            TextView scopeTv = findViewByIdEfficient(R.id.scopeTv);
            TextView cityTv = findViewByIdEfficient(R.id.cityTv);
            TextView weatherTv = findViewByIdEfficient(R.id.weatherTv);
            TextView pmTv = findViewByIdEfficient(R.id.pmTv);
            TextView airTv = findViewByIdEfficient(R.id.airTv);
            ImageView weatherIv = findViewByIdEfficient(R.id.weatherIv);
            if (item.homeWeatherBean == null) {
                llweather.setVisibility(View.GONE);
                return;
            }
            else
            {
                // The panel is made visible explicitly because a recycled holder may have been
                // hidden by an earlier bind.
                llweather.setVisibility(View.VISIBLE);
            }
            nowTv.setText(item.homeWeatherBean.getNow().getTemperature() + "℃");
            // The first forecast entry gives the range, e.g. low "12" and high "20" become
            // "12℃~20℃".
            scopeTv.setText(item.homeWeatherBean.getFuture().get(0).getLow() + "℃" + "~" + item.homeWeatherBean.getFuture().get(0).getHigh() + "℃");
            cityTv.setText(item.homeWeatherBean.getNow().getCityname());
            weatherTv.setText(item.homeWeatherBean.getFuture().get(0).getWeatherstate());
            pmTv.setText(item.homeWeatherBean.getAir().getPm25());
            airTv.setText(item.homeWeatherBean.getAir().getQuality());
            // A fresh listener is set on every bind, replacing the previous one.
            llweather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dispatcher.dispatch("native://weather/?act=index", getContext());
                }
            });
            if (!TextUtils.isEmpty(item.homeWeatherBean.getNow().getCode())) {
                ApplicationInfo ai = PalauApplication.getContext().getApplicationInfo();
                Resources resources = PalauApplication.getContext().getResources();
                // getIdentifier returns 0 when there is no drawable of that name, e.g. code "5"
                // looks up home_weather_5. In that case the check below skips loading, and the
                // view keeps whatever image it already had.
                int resId = resources.getIdentifier("home_weather_" + item.homeWeatherBean.getNow().getCode(), "drawable", ai.packageName);
                if (resId > 0)
                    ImageUtil.getInstance().displayImage(getContext(), weatherIv, resId);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // The panel is looked up again because the one found inside the try block is not in
            // scope here.
            View llweather = findViewByIdEfficient(R.id.llweather);
            llweather.setVisibility(View.GONE);
        }
    }
}
