/*
 * Tests the app's networking against a stub backend seeded from RECORDS: config loading, a batched
 * ad query, file upload, a signed login POST, a Retrofit call that needs the login token, and how
 * server and network errors are reported. setUp sets the static application context, starts MMKV
 * storage and starts the backend; tearDown clears the stored user and stops it. Answers arrive on
 * other threads or through the main-thread scheduler, so each test stores them in an
 * AtomicReference and reads them back with await, which keeps running the main looper until a
 * value appears.
 */
package com.synero.module.framework.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.upload.UploadFileUtil;
import com.synero.module.upload.bean.MediaUploadBean;
import com.synero.stub.server.Backend;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.http.GET;
import retrofit2.http.Headers;

@RunWith(RobolectricTestRunner.class)
public class BackendNetworkTest {
    /**
     * The users record stores the PasswordUtil.encrypt form of "pw123", so a login that sends the
     * same encrypted plaintext matches. Position 1010 has no items, and custom_filter '1' is what
     * configLoadSetsTheAppSettings expects to turn on show_Image_Gray.
     */
    private static final String RECORDS = "{configs:[{epaper_url:'http://paper.test/',is_open_card:1,index_config:{custom_filter:'1'}}],"
            + "ads:[{position:1002,items:[{title:'搜索',url:'native://x'}]},{position:1003,items:[{title:'弹窗'},{title:'弹窗2'}]},{position:1010,items:[]}],"
            + "users:[{uid:'7',mobile:'13800000001',nick_name:'小王',password:'" + PasswordUtil.encrypt("pw123") + "'}]}";

    /** A signed-in call as the app's APIs declare one. */
    interface ProfileApi extends IBaseService {
        /**
         * The headers use the same form as the app's own service interfaces;
         * signedInCallCarriesTheLoginToken shows the request carries the token stored at login.
         */
        @Headers({"Domain-Name: Api", "access_token:access_token"})
        @GET("v4/users/profile")
        io.reactivex.Observable<DataResult<HashMap<String, Object>>> profile();
    }

    /**
     * Replaced in unreachableHostGivesTheNetworkError after it stops the first backend, so
     * tearDown still has a running one to stop.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PalauApplication.mContext = app;
        MMKV.initialize(app);
        backend = Backend.start(JsonParser.parseString(RECORDS).getAsJsonObject());
    }

    @After
    public void tearDown() {
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    /** Runs the main looper until the background call has answered. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds. On timeout it returns null, so the
        // caller's next cast, unboxing or dereference fails instead of the test hanging.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return ref.get();
    }

    private static <T> BaseObserver<T> observer(AtomicReference<Object> out) {
        // Success and error values go into the same reference, so callers cast the result to the
        // type the case expects.
        return new BaseObserver<T>(null) {
            @Override
            protected void onHandleSuccess(T t) {
                out.set(t);
            }

            @Override
            protected void onHandleError(ErrorMsg errorMsg) {
                out.set(errorMsg);
            }
        };
    }

    private <T> Object call(io.reactivex.Observable<DataResult<T>> observable) throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // observeOn(mainThread) posts the answer to the main looper, which is delivered only
        // because await keeps running that looper.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(BackendNetworkTest.<T>observer(out));
        return await(out);
    }

    @Test
    public void configLoadSetsTheAppSettings() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        ConfigDataUtil.getConfigData(RuntimeEnvironment.getApplication(), () -> done.set(true));
        // done is set only by the completion callback, so a null from a timeout makes assertTrue
        // fail on unboxing.
        assertTrue(await(done));
        assertEquals("http://paper.test/", Constant.paperUrl);
        assertEquals(1, Constant.is_open_card);
        assertTrue(Constant.show_Image_Gray);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adsBatchAnswersItsPositionsInOrder() throws Exception {
        // Positions are asked for as "1003,1002", and the answer follows that order instead of
        // numeric order; 1010 is not requested, so the total count is 2 and the record's url comes
        // back as dispatch.
        MetaData<AdCollection> data = (MetaData<AdCollection>) call(HttpFactory.INSTANCE.getService(AdApi.class).getAdsData("1003,1002"));
        assertEquals(2, data.getItems().size());
        assertEquals(1003, data.getItems().get(0).position);
        assertEquals("弹窗2", data.getItems().get(0).ads.get(1).title);
        assertEquals("native://x", data.getItems().get(1).ads.get(0).dispatch);
        assertEquals(2, data.get_meta().getTotal_count());
    }

    @Test
    public void uploadedImageIsServedAtItsUrl() throws Exception {
        // Writes known bytes to a temp file, uploads it, then fetches the returned URL with
        // GETSignature and compares the body with the original bytes.
        File file = File.createTempFile("upload", ".jpg");
        byte[] bytes = "image bytes".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        AtomicReference<Object> out = new AtomicReference<>();
        UploadFileUtil.uploadImages(null, "42200", false, file.getPath(), new CallBack<MediaUploadBean>() {
            public void onSuccess(MediaUploadBean bean) {
                out.set(bean);
            }

            public void onFailure(ErrorMsg errorMsg) {
                out.set(errorMsg);
            }
        });
        String url = ((MediaUploadBean) await(out)).getUrl();
        assertTrue(url.startsWith(HostConstant.Upload_Host));
        assertArrayEquals(bytes, NetworkUtils.GETSignature("t", url, new HashMap<>()).body().bytes());
    }

    /** Logs in through the app's signed POST and keeps the token as the app does. */
    private void logIn(String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        // Encrypted the same way as the seeded record, so a matching password gives a successful
        // login.
        params.put("password", PasswordUtil.encrypt(password));
        AtomicReference<DataResult<JsonObject>> out = new AtomicReference<>();
        // onFailure stores nothing, so a failed login leaves out null until await times out, and
        // getData then throws.
        NetworkUtils.POSTSignature("t", HostConstant.Api_Host + "v4/oauth/login", params, new PalauCallback<DataResult<JsonObject>>() {
            public void onSuccess(DataResult<JsonObject> response) {
                out.set(response);
            }

            public void onFailure(RespondBean error) {
            }
        });
        JsonObject data = await(out).getData();
        // The token, secret and profile are stored where the app keeps them after login; the later
        // Retrofit calls and UserUtils.getUid read them back.
        AppCenter.INSTANCE.appConfig().setAccessToken(data.get("access_token").getAsString());
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.get("access_token_secret").getAsString());
        UserUtils.INSTANCE.updateInfo(data.get("profile").toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signedInCallCarriesTheLoginToken() throws Exception {
        logIn("pw123");
        assertEquals("7", UserUtils.INSTANCE.getUid());
        Map<String, Object> profile = (Map<String, Object>) call(HttpFactory.INSTANCE.getService(ProfileApi.class).profile());
        assertEquals("小王", profile.get("nick_name"));
        // The profile answer leaves out the password field held in the user record.
        assertFalse(profile.containsKey("password"));
    }

    @Test
    public void tokenTheServerDroppedLogsTheUserOut() throws Exception {
        logIn("pw123");
        // Emptying the tokens collection makes the server stop recognizing the stored token; the
        // test expects code "21020" and the user logged out locally.
        backend.coll("tokens").clear();
        ErrorMsg error = (ErrorMsg) call(HttpFactory.INSTANCE.getService(ProfileApi.class).profile());
        assertEquals("21020", error.code);
        assertFalse(UserUtils.INSTANCE.isLogin());
    }

    @Test
    public void wrongPasswordAnswersTheServerCode() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", PasswordUtil.encrypt("nope"));
        AtomicReference<DataResult<Object>> out = new AtomicReference<>();
        NetworkUtils.POSTSignature("t", HostConstant.Api_Host + "v4/oauth/login", params, new PalauCallback<DataResult<Object>>() {
            public void onSuccess(DataResult<Object> response) {
                out.set(response);
            }

            public void onFailure(RespondBean error) {
            }
        });
        // A wrong password comes back through onSuccess with code 21001 and the server's message,
        // not through onFailure.
        assertEquals(21001, await(out).getCode());
        assertEquals("用户名或密码错误", out.get().getMessage());
    }

    @Test
    public void unreachableHostGivesTheNetworkError() throws Exception {
        // With the backend stopped, the call cannot connect and is reported as code "-1" with the
        // ERROR.NET message.
        backend.stop();
        ErrorMsg error = (ErrorMsg) call(HttpFactory.INSTANCE.getService(AdApi.class).getAdsData("1002"));
        assertEquals("-1", error.code);
        assertEquals(com.synero.module.framework.bean.ERROR.NET.value(), error.msg);
        backend = Backend.start(new JsonObject());
    }
}
