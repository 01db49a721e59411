/*
 * Stands in for the device's media decoder: Robolectric's MediaPlayer refuses a data source it has no
 * media info for, so MediaPlayer.create(context, R.raw.x) (VolumeHelper's sounds) would give null.
 * This shadow of MediaPlayer (Robolectric's ShadowMediaPlayer otherwise) sets a media info provider
 * (ShadowMediaPlayer.setMediaInfoProvider) before each create: every source plays for 300 ms.
 */
package com.dradetor.mobileim.stubs;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {
	@Implementation
	protected static MediaPlayer create(Context context, int resId) {
		setMediaInfoProvider(source -> new MediaInfo(300, 0));
		return ShadowMediaPlayer.create(context, resId);
	}
}
