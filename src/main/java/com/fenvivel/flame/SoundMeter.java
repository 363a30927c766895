/*
 * Samples the microphone's peak level through one MediaRecorder held in a field, which start
 * creates and stop releases and clears, so repeated calls to either do nothing. getAmplitude reads
 * the peak since the previous read.
 */
package com.fenvivel.flame;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

// Reads the microphone level; the recording itself goes to /dev/null.
public class SoundMeter {
	private MediaRecorder mRecorder = null;

	public void start() {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile("/dev/null");
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.w("SoundMeter", e);
			}
			mRecorder.start();
		}
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * While stopped this returns 0, so callers see silence rather than touching a null recorder.
	 */
	public double getAmplitude() {
		if (mRecorder != null)
			return mRecorder.getMaxAmplitude();
		else
			return 0;
	}
}
