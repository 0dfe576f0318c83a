// Stand-in for XPopup (com.lxj.xpopup.core.PopupInfo): the two dismiss switches the app reads and sets.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
}
