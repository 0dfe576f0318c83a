/*
 * Shows a non-cancellable horizontal progress dialog, downloads the APK at the given URL into the
 * app's download folder under a fixed name, and then hands the file to the system package
 * installer. showDownloadDialog is the entry point. It creates the dialog before starting the
 * download because the download callbacks update and dismiss that same dialog. On failure the
 * dialog closes and a toast asks the user to retry; nothing is retried automatically.
 */
package com.synero.module.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Downloads the new APK with a progress dialog, then opens the installer.
 */
public class UpdateManager {
    /**
     * A fixed name, so every download targets the same path inside the chosen folder.
     */
    private static final String APK_NAME = "update.apk";

    private final Context mContext;
    private final String updateMsg;
    private final String apkUrl;
    private ProgressDialog mProgressDialog;

    public UpdateManager(Context context, String updateMsg, String apkUrl) {
        this.mContext = context;
        this.updateMsg = updateMsg;
        this.apkUrl = apkUrl;
    }

    public void showDownloadDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("正在下载新版本");
        if (!TextUtils.isEmpty(updateMsg)) {
            mProgressDialog.setMessage(updateMsg);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        downloadApk();
    }

    private void downloadApk() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        NetworkUtils.Download(apkUrl, new FileCallBack(dir.getAbsolutePath(), APK_NAME) {
            @Override
            public void inProgress(float progress) {
                // The callback's progress is scaled by 100 to fit setMax(100), so 0.375 shows as
                // 37; the cast truncates rather than rounds.
                mProgressDialog.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Call call, Exception e) {
                mProgressDialog.dismiss();
                Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                mProgressDialog.dismiss();
                installApk(file);
            }
        });
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
