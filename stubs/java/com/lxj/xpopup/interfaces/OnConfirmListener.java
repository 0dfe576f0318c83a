// Stand-in for XPopup (com.lxj.xpopup.interfaces.OnConfirmListener): confirm button of a confirm popup.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
