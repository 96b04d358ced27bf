/*
 * Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare): keeps the values it is given;
 * show(Context) shows nothing.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    private boolean ssoDisabled;
    private String title;
    private String text;
    private String imageUrl;
    private String url;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Empty in this stub, unlike ShareSDK's OnekeyShare, which opens a share panel.
     */
    public void show(Context context) {
    }
}
