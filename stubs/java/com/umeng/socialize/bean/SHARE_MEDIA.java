// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app names.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST,
    INSTAGRAM, YNOTE, EVERNOTE;

    public String getName() {
        if (this == WEIXIN) {
            return "wxsession";
        }
        if (this == WEIXIN_CIRCLE) {
            return "wxtimeline";
        }
        return name().toLowerCase(Locale.US);
    }
}
