/*
 * Plays the game's sounds from one shared instance: short effects through a SoundPool and two
 * looping background tracks through MediaPlayer. loadResouse must run first; until then, and after
 * stopAllSound, the play calls do nothing. Every play call also checks the application's music
 * flag. stopAllSound releases all players and drops the instance, so the next getInstance returns
 * a new manager that is not yet loaded.
 */
package com.belvitec.ttfinddiff.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;

/**
 * 声音管理类
 */
public class SoundManager {
	private static SoundManager instance = null;
	/**
	 * The stream that pause() acts on. playGameSound returns stream ids but never stores them
	 * here.
	 */
	public int iStreamID;
	private SoundPool sp;
	private int[] arrSound;
	private MediaPlayer mediaBg, mpSceneBackground;
	private YQFindDiffApp app;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();

		}

		return instance;
	}

	/**
	 * 装在资源
	 * 
	 * @param context
	 */
	public void loadResouse(Context context) {
		app = (YQFindDiffApp) context.getApplicationContext();
		// At most 19 effects can sound at once.
		sp = new SoundPool(19, AudioManager.STREAM_MUSIC, 0);
		// The order must match Constant's SND_ values 0 to 9, because playGameSound indexes
		// arrSound by them; for example, SND_WRONG 9 plays snd_wrong.
		int[] arrInt = {
			R.raw.snd_btn,
			
			R.raw.snd_gamefinish,
			R.raw.snd_gameover,
			R.raw.snd_praisement,
			R.raw.snd_right,
			R.raw.snd_stage,
			R.raw.snd_timebarload,
			R.raw.snd_timesup,
			R.raw.snd_win,
			R.raw.snd_wrong
		};
		arrSound = new int[arrInt.length];
		int i = 0;
		for (int snd : arrInt) {
			arrSound[i++] = sp.load(context, snd, 1);
		}
		mediaBg = MediaPlayer.create(context, R.raw.bg_sound);
		// MediaPlayer.create returns null on failure, and the methods below then skip that player.
		if (mediaBg != null) {
			mediaBg.setLooping(true);
		}
		mpSceneBackground=MediaPlayer.create(context, R.raw.bg_scene);
		if(mpSceneBackground!=null){
			mpSceneBackground.setLooping(true);
		}
	}

	public void pause() {
		if (sp != null) {
			sp.pause(iStreamID);
		}
	}

	public void pauseBgSound() {
		if (mediaBg != null) {

			mediaBg.pause();
		}
	}
	
	public void pauseSceneBgSound(){
		if(mpSceneBackground!=null&&mpSceneBackground.isPlaying()){
			mpSceneBackground.pause();
		}
	}

	public void playBgSound() {
		if (app != null && app.getMusicFlag()) {
			if (mediaBg != null) {
				mediaBg.start();
			}
		}
	}

	public int playGameSound(int i) {
		if (app != null && app.getMusicFlag()) {
			if (sp != null) {
				// Plays at full volume on both channels, with no loop and at normal rate, and
				// returns the stream id. It returns 0 when muted or not loaded, and an i outside 0
				// to 9 throws.
				return sp.play(arrSound[i], 1, 1, 0, 0, 1);
			}
		}
		return 0;
	}

	//新场景背景音乐
	public void playSceneBgSound(){

		if(app!=null&&app.getMusicFlag()){
			if(mpSceneBackground!=null&&!mpSceneBackground.isPlaying()){
				mpSceneBackground.start();
				
			}
		}
	}
	
	public void stopAllSound() {
		if (sp != null) {
			sp.release();
			sp = null;
		}
		if (mediaBg != null) {
			mediaBg.release();
			mediaBg = null;
		}
		if(mpSceneBackground!=null){
			mpSceneBackground.release();
			mpSceneBackground=null;
		}

		instance = null;
	}
}
