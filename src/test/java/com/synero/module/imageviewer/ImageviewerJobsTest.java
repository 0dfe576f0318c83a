/*
 * Runs the image viewer through its dispatcher route on Robolectric against a stub backend that
 * setUp starts and tearDown stops. The backend has a config record and one file record, id 5, with
 * four bytes registered as its blob. The first test opens three URLs, checks the page counter and
 * title, moves to the second page and saves it twice: the first save reports success and the
 * second reports that the file exists. The second test gives an index past the single URL and
 * expects an error toast and a finishing viewer.
 */
package com.synero.module.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.synero.module.AppRun;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.FileUtil;
import com.synero.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageviewerJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Registers the application with the utility library before the backend and the app start,
        // so its helpers have a context.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // Only file id 5 has a record here; the ids 4 and 6 used in the viewer URLs have none.
        backend = AppRun.backend("{configs:[{app:{name:'掌上城市'},index_config:{}}],files:[{id:'5',name:'p2.png',type:'image/png'}]}");
        // These bytes are what the backend serves for files/5/p2.png, the page the test saves.
        backend.blobs.put("5", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void viewsImagesPageByPageAndSavesTheShownOne() {
        Activity main = AppRun.startApp();
        // Storage is mounted and both storage permissions are granted before the save click, so
        // the save runs under those conditions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String second = Backend.baseUrl() + "files/5/p2.png";
        // The title is percent-encoded in the query, and the check below expects its decoded text.
        // With index=0 the first of the three comma-separated URLs shows first.
        Dispatcher.dispatch("native://imageViewer/?act=view&index=0&title=%E5%9B%BE%E9%9B%86&url=" + Backend.baseUrl() + "files/4/p1.png," + second + "," + Backend.baseUrl() + "files/6/p3.png", main);
        ImageviewerActivity viewer = (ImageviewerActivity) AppRun.next(ImageviewerActivity.class);
        // The counter is two texts, the current number with a slash and the total, which
        // AppRun.texts joins with a newline. The full text dump is the failure message.
        assertTrue(AppRun.texts(viewer), AppRun.texts(viewer).contains("1/\n3"));
        assertTrue(AppRun.texts(viewer).contains("图集"));

        ViewPager pager = pager(viewer.findViewById(R.id.viewpager));
        // Selecting position 1 and settling lets the page-change callback run, so the counter
        // becomes "2/\n3" for the served second URL.
        pager.setCurrentItem(1);
        AppRun.settle();
        assertTrue(AppRun.texts(viewer).contains("2/\n3"));
        viewer.findViewById(R.id.download_img).performClick();
        // Saving finishes later, so the test polls. String.valueOf turns a missing toast into
        // "null" instead of throwing on startsWith.
        AppRun.waitFor(() -> String.valueOf(AppRun.toastText()).startsWith("已保存"));
        assertEquals("已保存至palau/download目录下", AppRun.toastText());
        // The saved file takes the last segment of the URL as its name.
        assertTrue(new File(FileUtil.getDownloadFilePath(viewer), "p2.png").exists());
        // Clicking again with p2.png already saved must give the exists toast instead of saving a
        // second copy.
        viewer.findViewById(R.id.download_img).performClick();
        AppRun.waitFor(() -> "图片已存在".equals(AppRun.toastText()));
        assertEquals("图片已存在", AppRun.toastText());
    }

    @Test
    public void indexPastTheImagesTellsTheUserAndCloses() {
        // The single URL holds position 0 only, so index 3 is past the list.
        Dispatcher.dispatch("native://imageViewer/?act=view&url=" + Backend.baseUrl() + "a.png&index=3", AppRun.startApp());
        Activity viewer = AppRun.next(ImageviewerActivity.class);
        AppRun.waitFor(() -> AppRun.toastText() != null);
        assertEquals("图片地址解析错误，请退出后重试", AppRun.toastText());
        assertTrue(viewer.isFinishing());
    }

    /**
     * Searches the view tree depth-first and returns the first ViewPager found in pre-order, or
     * null. A view that is not a ViewGroup fails the loop condition at once.
     */
    private static ViewPager pager(android.view.View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ViewPager p = pager(((android.view.ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
