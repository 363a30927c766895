/*
 * Polls a sound meter once a second and, when its amplitude reaches 20000 while no alarm is
 * playing, passes this activity to SoundActivity to sound the alarm. onCreate starts the meter,
 * raises the music stream to maximum and schedules the first poll. onPause stops polling, meter
 * and player, and onResume restarts them.
 */
package com.fenvivel.flame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {

	Handler mHandler;
	ProgressDialog dialog;
	RelativeLayout background;
	Context mContext;

	SoundMeter smMeter;
	SoundActivity soundActivity;
	int LED_NOTIFICATION_ID = 1;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;

		soundActivity = new SoundActivity();

		smMeter = new SoundMeter();
		smMeter.start();
		

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC,
				am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

		mHandler = new Handler();
		updateProgressBar();
	}

	public void updateProgressBar() {
		// Removing any pending poll first keeps just one poll queued, because both onCreate and
		// onResume call this.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 1000);
	}

	// Polls the microphone level every second and plays the alarm on a loud sound
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			if (smMeter != null) {
				double amp = smMeter.getAmplitude();
				Log.w("d", "are" + amp);
				// songpositionend is false while the alarm plays, so loud sound during playback
				// does not restart it.
				if (amp >= 20000 && soundActivity.songpositionend) {

					soundActivity.SoundActivitysound(mContext);

				}
			}
			// Reposting itself keeps the one-second loop running until onPause removes it.
			mHandler.postDelayed(this, 1000);
		}
	};

	protected void onPause() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		smMeter.stop();
		if (soundActivity != null) {
			soundActivity.stopPlayer();

		}
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		if (soundActivity != null) {
			soundActivity.stopPlayer();
			smMeter.stop();

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		if (smMeter != null) {
			smMeter.start();
		}
		updateProgressBar();
		super.onResume();
	}
}
