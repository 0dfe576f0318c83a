package com.synero.module.livedetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.livedetection.ui.activity.CertificationActivity;
import com.synero.module.livedetection.ui.activity.CertificationTakePhotoActivity;
import com.synero.module.livedetection.util.IdentityUtils;
import com.synero.module.mainapp.mainPage.MainTabActivity;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveDetectionJobsTest {
    private Backend backend;
    private MainTabActivity main;
    /**
     * Filled by the route callback with the data the verify screen reports back, e.g. response "0"
     * after a failed verification.
     */
    private final Map<String, Object> answer = new HashMap<>();
    /**
     * Set by openVerify; tearDown destroys this activity only when a test has not already done so.
     */
    private ActivityController<CertificationActivity> verify;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}],"
                + "users:[{uid:'7',mobile:'13800000001',password:'" + PasswordUtil.encrypt("pw123") + "'}]}");
        Utils.init(RuntimeEnvironment.getApplication());
        main = (MainTabActivity) AppRun.startApp();
        // Granted up front, so screens that need storage or camera access do not stop to ask for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Some tests destroy the controller themselves, so the isDestroyed check skips those.
        if (verify != null && !verify.get().isDestroyed()) {
            verify.pause().stop().destroy();
        }
        // Clears the user that takenIdCardPhotoIsSentForRecognition logs in.
        UserUtils.INSTANCE.clearInfo();
        backend.stop();
    }

    private ActivityController<CertificationActivity> openVerify() {
        // The callback receives the result data that the route returns, and answer keeps every
        // key.
        Dispatcher.dispatch("native://verify?act=index", main, (data, ctx) -> answer.putAll(data));
        Intent intent = started(CertificationActivity.class);
        verify = Robolectric.buildActivity(CertificationActivity.class, intent).setup();
        AppRun.settle();
        return verify;
    }

    /**
     * Reads the started-activity queue, discarding intents for other screens, until one for screen
     * appears; the test fails if the queue runs out first. Each read removes the intent from the
     * queue, so a second call for the same screen would not find the first intent.
     */
    private static Intent started(Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(screen.getSimpleName() + " was not started", intent);
        return intent;
    }

    /** Picks the ID-card photo from the album: the picker hands back one picture. */
    private static void pickPhoto(Activity screen) throws Exception {
        // tv_take_pic picks from the album. A 40x25 PNG is then written and handed straight to the
        // picker's static result listener, as a real selection would be.
        photoMenu(screen).findViewById(R.id.tv_take_pic).performClick();
        File photo = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
    }

    private static Dialog photoMenu(Activity screen) {
        // tvTakePhoto opens a choice dialog, and the newest dialog is returned so callers can pick
        // the album or the camera entry.
        screen.findViewById(R.id.tvTakePhoto).performClick();
        return AppRun.latestDialog();
    }

    /**
     * Fills in the name, the ID number and the consent box, so the first submit in a test fails
     * only on the missing photo.
     */
    private static void fill(Activity screen) {
        ((EditText) screen.findViewById(R.id.edName)).setText("张三");
        ((EditText) screen.findViewById(R.id.edIDCard)).setText("110101199001011234");
        ((CheckBox) screen.findViewById(R.id.cbAgree)).setChecked(true);
    }

    @Test
    public void verificationWithAnAlbumPhotoStopsAtTheRefusedFaceLicence() throws Exception {
        ActivityController<CertificationActivity> controller = openVerify();
        Activity screen = controller.get();
        fill(screen);
        // Submitting without a photo is refused with a toast asking for the front of the ID card.
        screen.findViewById(R.id.tvSure).performClick();
        assertTrue(AppRun.waitFor(() -> "请上传身份证正面照".equals(AppRun.toastText())));

        pickPhoto(screen);
        // The picked photo is kept as base64 in the IdentityUtils singleton, which is shared
        // across screens.
        assertFalse(IdentityUtils.INSTANCE.getIdentityCardBase64().isEmpty());
        screen.findViewById(R.id.tvSure).performClick();
        // With a photo present, the flow reaches the face-licence step, which is refused with a
        // toast while the screen stays open.
        assertTrue(AppRun.waitFor(() -> "授权失败，请检查文件".equals(AppRun.toastText())));
        assertFalse(screen.isFinishing());
        // Destroying the screen reports response "0" to the route callback and clears the stored
        // image.
        controller.pause().stop().destroy();
        assertEquals("0", answer.get("response"));
        assertEquals("", IdentityUtils.INSTANCE.getIdentityCardBase64());
    }

    @Test
    public void takingThePhotoOpensTheCamera() {
        Activity screen = openVerify().get();
        photoMenu(screen).findViewById(R.id.tv_take_photo).performClick();
        started(CertificationTakePhotoActivity.class);
    }

    @Test
    public void takenIdCardPhotoIsSentForRecognition() throws Exception {
        AppRun.logIn("13800000001", "pw123");
        Activity screen = openVerify().get();
        photoMenu(screen).findViewById(R.id.tv_take_photo).performClick();
        // The started intent is built into an activity here, because Robolectric only records the
        // start and does not run the activity.
        Activity camera = Robolectric.buildActivity(CertificationTakePhotoActivity.class, started(CertificationTakePhotoActivity.class)).setup().get();
        // Robolectric gives CameraView's preview no surface, so the camera hands over its shot as CameraView does
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The result is created through reflection and given only the JPEG bytes, which is all the
        // capture path reads here.
        PictureResult.Stub shot = ReflectionHelpers.callConstructor(PictureResult.Stub.class);
        shot.data = jpeg.toByteArray();
        // mCameraCallbacks is the camera view's private engine callback; dispatching on it sends
        // the shot down the same path a real capture takes.
        CameraEngine.Callback engine = ReflectionHelpers.getField(camera.findViewById(R.id.camera), "mCameraCallbacks");
        engine.dispatchOnPictureTaken(shot);
        assertTrue(AppRun.waitFor(camera::isFinishing));
        // The backend files the OCR upload under uid 7, the user logged in above. The size 40x25
        // matches the bitmap, so the image reached the server at its own dimensions.
        assertEquals("40x25", backend.find("ocr_uploads", "uid", "7").get("size").getAsString());
        assertFalse(IdentityUtils.INSTANCE.getIdentityCardBase64().isEmpty());
    }

    @Test
    public void verificationNeedsTheConsent() throws Exception {
        Activity screen = openVerify().get();
        fill(screen);
        ((CheckBox) screen.findViewById(R.id.cbAgree)).setChecked(false);
        // Consent was unticked after fill, and the photo is present, so submitting is refused by
        // the consent check; the regex accepts any agreement title between the brackets.
        pickPhoto(screen);
        screen.findViewById(R.id.tvSure).performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(AppRun.toastText()).matches("请同意《.*隐私协议》")));
    }
}
