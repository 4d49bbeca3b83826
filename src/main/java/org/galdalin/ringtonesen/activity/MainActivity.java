/*
 * Acts as a launch screen: it plays a one-shot animation on the launch image and, when the
 * animation ends, starts RingtonesBoxMainActivity and finishes itself.
 */
package org.galdalin.ringtonesen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import org.galdalin.ringtonesen.R;

public class MainActivity extends BaseActivity {

	private ImageView launchImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        this.launchImageView = (ImageView) findViewById(R.id.main_launch_image);
        launchAnimation();
	}

    private void launchAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.launch_animation);

        // Fill-after keeps the image in its final animated state until the screen switches,
        // instead of snapping back. With fill-before off, the start state isn't applied before the
        // animation begins.
        animation.setFillAfter(true);
        animation.setFillBefore(false);
        this.launchImageView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing right after starting the main activity removes this screen from the
                // back stack, so pressing back there doesn't return to the launch animation.
                Intent mainIntent = new Intent();
                mainIntent.setClass(MainActivity.this,
                        RingtonesBoxMainActivity.class);
                MainActivity.this.startActivity(mainIntent);
                MainActivity.this.finish();
            }
        });
    }
}
