/*
 * Creates a GDTNativeAd for the given context from the GDT id in AppConstants and a fixed position
 * id string. Every call builds a new instance with its own anonymous listener. Nothing is cached
 * here, so callers must keep the returned object.
 */
package org.galdalin.ringtonesen.manager;

import android.content.Context;

import com.qq.e.gdtnativead.GDTNativeAd;
import com.qq.e.gdtnativead.GDTNativeAdDataRef;

import java.util.List;

import org.galdalin.ringtonesen.AppConstants;

public class AdsManager {


    public static GDTNativeAd getGDTNativeAd(final Context context){
        return new GDTNativeAd(context, AppConstants.GDTID, "YOUR_GDT_POSITION_ID",
                new GDTNativeAd.GDTNativeAdListener() {

                    @Override
                    public void onGDTNativeAdLoaded(List<GDTNativeAdDataRef> listGDTNativeAd) {
                    }

                    @Override
                    public void onGDTNativeAdFail(int retcode) {
                    }

                    @Override
                    public void onGDTNativeAdDataSetChanged(
                            GDTNativeAdDataRef gdtNativeAdDataRef) {
                    }
                });
    }

}
