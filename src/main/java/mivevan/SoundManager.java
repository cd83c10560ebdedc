/*
 * Shared sound player for background music, clicks and the win and lose sounds, each played on
 * MediaPlayers created from resource ids. Music loops because currentPlayer is restarted whenever
 * it completes. Clicks have a second player, so a click that comes while one is still playing
 * still sounds. Volume is fixed at creation from the music stream's level, and the starting mute
 * state is read from shared preferences; setMuted changes it only in memory.
 */
package mivevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundManager implements MediaPlayer.OnCompletionListener {

	private static SoundManager instance;

	private float volume;
	private boolean muted;

	/**
	 * Class.toString gives "class " plus the full class name, so both strings begin with that
	 * prefix.
	 */
	private static final String PREFS_NAME = SoundManager.class.toString() + "GAME_PREFERENCES";
	private static final String SOUND_KEY = SoundManager.class.toString() + "SOUND_ENABLED";

	private MediaPlayer musicPlayer;
	private MediaPlayer musicPlayerB;

	private MediaPlayer clickPlayer;
	private MediaPlayer clickPlayerB;

	private MediaPlayer winPlayer;
	private MediaPlayer losePlayer;

	private MediaPlayer currentPlayer;

	public static SoundManager getInstance(Context context) {
		if(instance == null) {
			instance = new SoundManager(context);
		}
		return instance;
	}

	private SoundManager(Context context) {
		// MediaPlayer.create returns null when it cannot build a player, which is why every later
		// use checks for null.
		musicPlayer = MediaPlayer.create(context, 2131034112);
		musicPlayerB = MediaPlayer.create(context, 2131034112);

		clickPlayer = MediaPlayer.create(context, 2131034113);
		clickPlayerB = MediaPlayer.create(context, 2131034113);

		winPlayer = MediaPlayer.create(context, 2131034114);
		losePlayer = MediaPlayer.create(context, 2131034115);

		if(musicPlayer != null ) {
			musicPlayer.setOnCompletionListener(this);		
		}
		if(musicPlayerB != null ) {
			musicPlayerB.setOnCompletionListener(this);
		}
		currentPlayer = musicPlayer;

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);        
		// Example: a stream volume of 10 out of a maximum of 15 gives 10/15*0.3 = 0.2 for every
		// player; this value is not updated later.
		volume = (actVolume / maxVolume)*0.3f;
		for(MediaPlayer player : new MediaPlayer[] {musicPlayer, musicPlayerB, clickPlayer, clickPlayerB, winPlayer, losePlayer}) {
			if(player != null) {
				player.setVolume(volume, volume);
			}
		}
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Sound counts as on when the key has never been stored.
		boolean soundOn = settings.getBoolean(SOUND_KEY,true);
		muted = !soundOn;
	}

	/**
	 * Does nothing while muted; after pauseMusic, start resumes from where playback stopped.
	 */
	public void playMusic() {
		if(!muted) {
			if(currentPlayer != null) {
				currentPlayer.start();		
			}
		}
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	/**
	 * Pauses even while muted, so music that was started before muting can still be stopped.
	 */
	public void pauseMusic() {
		if(currentPlayer != null) {
			currentPlayer.pause();
		}
	}

	/**
	 * clickPlayerB is used only while clickPlayer is still playing; nothing plays if clickPlayer
	 * is null.
	 */
	public void playClick() {
		if(!muted) {
			if(clickPlayer != null) {
				if(clickPlayer.isPlaying()) {
					if(clickPlayerB != null) {
						clickPlayerB.start();
					}
				} else {
					clickPlayer.start();
				}
			}
		}
	}

	public void playWin() {
		if(!muted) {
			if(winPlayer != null) {
				winPlayer.start();		
			}
		}
	}


	public void playLose() {
		if(!muted) {
			if(losePlayer != null) {
				losePlayer.start();		
			}
		}
	}

	/**
	 * Restarting the player each time the music finishes is what makes the music loop.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(currentPlayer != null) {
			currentPlayer.start();
		}
	}
}
