/*
 * Drives MainActivity under Robolectric and checks how it reacts to microphone levels fed through
 * ShadowMicrophone. Each test launches a fresh activity at level 0. poll sets a level and advances
 * one second of main-looper time. Assertions then read the activity's media player, the vibrator
 * shadow and the posted notification.
 */
package com.fenvivel.flame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

// Runs the app as its host does, hearing through the microphone stand-in in stubs/.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void launch() {
		// The host gives the alarm sound a length: 1.5 s, shorter than the 2 s vibration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		// The level is a static field, so it must be reset here or it carries over from the
		// previous test.
		ShadowMicrophone.setLevel(0);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	// One poll of the meter at the given level.
	void poll(int level) {
		ShadowMicrophone.setLevel(level);
		// Runs every task due within the next second of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	MediaPlayer alarm() {
		return activity.soundActivity.mediaPlayer;
	}

	Vibrator vibrator() {
		return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	Notification led() {
		// Null when nothing is posted under the activity's NOTIFICATION_ID or it was cancelled.
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(activity.soundActivity.NOTIFICATION_ID);
	}

	@Test
	public void launchOpensScreenRecordsAndMaximisesMusicVolume() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof RelativeLayout);
		ShadowMicrophone.setLevel(1234);
		// The shadow returns the level only while recording, so 1234 proves the recorder was
		// started.
		assertEquals(1234, activity.smMeter.getAmplitude(), 0);
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void loudSoundPlaysAlarmVibratesAndBlinksRedLed() {
		// 20000 is the lowest level tested that triggers, since 19999 in the next test starts
		// nothing.
		poll(20000);
		assertTrue(alarm().isPlaying());
		assertEquals(1f, shadowOf(alarm()).getLeftVolume(), 0);
		assertTrue(shadowOf(vibrator()).isVibrating());
		// Opaque red in ARGB.
		assertEquals(0xffff0000, led().ledARGB);
		assertTrue((led().flags & Notification.FLAG_SHOW_LIGHTS) != 0);
	}

	@Test
	public void quietSoundStartsNothingAndHeadsetLowersAlarm() {
		poll(19999);
		assertNull(alarm());
		assertNull(led());
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		poll(25000);
		assertTrue(alarm().isPlaying());
		// Exact float comparison, so the volume chosen with a headset must match bit for bit.
		assertEquals(0.099999994f, shadowOf(alarm()).getLeftVolume(), 0);
	}

	@Test
	public void completionStopsVibrationAndLedAndReopensAlarm() {
		poll(25000);
		MediaPlayer first = alarm();
		// A second loud poll while the sound plays keeps the same player rather than opening
		// another.
		poll(25000);
		assertSame(first, alarm());
		assertTrue(first.isPlaying());
		// The sound began at the first poll, so 1 s plus 0.6 s passes its 1.5 s length and
		// completion fires, while the 2 s vibration has not yet run out, so its cancellation comes
		// from completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(first.isPlaying());
		assertTrue(shadowOf(vibrator()).isCancelled());
		assertNull(led());
		poll(25000);
		assertNotSame(first, alarm());
		assertTrue(alarm().isPlaying());
	}

	@Test
	public void pauseStopsEverythingAndResumeAlarmsAgain() {
		poll(25000);
		MediaPlayer first = alarm();
		controller.pause();
		assertEquals(0, activity.smMeter.getAmplitude(), 0);
		assertFalse(first.isPlaying());
		assertTrue(shadowOf(vibrator()).isCancelled());
		assertNull(led());
		// ZERO means no task is queued on the main looper, so polling has stopped.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		controller.resume();
		poll(25000);
		assertNotSame(first, alarm());
		assertTrue(alarm().isPlaying());
	}
}
