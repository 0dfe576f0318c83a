/*
 * Checks that a QR code picked from the album on the scanner screen is decoded and that its text
 * reaches a dialog on the main screen. The main activity's QR icon starts the scanner for a
 * result, and the test builds that scanner itself from the captured intent. A generated PNG is fed
 * in through the picture library's static result listener, and the scanner's result is handed back
 * to the main activity by hand. The stub backend is seeded in setUp and stopped in tearDown around
 * each test.
 */
package com.synero.module.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.synero.module.AppRun;
import com.synero.module.qrcode.activity.CustomScanActivity;
import com.synero.module.web.WebJobsTest;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * NATIVE graphics mode gives Robolectric bitmaps with real pixel data, which reading the code back
 * out of the written PNG needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The utility library needs the application before the app starts, so this must run before
        // AppRun.startApp.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // The seed is lenient JSON with unquoted keys and single quotes, and it holds only the app
        // config this flow needs.
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void qrCodePickedFromTheAlbumIsDecodedAndItsTextShown() throws Exception {
        Activity main = AppRun.startApp();
        main.findViewById(com.synero.module.mainapp.R.id.iv_qrcode).performClick();
        // This request intent is kept and passed to receiveResult later, so the result is matched
        // to this request.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the scanner is built and taken
        // through its lifecycle here.
        Activity scanner = Robolectric.buildActivity(CustomScanActivity.class, scan).setup().get();
        scanner.findViewById(R.id.openAlbum).performClick();
        File picture = File.createTempFile("album", ".png");
        Files.write(picture.toPath(), WebJobsTest.qrPng("停车证 A-17"));
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        // The picker UI never runs, so its result is delivered by calling the static listener
        // directly with one media item.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        assertTrue(AppRun.waitFor(scanner::isFinishing));
        // The scanner reports a decoded album image with its own result code of 100861, not
        // RESULT_OK.
        assertEquals(100861, shadowOf(scanner).getResultCode());
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRun.settle();
        String shown = AppRun.texts(AppRun.latestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("扫描结果") && shown.contains("停车证 A-17"));
    }
}
