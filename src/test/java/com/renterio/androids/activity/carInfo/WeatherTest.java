/*
 * Checks the weather page and the home page's weather strip against answers from the test server.
 * The city is chosen through the renterio.location system property, which is cleared after each
 * test. Two tests set a city, while the strip test sets none and expects Shanghai.
 */
package com.renterio.androids.activity.carInfo;

import android.app.Activity;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.activity.CarTestBase;
import com.renterio.androids.activity.main.MainHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The weather of the city the phone is in (the home page's strip and WeatherActivity: aweather, answered from
 * stubs/server/data/weather.json); the location stand-in reports the city (system property renterio.location).
 */
public class WeatherTest extends CarTestBase {

    @After
    public void backToTheDefaultPlace() {
        System.clearProperty("renterio.location");
    }

    @Test
    public void showsTheWeatherOfTheCityThePhoneIsIn() throws Exception {
        // The property holds latitude, longitude and city name, separated by commas.
        System.setProperty("renterio.location", "30.2485,120.1552,杭州市");
        final WeatherActivity weather = open(WeatherActivity.class);
        waitFor("the weather", new Callable<Boolean>() {
            public Boolean call() {
                // The loading overlay becoming GONE is taken as the sign that the data has been
                // filled in.
                return weather.findViewById(R.id.relLoadingData).getVisibility() == View.GONE;
            }
        });
        assertEquals("浙江", text(weather, R.id.tvLocationProvince));
        assertEquals("杭州", text(weather, R.id.tvLocationArea));
        assertEquals("20", text(weather, R.id.tvNowTemperature));
        assertEquals("16~23", text(weather, R.id.tvTodayDayTemperatureContent));
        assertEquals("良", text(weather, R.id.tvTodayDayAirQualityState));
        assertEquals("64", text(weather, R.id.tvTodayDayAirQualityContent));
    }

    @Test
    public void theHomePageStripShowsTodaysWeatherHereAndOpensTheWeatherPage() throws Exception {
        signUp("13900600001");
        leave(logIn("13900600001"));
        final MainHomePageActivity home = open(MainHomePageActivity.class);
        waitFor("the weather strip", new Callable<Boolean>() {
            public Boolean call() {
                // Polled because the strip fills in only after the home page opens; it shows the
                // city and today's range.
                return "上海:15~22℃".equals(text(home, R.id.tvWeatherLocation));
            }
        });
        click(home, R.id.tvWeatherLocation);
        final Activity weather = next(home);
        waitFor("the weather page", new Callable<Boolean>() {
            public Boolean call() {
                // The page is awaited through its own current temperature, which differs from the
                // strip's range.
                return "18".equals(text(weather, R.id.tvNowTemperature));
            }
        });
        assertEquals("上海", text(weather, R.id.tvLocationProvince));
    }

    @Test
    public void aCityWithoutWeatherShowsTheFailureState() throws Exception {
        System.setProperty("renterio.location", "29.65,91.13,拉萨市");
        final WeatherActivity weather = open(WeatherActivity.class);
        waitFor("the server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return "暂无该城市的天气信息".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // On failure the loading overlay stays visible and the temperature field stays empty.
        assertEquals(View.VISIBLE, weather.findViewById(R.id.relLoadingData).getVisibility());
        assertEquals("", text(weather, R.id.tvNowTemperature));
    }
}
