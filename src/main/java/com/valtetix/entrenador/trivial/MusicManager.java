/*
 * Plays a looping background track from the app's assets inside a started service that refuses
 * binding. It keeps one MediaPlayer in a static field so other code can ask whether music is
 * playing without reaching the service. Each start command either builds and starts the player or
 * resumes a paused one. Destroying the service stops and releases the player and clears the field,
 * so the next start builds a new player.
 */
package com.valtetix.entrenador.trivial;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MusicManager extends Service {

	private static final String MUSICA = "sfx/Musica.ogg";

	/**
	 * Static and shared by every instance of the service; null means no player has been prepared
	 * yet, or the last one was released.
	 */
	private static MediaPlayer player;

	public static boolean isMediaPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A player already exists only when an earlier start got as far as start(); otherwise a
		// new one is built.
		if (player == null) {
			MediaPlayer mp = new MediaPlayer();
			try {
				AssetFileDescriptor afd = getAssets().openFd(MUSICA);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.setLooping(true);
				mp.prepare();
				mp.start();
				// Stored only after start() succeeds, so a failed setup leaves the field null and
				// the next start command tries again.
				player = mp;
			} catch (IOException e) {
				Log.d("Entrenador", "No se puede reproducir la musica. " + e.getMessage());
				// A player whose setup failed is released at once and never stored.
				mp.release();
			}
		} else if (!player.isPlaying()) {
			player.start();
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			// Clearing the field makes isMediaPlaying report false and makes the next start
			// command build a fresh player.
			player = null;
		}
		super.onDestroy();
	}
}
