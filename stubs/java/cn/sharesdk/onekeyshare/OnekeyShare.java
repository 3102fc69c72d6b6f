// Stand-in for ShareSDK's OnekeyShare: records what it was asked to share; show() keeps the last
// share in lastShown.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    public static OnekeyShare lastShown;
    public String imagePath, imageUrl, title, titleUrl, text, url, comment, site, siteUrl, platform;
    public boolean ssoDisabled;

    public void setImagePath(String s) { imagePath = s; }
    public void setImageUrl(String s) { imageUrl = s; }
    public void setTitle(String s) { title = s; }
    public void setTitleUrl(String s) { titleUrl = s; }
    public void setText(String s) { text = s; }
    public void setUrl(String s) { url = s; }
    public void setComment(String s) { comment = s; }
    public void setSite(String s) { site = s; }
    public void setSiteUrl(String s) { siteUrl = s; }
    public void setPlatform(String s) { platform = s; }
    public void disableSSOWhenAuthorize() { ssoDisabled = true; }

    /**
     * Unlike ShareSDK, which opens a share panel, this only stores the object in lastShown.
     */
    public void show(Context context) {
        lastShown = this;
    }
}
