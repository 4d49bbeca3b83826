/*
 * Shares a ringtone through ShareSDK to Sina Weibo, QQ, QZone, WeChat, WeChat Moments or SMS. One
 * lazily created instance serves every caller. shareToPlatform picks a platform-specific code,
 * builds a full or short share URL with AWUtils, then initialises ShareSDK and looks up the
 * platform by name. It then attaches the caller's listener, fills ShareParams and calls share. The
 * method returns nothing, so callers learn the outcome only through the PlatformActionListener
 * they pass in.
 */
package org.galdalin.ringtonesen.manager;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.utils.AWUtils;

public class AWShareCenter {

    /**
     * Singleton pattern implementation
     */
    private AWShareCenter() {}
    /**
     * volatile makes a thread that sees a non-null value in the unlocked check also see a fully
     * constructed object.
     */
    private static volatile AWShareCenter instance=null;

    /**
     * The outer check skips locking once the instance exists. The inner check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AWShareCenter getInstance() {
        if (instance==null) {
            synchronized (AWShareCenter.class) {
                if (instance == null) {
                    instance= new AWShareCenter();
                }
            }
        }
        return instance;
    }

    public void shareToPlatform(String type, Activity activity, Ringtone ringtone, String musicUrl, String iconImageUrl, String title, String text, PlatformActionListener listener){
        RingtonesBoxApplication application = RingtonesBoxApplication.getInstance();
        // Stays empty when type matches none of the six names; the share still goes out, with
        // empty title, site and page links.
        String shareUrl = "";
        if(type.equals(SinaWeibo.NAME)){
            // Weibo, WeChat, Moments and SMS use buildShareUrl, while QQ and QZone use
            // buildShareShortUrl. Each platform passes its own code string.
            String urlShareType = "1000";
            shareUrl = AWUtils.buildShareUrl(ringtone, urlShareType);
        }else if(type.equals(QQ.NAME)){
            String urlShareType = "1002";
            shareUrl = AWUtils.buildShareShortUrl(ringtone, urlShareType);
        }else if(type.equals(QZone.NAME)){
            String urlShareType = "1003";
            shareUrl = AWUtils.buildShareShortUrl(ringtone, urlShareType);
        }else if(type.equals(Wechat.NAME)){
            String urlShareType = "1004";
            shareUrl = AWUtils.buildShareUrl(ringtone, urlShareType);
        }else if(type.equals(WechatMoments.NAME)){
            String urlShareType = "1005";
            shareUrl = AWUtils.buildShareUrl(ringtone, urlShareType);
        }else if(type.equals(ShortMessage.NAME)){
            String urlShareType = "1011";
            shareUrl = AWUtils.buildShareUrl(ringtone, urlShareType);
        }
        ShareSDK.initSDK(activity);
        Platform plat = ShareSDK.getPlatform(activity, type);
        // The listener is attached before share is called, so this share's callbacks reach it.
        plat.setPlatformActionListener(listener); // set shareListener here
        Platform.ShareParams sp = new Platform.ShareParams();// set shareparams here
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Web page is the default share type; both WeChat variants overwrite it with the music
        // type.
        if (type.equals(Wechat.NAME) || type.equals(WechatMoments.NAME)) {
            sp.setShareType(Platform.SHARE_MUSIC);
        }
        sp.setTitle(title);
        sp.setTitleUrl(shareUrl); // 标题的超链接
        sp.setText(text);
        if(type.equals(SinaWeibo.NAME) || type.equals(ShortMessage.NAME)){ //weibo / message: no image, append the url to the end of text.
            // The link is appended after a space. For example, text "Great tone" with shareUrl u
            // becomes "Great tone u"; with an empty shareUrl the text ends in a trailing space.
            sp.setText(String.format("%s %s", text, shareUrl));
        }else{
            sp.setImageUrl(iconImageUrl);
        }
        // The site name comes from app_name through the application's resources, not the
        // activity's.
        sp.setSite(application.getResources().getString(R.string.app_name));
        sp.setSiteUrl(shareUrl);
        // The same shareUrl fills the title link, the site link and the page URL.
        sp.setUrl(shareUrl);
        sp.setMusicUrl(musicUrl);
        plat.share(sp);
    }
}
