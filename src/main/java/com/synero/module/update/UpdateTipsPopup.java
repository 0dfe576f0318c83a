/*
 * Shows a centred popup that offers an app update described by an UpdateResult passed to the
 * constructor and read in onCreate. onCreate fills in the version label and description, applies
 * gray styling, and sets whether the popup can be dismissed: a forced update hides the ignore and
 * close buttons and blocks dismissing by outside touch or back press. The confirm button opens a
 * URL that does not end in ".apk" with a view intent. For an ".apk" URL it first asks for the
 * storage permission group and, once granted, starts an UpdateManager download dialog. The ignore
 * and close buttons both just dismiss.
 */
package com.synero.module.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.CenterPopupView;
import com.synero.module.framework.R;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.update.model.UpdateResult;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

public class UpdateTipsPopup extends CenterPopupView {
    /**
     * Set in the constructor and read in onCreate and in the click listeners, so it must not be
     * null by the time the popup is shown.
     */
    private UpdateResult updateInfo;

    public UpdateTipsPopup(Context context, UpdateResult updateInfo) {
        super(context);
        this.updateInfo = updateInfo;
    }

    @Override
    protected int getImplLayoutId() {
        // The inflated update_dialog layout must hold every view id looked up in onCreate.
        return R.layout.update_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivBg = findViewById(R.id.ivBg);
        TextView tvTitle = findViewById(R.id.tvTitle);

        TextView tvVresion = findViewById(R.id.tvVersionCode);
        TextView tvContent = findViewById(R.id.umeng_update_content);
        TextView tvIgnore = findViewById(R.id.umeng_update_id_ignore);
        TextView tvOk = findViewById(R.id.umeng_update_id_ok);
        ImageView ivCloseBtn = findViewById(R.id.ivCloseBtn);

        tvContent.setText(updateInfo.getDescription());

        ImageUtil.getInstance().setGrayImageView(ivBg);
        ImageUtil.getInstance().setGrayTextView(tvTitle);//设置标题为灰色
        // When Constant.show_Image_Gray is true, the confirm button gets its gray background
        // drawable.
        if (Constant.show_Image_Gray){
            tvOk.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.update_confirm_btn_gray_bg));
        }

        // Only the value 1 counts as forced; any other value is treated as an optional update.
        if (updateInfo.getForced_update() == 1) {
            tvIgnore.setVisibility(GONE);//强制更新不可见忽略按钮
            ivCloseBtn.setVisibility(GONE);
            // These popupInfo flags are written in onCreate, so they decide how the popup can be
            // closed while it is on screen.
            popupInfo.isDismissOnTouchOutside = false;
            popupInfo.isDismissOnBackPressed = false;
        } else {
            tvIgnore.setVisibility(VISIBLE);
            ivCloseBtn.setVisibility(VISIBLE);
            popupInfo.isDismissOnTouchOutside = true;
            popupInfo.isDismissOnBackPressed = true;
        }
        // The version string is shown with a "V" prefix, e.g. "2.3" becomes "V2.3".
        tvVresion.setText("V" + updateInfo.getVersion());

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the confirm button do nothing, and the popup stays
                // open.
                if (TextUtils.isEmpty(updateInfo.getUrl())) {
                    return;
                }
                // The check is case-sensitive, so a URL ending in ".APK" also goes down the
                // view-intent path.
                if (!updateInfo.getUrl().endsWith(".apk")) {//非apk
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(updateInfo.getUrl());
                        intent.setData(content_url);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                AndPermission.with(getContext())
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(it -> {
                            // The empty second argument and the URL go straight to UpdateManager,
                            // which then shows its own download dialog.
                            UpdateManager updateManager = new UpdateManager(getContext(),"",updateInfo.getUrl());
                            updateManager.showDownloadDialog();
                            // A forced update leaves this popup open behind the download dialog,
                            // so it cannot be skipped; an optional one closes it.
                            if (updateInfo.getForced_update() != 1) {
                                dismiss();
                            }
                        })
                        .onDenied(it -> {
                            // On denial only a toast is shown and nothing is downloaded; the user
                            // can tap confirm again to repeat the request.
                            Toast.makeText(getContext(),"请先开启权限",Toast.LENGTH_SHORT).show();
                        })
                        .start();

            }
        });

        // The ignore and close buttons are hidden for forced updates, so these dismiss handlers
        // can fire only for optional ones.
        tvIgnore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
