/*
 * Provides a test list of ringtones. It asks RingtonesDataService for a page and receives the
 * results through the RingtonesDataServiceListenter callbacks. Each Ringtone is copied into a map
 * that a SimpleAdapter binds to a row, and tapping a row plays that entry's URL with a
 * MediaPlayer. Only the success callback does anything; the start, finish and failure callbacks
 * are empty, so a failed load leaves the list empty.
 */
package org.galdalin.ringtonesen.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.listenter.servicelistenter.RingtonesDataServiceListenter;
import org.galdalin.ringtonesen.service.RingtonesDataService;

public class TestRingtonesActivity extends ActionBarActivity implements RingtonesDataServiceListenter{
    public ListView ringtonesListView;
    /**
     * The same list instance backs the SimpleAdapter, so the success callback must clear and
     * refill it in place and then notify the adapter; replacing the reference would leave the
     * adapter on the old list.
     */
    public List<Map<String,Object>> ringtones;
    /**
     * At most one player is kept: each tap releases the previous one before creating a new one,
     * and onDestroy releases the last.
     */
    public MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_ringtones);

        ringtones = new ArrayList<Map<String, Object>>();
        // The service is given this activity as its listener, and loading starts before the
        // adapter is attached below.
        RingtonesDataService ringtonesDataService = new RingtonesDataService(this);
        ringtonesDataService.loadMore();

        ringtonesListView = (ListView)findViewById(R.id.listView);
        // 左边图片 右边顶部文字 描述 字符所在布局
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                ringtones,
                R.layout.ringtone_item,
                new String[]{"icon","name","description"},
                new int[]{R.id.img,R.id.title,R.id.info}
        );

        // Each row binds the icon, name and description map keys to the img, title and info views.
        // The url key is stored but not bound; it is only read on click.
        ringtonesListView.setAdapter(adapter);
        ringtonesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes ringtones directly, which holds as long as the list view has no
                // header rows.
                String url = (String)ringtones.get(position).get("url");
                Log.d("TAG", String.format("url:%s", url));
                System.out.println("播放网络上的音频");
                Uri uri = Uri.parse(url);
                try  {
                    // Reset and then release free the previous player's native resources before
                    // the reference is replaced; otherwise every tap would leave a player holding
                    // them.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        //释放掉，这样MediaPlayer对象的内存就被回收了
                        mediaPlayer.release();
                    }
                    // The file is prepared off the main thread and starts when ready. An exception
                    // here is logged, and nothing plays.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(RingtonesBoxApplication.getInstance(), uri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置流
                    // Playback begins only from the prepared callback, because starting a player
                    // before it is prepared is an error.
                    mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                    mediaPlayer.prepareAsync();
                }catch (Exception e) {
                    // Failures from parsing the URL or from setDataSource are only logged. The
                    // new, unprepared player stays in mediaPlayer and is released on the next tap
                    // or in onDestroy.
                    Log.e("TAG", "play failed", e);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the last player's resources when the activity goes away; the null check covers the
        // case where no row was ever tapped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ringtones, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled, although selecting it does
            // nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didLoadRingtonesStart(RingtonesDataService handler) {

    }

    @Override
    public void didLoadRingtonesSuccess(RingtonesDataService handler,ArrayList<Ringtone> dataList, ArrayList<Ringtone> newDataList) {
        // dataList is taken as the full result, so the list is cleared and rebuilt, not appended.
        ringtones.clear();

        for (Ringtone ringtone : dataList) {
            // Each Ringtone becomes a map keyed by the adapter's from-names, plus the url that the
            // click handler reads.
            Map<String, Object> ringtoneItem = new HashMap<String, Object>();
            ringtoneItem.put("name", ringtone.getName());
            ringtoneItem.put("description", ringtone.getDescription());
            ringtoneItem.put("icon", ringtone.getIcon());
            ringtoneItem.put("url", ringtone.getUrl());

            ringtones.add(ringtoneItem);
        }

        ((SimpleAdapter) ringtonesListView.getAdapter()).notifyDataSetChanged();

    }

    @Override
    public void didLoadRingtonesFinished(RingtonesDataService handler) {

    }

    /**
     * Load failures are ignored, and the list keeps whatever it last showed.
     */
    @Override
    public void didLoadRingtonesFail(RingtonesDataService handler,VolleyError volleyError) {

    }
}
