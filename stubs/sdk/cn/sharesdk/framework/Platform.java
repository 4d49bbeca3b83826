// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves: the called
// members only. A share is kept (lastPlatform, lastParams) and answered with onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A sharing platform; share() records what would have been sent.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    /** The action code the listener gets for a share. */
    public static final int ACTION_SHARE = 9;

    /** Name of the platform of the last share. */
    public static volatile String lastPlatform;
    /** Params of the last share. */
    public static volatile ShareParams lastParams;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Records the share and reports it complete. */
    public void share(ShareParams params) {
        lastPlatform = this.name;
        lastParams = params;
        if (this.listener != null) {
            this.listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * What a share sends.
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String site;
        private String siteUrl;
        private String url;
        private String musicUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return this.url;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public String getMusicUrl() {
            return this.musicUrl;
        }
    }
}
