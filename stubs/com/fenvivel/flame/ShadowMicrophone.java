package com.fenvivel.flame;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the microphone, which Robolectric does not have: a shadow of MediaRecorder that
 * keeps the recorder's states and answers getMaxAmplitude with the level its caller sets.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
	private static int level;

	public static void setLevel(int amplitude) {
		level = amplitude;
	}

	@Implementation
	protected int getMaxAmplitude() {
		return getState() == STATE_RECORDING ? level : 0;
	}
}
