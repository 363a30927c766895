/*
 * Plays an alarm from a raw resource on the music stream, vibrates for two seconds and flashes the
 * notification LED. All three are undone when playback completes or stopPlayer runs.
 * songpositionend tracks whether the alarm is idle: SoundActivitysound clears it, and the
 * completion listener and stopPlayer set it again.
 */
package com.fenvivel.flame;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public class SoundActivity {
	MediaPlayer mediaPlayer;
	// notification id
		int NOTIFICATION_ID = 1;
		// notification manager
		NotificationManager nm;
		/**
		 * Starts true so the first loud sound can trigger playback.
		 */
		boolean songpositionend = true;

		// audio manager
		private AudioManager audioManager;

		// vibrator
		Vibrator v;
		public float BEEP_VOLUME = 0.5f;
		
	public void SoundActivitysound(Context mContext){
		
		((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);

	

		// get audio manager
		audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		// BEEP_VOLUME must be set before buildMediaPlayer, which applies it to the new player; a
		// wired headset gets a lower level, otherwise full volume 1.0.
		if (audioManager.isWiredHeadsetOn() == true) {
			BEEP_VOLUME = 0.099999994f;
		} else {
			BEEP_VOLUME = 1.0f;
		}

		// MEdia
		if (mediaPlayer != null) {
			// A player kept from an earlier alarm is released before a new one is built.
			mediaPlayer.release();
		}
		mediaPlayer = buildMediaPlayer(mContext);


		mediaPlayer.start(); // mp3再生の開始
		songpositionend = false;
		
		playVibrate(mContext);
		FlashLight(mContext);
		
	}
	
	public MediaPlayer buildMediaPlayer(Context activity) {
		MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The finished player is rewound but kept until the next alarm or stopPlayer
				// releases it.
				mp.seekTo(0);
				stopVibrate();
				clearLED();
				songpositionend = true;

			}
		});
		AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.fire999);

		try {
			mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
					file.getLength());
			file.close();
			mp.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mp.prepare();
		} catch (IOException ioe) {
			Log.w("tag", ioe);
			// On a read or prepare failure the method returns null.
			mp = null;
		}
		return mp;
	}
	
	
	public void stopPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			stopVibrate();
			clearLED();
			songpositionend = true;

		}

	}
	
	public void playVibrate(Context context) {
		v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(2000); // 長さを指定
	}
	
	public void stopVibrate() {
		if (v != null) {
			v.cancel();
		}
	}
	
	// LEDのみ光らせる

	public void FlashLight(Context mContext) {
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notif = new Notification();

		final int lightUP = 0xffff0000; // 点灯色

		notif.ledARGB = lightUP;
		notif.flags |= Notification.FLAG_SHOW_LIGHTS;
		notif.ledOnMS = 1000; // 1000ms
		notif.ledOffMS = 1000; // 1000ms
		// Posting under NOTIFICATION_ID lets clearLED cancel this notification, which blinks
		// lightUP 1000 ms on and 1000 ms off.
		nm.notify(NOTIFICATION_ID, notif);
		Log.w("light", "lighton");
	}
	
	// LEDの停止
	public void clearLED() {
		if (nm != null) {
			nm.cancel(NOTIFICATION_ID);
		}
	}
}
