// Stand-in for the GDT native ad SDK (com.qq.e), which no registry serves: the called members only;
// it loads no ads.
package com.qq.e.gdtnativead;

import android.content.Context;

import java.util.List;

/**
 * A native ad loader that is built and never answers.
 */
public class GDTNativeAd {

    /** How many ad loaders were built, so a run can see the ad calls. */
    public static int built;

    /** Callbacks of an ad load. */
    public interface GDTNativeAdListener {
        void onGDTNativeAdLoaded(List<GDTNativeAdDataRef> ads);

        void onGDTNativeAdFail(int code);

        void onGDTNativeAdDataSetChanged(GDTNativeAdDataRef ad);
    }

    public GDTNativeAd(Context context, String appId, String posId, GDTNativeAdListener listener) {
        built++;
    }
}
