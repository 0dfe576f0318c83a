package com.synero.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.synero.stub.server.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.module.mainapp.mainPage.SplashActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The app as a user runs it in the tests: the backend stand-in with the test's records, and screens as they open. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the backend stand-in with records written as lenient JSON. */
    public static Backend backend(String records) throws Exception {
        return Backend.start(JsonParser.parseString(records).getAsJsonObject());
    }

    /** Runs the main looper (and waits for background calls) until the condition holds or about ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets running work settle: background calls answer and the main looper runs what they posted. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits for the next screen the app starts and brings it up as Android would. */
    public static Activity next(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        if (started[0] == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        Activity activity = Robolectric.buildActivity(type, started[0]).setup().get();
        settle();
        return activity;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text the view tree shows, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Starts the app from its launcher as a user does (privacy accepted) and returns the main screen. */
    public static Activity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog policy = latestDialog();
        if (policy != null && policy.findViewById(com.synero.module.framework.R.id.btn_right) != null) {
            policy.findViewById(com.synero.module.framework.R.id.btn_right).performClick();
        }
        return next(MainTabActivity.class);
    }

    /** A phone on Wi-Fi: Robolectric's default network has no type name, which the app reads. */
    public static void onWifi() {
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Logs in through the app's signed POST and keeps the token and profile as the app does. */
    public static void logIn(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", PasswordUtil.encrypt(password));
        AtomicReference<DataResult<JsonObject>> out = new AtomicReference<>();
        NetworkUtils.POSTSignature("t", HostConstant.Api_Host + "v4/oauth/login", params, new PalauCallback<DataResult<JsonObject>>() {
            public void onSuccess(DataResult<JsonObject> response) {
                out.set(response);
            }

            public void onFailure(RespondBean error) {
            }
        });
        waitFor(() -> out.get() != null);
        JsonObject data = out.get().getData();
        AppCenter.INSTANCE.appConfig().setAccessToken(data.get("access_token").getAsString());
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(data.get("access_token_secret").getAsString());
        AppCenter.INSTANCE.appConfig().setRefreshToken(data.get("refresh_token").getAsString());
        UserUtils.INSTANCE.updateInfo(data.get("profile").toString());
    }

    /** The text of the latest toast, also when it shows its text in its own view (ToastUtils does), or null. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String shown = toast.getView() != null ? texts(toast.getView()).trim() : "";
        return shown.isEmpty() ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : shown;
    }

    /** The row view at position, laid out in a list that is measured as a screen if it has no size yet. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        int w = rv.getWidth() > 0 ? rv.getWidth() : 1080, h = rv.getHeight() > 0 ? rv.getHeight() : 1920;
        rv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getLeft() + w, rv.getTop() + h);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row, each followed by |. */
    public static String rows(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            sb.append(AppRun.texts(row(rv, i))).append("|");
        }
        return sb.toString();
    }

}
