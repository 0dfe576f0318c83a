/*
 * Binds one blocked-account row: the nickname, a circular avatar with a default drawable, and a
 * delete button. Tapping delete opens a confirm dialog. Confirming dispatches a native user route
 * to remove the entry, and the bean leaves the adapter captured at the tap only when the result
 * map carries code "0". Cancel just closes the dialog, and a null or non-"0" result leaves the row
 * in place.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BlackOpenIdBean;

import java.util.HashMap;

public class BlackOpenIdViewHolder extends EfficientViewHolder<BlackOpenIdBean> {

    public BlackOpenIdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final BlackOpenIdBean itemData) {
        TextView name = (TextView) findViewByIdEfficient(R.id.tv_name);
        name.setText(itemData.getNick_name());
        ImageView avatar = (ImageView) findViewByIdEfficient(R.id.iv_avatar);
        ImageUtil.getInstance().displayCircleImage(getContext(), avatar, itemData.getAvatar(), R.drawable.m_default_circle);
        TextView del = (TextView) findViewByIdEfficient(R.id.tv_delete);
        del.setOnClickListener(v -> {
            // Captured at tap time rather than read inside the callback, because the holder may be
            // rebound to another row by the time the result returns.
            final EfficientAdapter<BlackOpenIdBean> adapter = getAdapter();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            AlertDialog dialog = builder.setMessage("是否移除黑名单？")
                    .setPositiveButton("确定", (dialog1, which) -> {
                        dialog1.dismiss();
                        // The lambda captures the bound bean, so the callback acts on the item
                        // confirmed here, not on whatever the holder shows later.
                        Dispatcher.dispatch("native://user/?act=deleteblackopenid&block_openid=" + itemData.getBlock_openid(), getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> result, Context context) {
                                if (result != null) {
                                    // The code is compared as the string "0", so a null map, a
                                    // numeric 0 or any other code leaves the list untouched.
                                    if ("0".equals(result.get("code"))) {
                                        // The row is looked up by item, in the adapter that held it at
                                        // the tap, so it is found even if the holder was recycled or
                                        // earlier rows were removed meanwhile.
                                        for (int i = 0; i < adapter.size(); i++) {
                                            // Compares by reference, so only this exact bean
                                            // instance is removed, not an equal copy; the break
                                            // stops after the first match.
                                            if (adapter.get(i) == itemData) {
                                                adapter.removeAt(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    })
                    .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                    .create();
            dialog.show();
        });
    }
}
