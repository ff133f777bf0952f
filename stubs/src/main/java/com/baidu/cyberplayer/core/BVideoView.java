/*
 * Stand-in for the Baidu CyberPlayer video view (a device player library that no registry serves).
 * A plain View that keeps the video path and the play state; it decodes nothing.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

public class BVideoView extends View {
	private static String accessKey;
	private int decodeMode;
	private String videoPath;
	private boolean playing;
	private long playedMs;
	private long startedAt;

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public BVideoView(Context context) {
		super(context);
	}

	public static void setAK(String ak) {
		accessKey = ak;
	}

	public void setDecodeMode(int mode) {
		decodeMode = mode;
	}

	public void setVideoPath(String path) {
		videoPath = path;
		playing = false;
		playedMs = 0;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void start() {
		resume();
	}

	public void pause() {
		if (playing) {
			playedMs += SystemClock.elapsedRealtime() - startedAt;
		}
		playing = false;
	}

	public void resume() {
		if (!playing) {
			startedAt = SystemClock.elapsedRealtime();
		}
		playing = videoPath != null;
	}

	/** Seconds played: the time spent playing since the path was set, from the seek point. */
	public int getCurrentPosition() {
		return (int) ((playedMs + (playing ? SystemClock.elapsedRealtime() - startedAt : 0)) / 1000);
	}

	public void seekTo(double seconds) {
		playedMs = (long) (seconds * 1000);
		startedAt = SystemClock.elapsedRealtime();
	}

	public void stopPlayback() {
		playing = false;
		playedMs = 0;
	}

	public boolean isPlaying() {
		return playing;
	}
}
