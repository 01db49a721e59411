/*
 * Plays one of three short notification sounds on a background thread. All calls share one static
 * MediaPlayer, locked on the AudioManager instance. Calls less than two seconds apart are dropped.
 * Each sound releases the previous player first and frees itself when it completes.
 */
package com.dradetor.mobileim.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;

public class VolumeHelper {
	static MediaPlayer mediaPlayer;
	static AudioManager audioManager = (AudioManager) AppManager.appContext
			.getSystemService(Context.AUDIO_SERVICE);

	public static final int SOUND_RECV_MSG = 1;
	public static final int SOUND_RECV = 2;
	public static final int SOUND_ONLINE = 3;

	private static long lastPlayTime = 0;

	public static void playSound(final int soundType) {

		long now = SystemClock.elapsedRealtime();
		// Example: after a call accepted at 10000 ms, a call at 11500 is dropped, and one at 12000
		// plays because 2000 is not below the limit. Dropped calls do not move lastPlayTime.
		if (now - lastPlayTime < 2000) {
			return;
		}
		lastPlayTime = now;

		Thread playVoice = new Thread(new Runnable() {

			@Override
			public void run() {
				// Frees any player still held from an earlier sound before a new one is created.
				synchronized (audioManager) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
				}
				int resID = 0;
				switch (soundType) {
				case SOUND_RECV:
					resID = R.raw.recv;
					break;
				case SOUND_ONLINE:
					resID = R.raw.online;
					break;
				case SOUND_RECV_MSG:
					resID = R.raw.recv_msg;
					break;
				}

				// Unknown sound types keep resID at 0, so no new player is created.
				if (resID > 0) {
					synchronized (audioManager) {
						mediaPlayer = MediaPlayer.create(AppManager.appContext,
								resID);
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// Clears the shared field so a later call does not release
										// this player a second time.
										synchronized (audioManager) {
											if (mediaPlayer != null) {
												mediaPlayer.release();
												mediaPlayer = null;
											}
										}
									}
								});
					}
				}
				synchronized (audioManager) {
					if (mediaPlayer != null) {
						mediaPlayer.start();
					}
				}
			}
		});

		playVoice.start();
	}

}
