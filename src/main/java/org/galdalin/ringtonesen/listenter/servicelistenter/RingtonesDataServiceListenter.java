/*
 * Callbacks through which a RingtonesDataService reports a ringtone load: its start and finish, a
 * Volley failure, or success. Success carries two separate lists, the main ringtones and the
 * daily-recommendation ringtones.
 */
package org.galdalin.ringtonesen.listenter.servicelistenter;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.service.RingtonesDataService;

public interface RingtonesDataServiceListenter {
    void didLoadRingtonesStart(RingtonesDataService ringtonesDataService);
    void didLoadRingtonesSuccess(RingtonesDataService ringtonesDataService, ArrayList<Ringtone> ringtones, ArrayList<Ringtone> dailyRecommendationRingtones);
    void didLoadRingtonesFail(RingtonesDataService ringtonesDataService, VolleyError error);
    void didLoadRingtonesFinished(RingtonesDataService ringtonesDataService);
}
