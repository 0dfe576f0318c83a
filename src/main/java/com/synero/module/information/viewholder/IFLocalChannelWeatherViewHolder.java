/*
 * Shows a weather block from the homeWeatherBean inside a NewsAndCardBean: current temperature,
 * the day's range, city, condition, PM2.5 and air quality. It also shows an icon picked by name
 * from the app's drawables. The whole block is hidden when there is no weather bean, and tapping
 * it opens the weather page through Dispatcher.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;

public class IFLocalChannelWeatherViewHolder extends EfficientViewHolder<NewsAndCardBean> {
    public IFLocalChannelWeatherViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean itemData) {

        LinearLayout llweather = (LinearLayout) findViewByIdEfficient(R.id.llweather);

        TextView nowTv = (TextView) findViewByIdEfficient(R.id.nowTv);
        TextView scopeTv = (TextView) findViewByIdEfficient(R.id.scopeTv);
        TextView cityTv = (TextView) findViewByIdEfficient(R.id.cityTv);
        TextView WeatherTv = (TextView) findViewByIdEfficient(R.id.weatherTv);

        TextView pmTv = (TextView) findViewByIdEfficient(R.id.pmTv);
        TextView airtv = (TextView) findViewByIdEfficient(R.id.airTv);

        ImageView weatherIv = (ImageView) findViewByIdEfficient(R.id.weatherIv);

        // Visibility is set in both branches because the holder is reused for other items, and a
        // block shown for one item must be hidden for the next.
        if (itemData.homeWeatherBean == null) {
            llweather.setVisibility(View.GONE);
        } else {
            llweather.setVisibility(View.VISIBLE);

            nowTv.setText(itemData.homeWeatherBean.getNow().getTemperature());
            // Only the first forecast entry is read. A low of "3" and a high of "12" render as
            // "3℃~12℃".
            scopeTv.setText(itemData.homeWeatherBean.getFuture().get(0).getLow()
                    + "\u2103~"
                    + itemData.homeWeatherBean.getFuture().get(0).getHigh()
                    + "\u2103");
            cityTv.setText(itemData.homeWeatherBean.getNow().getCityname());
            WeatherTv.setText(itemData.homeWeatherBean.getFuture().get(0).getWeatherstate());
            pmTv.setText(itemData.homeWeatherBean.getAir().getPm25());
            airtv.setText(itemData.homeWeatherBean.getAir().getQuality());

            // Each bind sets a new listener, replacing the one from the previous item.
            llweather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Dispatcher.dispatch("native://weather/?act=index", getContext());
                }
            });

            // The icon is looked up by name: code "7" looks for the drawable home_weather_white_7
            // in the app's package. getIdentifier returns 0 when no such drawable exists. In that
            // case, or when the code is empty, nothing is loaded and the icon keeps its earlier
            // image.
            if (!TextUtils.isEmpty(itemData.homeWeatherBean.getFuture().get(0).getCode())) {
                ApplicationInfo applicationInfo = PalauApplication.getContext().getApplicationInfo();
                //获取图片的resourceID 根据图片的名称
                int resId = PalauApplication.getContext().getResources().getIdentifier("home_weather_white_" + itemData.homeWeatherBean.getFuture().get(0).getCode(), "drawable", applicationInfo.packageName);
                if (resId > 0) {
                    ImageUtil.getInstance().displayImage(getContext(), weatherIv, resId);
                }
            }
        }
    }

}
