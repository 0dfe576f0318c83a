package com.synero.module.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;
import com.synero.module.framework.config.bean.FixedUrl;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.web.NativeWebViewActivity;

/**
 * Privacy consent popup. Call builder() before show(), because show() uses the views and dialog
 * that builder() creates.
 */
public class SplashPolicyViewDialog {
    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvFullTitle;
    private Button btnLeft;
    private Button btnRight;
    private PrivacyResultListener resultListener;
    private String title;
    private String content;

    /**
     * The saved title and text are used only when non-empty; otherwise the built-in defaults below
     * apply.
     */
    public SplashPolicyViewDialog(Context context, PrivacyResultListener listener) {
        String policyTitle = PreferenceUtil.getString(context, "APP_VERSION_Policy_Title");
        String policContent = PreferenceUtil.getString(context, "APP_VERSION_Policy_Context");
        this.context = context;
        if (!TextUtils.isEmpty(policyTitle)) {
            this.title = policyTitle;
        } else {
            this.title = "用户协议和隐私政策概要";
        }
        if (!TextUtils.isEmpty(policContent)) {
            this.content = policContent;
        } else {
            this.content = "欢迎使用" + AppCenter.INSTANCE.appName() + "！在您使用" + AppCenter.INSTANCE.appName() + "之前，请认真阅读并了解我们的《用户协议》和《隐私政策》。\n" + "点击同意按钮代表你已知悉并同意前述协议及以下约定：\n" + "1、在您开启网络权限后，可实现使用网络浏览" + AppCenter.INSTANCE.appName() + "内容；\n" + "2、在您开启系统通知权限后，我们可以向您发送通知；\n" + "3、在您开启位置权限后，您允许我们获取您的位置信息，以便您了解更多本地的资讯；\n" + "4、在您开启相机权限后，您允许我方访问相机，以便使您可以拍摄上传照片或视频；\n" + "5、在您开启麦克风权限后，您允许我方访问麦克风，以便使您可以使用录音功能；\n" + "6、在您开启存储权限后，您允许我们进行缓存以提升您的浏览视频、资讯内容的体验；\n" + "7、在您开启应用内安装其他应用权限后，您允许我方进行相关功能应用内升级，提高升级浏览使用体验；\n" + "8、在您开启设备信息权限后，您允许我们获取您的设备信息以作为您设备的唯一性标识，以便向您提供更契合您需求的页面展示和推荐个性化内容、了解用户画像、了解产品适配性、识别异常状态。（更多详细信息请参阅隐私政策。）\n" + "上述权限均不会默认开启，我们会在相关的应用场景中向您申请，只有经过您明示授权才会开启、在实现功能或服务时使用，不会在功能或服务不需要时而通过您授权的权限收集信息。";
        }
        resultListener = listener;
    }

    /**
     * Returns this so it can be chained as builder().show().
     */
    public SplashPolicyViewDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_policy_dialog, null);
        //标题
        tvTitle = view.findViewById(R.id.tv_title);
        //内容
        tvContent = view.findViewById(R.id.tv_content);
        tvFullTitle = view.findViewById(R.id.tv_full_title);
        btnRight = view.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent is recorded before the listener runs, so the listener already sees
                // it set.
                PalauApplication.privacyChecked(true);
                if (resultListener != null) {
                    resultListener.checked(true);
                }
                SplashPolicyViewDialog.this.dialog.dismiss();
            }
        });
        btnLeft = view.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the whole process rather than just closing the dialog.
                System.exit(0);
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Back and outside taps cannot dismiss it, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        return this;
    }

    /**
     * Texts are set again on every call. The isShowing check keeps a second call from showing it
     * twice.
     */
    public void show() {
        tvContent.setText(content);
        String ps = "您可以查看完整版 《用户协议》和《隐私政策》。在您同意并接受后，将可以使用" + AppCenter.INSTANCE.appName() + "为您提供的全部功能。";
        SpannableString ss = new SpannableString(ps);
        ClickableSpan clickableSpan1 = new ClickableSpan() {      //创建一个点击事件
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.StandardBlue));
                // 去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(context, NativeWebViewActivity.class);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", FixedUrl.USER_AGREEMENT);
                context.startActivity(intent);
            }
        };
        // Offsets are counted in chars of ps: 9..15 covers 《用户协议》, and 16..22 covers 《隐私政策》.
        // Changing the text before them shifts both ranges.
        ss.setSpan(clickableSpan1, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置哪里用这个点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {      //创建一个点击事件
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.StandardBlue));
                // 去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(context, NativeWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", FixedUrl.PRIVACY_AGREEMENT);
                context.startActivity(intent);
            }
        };
        ss.setSpan(clickableSpan2, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a LinkMovementMethod the ClickableSpans receive no clicks.
        tvFullTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvFullTitle.setText(ss);
        tvTitle.setText(title);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public PrivacyResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(PrivacyResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface PrivacyResultListener {
        void checked(boolean checked);
    }
}
