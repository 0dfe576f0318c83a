/*
 * Robolectric tests that drive the weather module against a stub Backend. Each test seeds that
 * backend with BASE plus its own records, gets the app past the splash dialog into
 * MainTabActivity, and then either dispatches the native weather route or calls WeatherHttpService
 * directly through await. The backend is kept in a field so tests can inspect stored collections
 * such as weather_favorites. tearDown clears the logged-in user and stops the backend so the next
 * test starts as a guest. Tests that touch favourites seed a users record and log in through
 * InformationJobsTest.logIn before making the call.
 */
package com.synero.module.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.InitCityModel;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
    /**
     * Seed shared by every test: one app config, two weather records and a two-city list. Only
     * city 1 (兰州) carries air and future data. Tests append their own collections after it;
     * theUsersCitiesAreShownAddedAndRemoved appends second weathers and weather_citys keys, and
     * its expectations rely on the entries in those later keys.
     */
    static final String BASE = "configs:[{app:{name:'掌上城市'},index_config:{}}],"
            + "weathers:[{now:{cityid:'1',cityname:'兰州',temperature:'12',weatherstate:'晴',code:'0'},air:{pm25:'35',quality:'良'},"
            + "future:[{date:'12-18',low:'-3',high:'8',weatherstate:'多云',code:'1'}]},{now:{cityid:'2',cityname:'西宁'}}],"
            + "weather_citys:[{cityid:'1',cityname:'兰州',pinyin:'lanzhou',firstletter:'L'},{cityid:'2',cityname:'西宁',pinyin:'xining',firstletter:'X'}]";
    /**
     * Set by start and read by tests for assertions. It is null after a test has stopped the
     * backend itself.
     */
    private Backend backend;

    @After
    public void tearDown() {
        // Clears the stored login so a user logged in by one test does not carry into the next
        // one.
        com.synero.module.framework.utils.UserUtils.INSTANCE.clearInfo();
        // The null check covers unreachableServerGivesTheNetworkMessage, which stops the backend
        // and nulls the field itself so it is not stopped twice.
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Builds the backend JSON from BASE and the extra records. An empty string gives "{" + BASE +
     * "}", while start("weather_pages:[...]") gives "{configs:...,weather_pages:[...]}". The
     * splash activity is then set up and the right button of its dialog is clicked, which lets the
     * app continue to MainTabActivity. Call it once per test, before any dispatch.
     */
    private MainTabActivity start(String records) throws Exception {
        backend = AppRun.backend("{" + BASE + (records.isEmpty() ? "" : "," + records) + "}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.latestDialog().findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        return (MainTabActivity) AppRun.next(MainTabActivity.class);
    }

    /** What a WeatherHttpService call hands its callback: the result, or the ErrorMsg. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static Object await(java.util.function.Consumer<CallBack> call) {
        // The AtomicReference carries the callback's value to the test thread. Polling ends at the
        // first non-null value, so a success that delivers null cannot be told apart from no
        // answer yet.
        AtomicReference<Object> out = new AtomicReference<>();
        call.accept(new CallBack<Object>() {
            public void onSuccess(Object t) {
                out.set(t);
            }

            public void onFailure(ErrorMsg e) {
                out.set(e);
            }
        });
        // The returned object is either the success result or the ErrorMsg, so callers cast it to
        // whichever they expect.
        AppRun.waitFor(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void weatherRouteOpensTheWeatherPage() throws Exception {
        // The weather_pages record makes the weather route open a web page fragment instead of the
        // native forecast that withoutAWeatherPageTheNativeForecastShows expects.
        MainTabActivity main = start("weather_pages:[{url:'http://127.0.0.1:18080/weather.html'}]");
        Dispatcher.dispatch("native://weather/?act=index", main);
        Activity page = AppRun.next(BaseFragmentLoadActivity.class);
        Fragment shown = null;
        // Keeps the last CCWeatherFragment among the activity's fragments. shown stays null when
        // there is none, which the following assertion catches.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            shown = f instanceof CCWeatherFragment ? f : shown;
        }
        assertTrue(shown != null);
        assertEquals("http://127.0.0.1:18080/weather.html", shown.getArguments().getString("url"));
    }

    @Test
    public void weatherPageFileInputGetsThePictureTheUserChose() throws Exception {
        MainTabActivity main = start("weather_pages:[{url:'http://127.0.0.1:18080/weather.html'}]");
        Dispatcher.dispatch("native://weather/?act=index", main);
        Activity page = AppRun.next(BaseFragmentLoadActivity.class);
        // The chooser is expected to start an activity for result right away, so the permissions
        // it may ask for are granted before it is triggered.
        shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment shown = ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CCWeatherFragment).findFirst().get();
        // X5WebView wraps a platform WebView that is reached through getView. Robolectric's shadow
        // of that inner view holds the chrome client the fragment installed.
        android.webkit.WebView web = (android.webkit.WebView) ((com.synero.module.framework.web.X5WebView)
                shown.getView().findViewById(com.synero.module.framework.R.id.pw_web)).getView();
        android.net.Uri[][] got = new android.net.Uri[1][];
        // The one-element array lets the lambda store the Uri array that the page's file input
        // would receive.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);   // <input type="file"> tapped
        android.content.Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/12");
        // Replying RESULT_OK with the picture as data must reach the chooser callback as exactly
        // that single Uri.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new android.content.Intent().setData(picture));
        org.junit.Assert.assertArrayEquals(new android.net.Uri[]{picture}, got[0]);
    }

    @Test
    public void withoutAWeatherPageTheNativeForecastShows() throws Exception {
        // With no weather_pages record the route opens the native WeatherActivity.
        MainTabActivity main = start("");
        Dispatcher.dispatch("native://weather/?act=index", main);
        Activity weather = AppRun.next(WeatherActivity.class);
        // The forecast loads asynchronously, so the test waits for city 1's name before reading
        // the texts.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(weather).contains("兰州")));
        String shown = AppRun.texts(weather);
        // Every expected string comes from BASE's first weather record. Temperature 12 shows as
        // 12℃, pm25 35 with quality 良 shows as "PM2.5 35  良", and the future range low -3 / high 8
        // shows as -3℃~8℃. The second record, 西宁, must not be shown to a guest.
        assertTrue(shown, shown.contains("12℃") && shown.contains("PM2.5 35  良") && shown.contains("-3℃~8℃"));
        assertTrue(shown, !shown.contains("西宁"));
    }

    @Test
    public void theUsersCitiesAreShownAddedAndRemoved() throws Exception {
        // Seeds user 7 with an encrypted password, three cities with temperatures, and two
        // favourites for that user (cities 1 and 2).
        MainTabActivity main = start("users:[{uid:'7',mobile:'13800000001',password:'"
                + com.synero.module.framework.utils.PasswordUtil.encrypt("pw123") + "'}],"
                + "weathers:[{now:{cityid:'1',cityname:'兰州',temperature:'12'}},{now:{cityid:'2',cityname:'西宁',temperature:'6'}},"
                + "{now:{cityid:'3',cityname:'银川',temperature:'9'}}],"
                + "weather_citys:[{cityid:'1',cityname:'兰州',pinyin:'lanzhou'},{cityid:'2',cityname:'西宁',pinyin:'xining'},{cityid:'3',cityname:'银川',pinyin:'yinchuan'}],"
                + "weather_favorites:[{uid:'7',city_code:'1',city_name:'兰州'},{uid:'7',city_code:'2',city_name:'西宁'}]");
        com.synero.module.information.InformationJobsTest.logIn();
        Dispatcher.dispatch("native://weather/?act=index", main);
        Activity weather = AppRun.next(WeatherActivity.class);
        // Each favourite renders as a row of name, delete label and temperature. The test waits
        // for the rows to load before reading them.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(weather).contains("西宁\n删除\n6℃")));
        assertTrue(AppRun.texts(weather).contains("兰州\n删除\n12℃"));

        // tv_add reveals the ll_search panel. Typing 银川 then filters ll_result down to exactly one
        // row.
        weather.findViewById(R.id.tv_add).performClick();
        assertTrue(AppRun.waitFor(() -> weather.findViewById(R.id.ll_search).isShown()));
        android.widget.LinearLayout result = weather.findViewById(R.id.ll_result);
        ((android.widget.EditText) weather.findViewById(R.id.et_search)).setText("银川");
        assertEquals("银川\n", AppRun.texts(result));
        // Tapping the single result adds city 3. Its row appears with 9℃, and the backend then
        // holds three favourites for uid 7.
        result.getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(weather).contains("银川\n删除\n9℃")));
        assertEquals(3, backend.filter("weather_favorites", "uid", "7").size());

        android.view.ViewGroup citys = weather.findViewById(R.id.ll_citys);
        // The first row is 兰州. Its delete asks for confirmation in an AlertDialog, and the
        // positive button removes the row and the backend record with city_code 1.
        citys.getChildAt(0).findViewById(R.id.tv_del).performClick();
        ((androidx.appcompat.app.AlertDialog) AppRun.latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> citys.getChildCount() == 2));
        assertTrue(!AppRun.texts(weather).contains("兰州") && backend.find("weather_favorites", "city_code", "1") == null);

        // A name missing from the city list leaves ll_result with no rows.
        weather.findViewById(R.id.tv_add).performClick();
        ((android.widget.EditText) weather.findViewById(R.id.et_search)).setText("东京");
        assertEquals(0, result.getChildCount());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void cityListIsDecryptedAndSearchedLocally() throws Exception {
        MainTabActivity main = start("");
        // The fetched list holds both BASE cities. After saveCitys, local search with "xin" finds
        // 西宁 first, and getCityId maps 兰州 back to id 1.
        InitCityModel citys = (InitCityModel) await(cb -> WeatherHttpService.getCityRestful(main, cb));
        assertEquals(2, citys.getList().size());
        CityData data = new CityData(main);
        data.saveCitys(citys.getList());
        assertEquals("西宁", data.getCitys("xin").get(0).getCityname());
        assertEquals("1", data.getCityId("兰州"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void favouriteCitiesAreAddedListedAndRemoved() throws Exception {
        MainTabActivity main = start("users:[{uid:'7',mobile:'13800000001',password:'"
                + com.synero.module.framework.utils.PasswordUtil.encrypt("pw123") + "'}]");
        com.synero.module.information.InformationJobsTest.logIn();
        // createCityRestful reports success as Boolean true, and the backend record keeps the city
        // name.
        assertEquals(true, await(cb -> WeatherHttpService.createCityRestful(main, "2", "西宁", cb)));
        assertEquals("西宁", backend.find("weather_favorites", "uid", "7").get("city_name").getAsString());
        List<CityBigDataModel> mine = (List<CityBigDataModel>) await(cb -> WeatherHttpService.getSelectCitiesRestful(main, cb));
        assertEquals("2", mine.get(0).city_code);
        assertEquals(true, await(cb -> WeatherHttpService.delCityRestful(main, "2", cb)));
        // After the delete, no favourite records remain in the backend.
        assertTrue(backend.filter("weather_favorites", null, null).isEmpty());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void favouritesOfAGuestAreRefused() throws Exception {
        MainTabActivity main = start("");
        // As a guest the favourites call fails, and its ErrorMsg carries 数据异常.
        ErrorMsg error = (ErrorMsg) await(cb -> WeatherHttpService.getSelectCitiesRestful(main, cb));
        assertEquals("数据异常", error.msg);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void unreachableServerGivesTheNetworkMessage() throws Exception {
        MainTabActivity main = start("");
        // Stopping the backend and nulling the field makes the next request fail to connect and
        // stops tearDown from stopping it again.
        backend.stop();
        backend = null;
        ErrorMsg error = (ErrorMsg) await(cb -> WeatherHttpService.getWeatherRestful(main, "1", cb));
        assertEquals("网络连接异常，请重试", error.msg);
    }
}
