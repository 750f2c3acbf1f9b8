/*
 * Plays one explanation audio track at a time through a static player that start intents carrying
 * an ExplainAudioBean control. Sending the URL that is already prepared toggles between pause and
 * resume. Any other request resets the player, copies the track's ids onto it and prepares the new
 * URL asynchronously. The prepared listener then starts playback, starts AudioThread progress
 * reporting and posts a play count on a background thread. Each state change is announced through
 * AudioThread.sendMsg, audio focus is requested on every command and given up on pause or end, and
 * losing focus pauses playback.
 */
package com.jalvino.smapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.google.gson.Gson;
import com.jalvino.smapp.audio.AudioEvent;
import com.jalvino.smapp.audio.AudioThread;
import com.jalvino.smapp.audio.SMMediaPlayer;
import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.bean.request.AudioCountRequestBean;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SPUtil;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;

import java.io.IOException;

public class AudioService extends Service {

	/**
	 * Created on the first command; set back to null when a track ends after really playing, or
	 * when the service is destroyed, so each user checks it for null.
	 */
	public static SMMediaPlayer mMediaPlayer = null;
	public static int status = -1;
	/**
	 * Extra key for the serialized ExplainAudioBean; if the intent or this extra is missing,
	 * onStartCommand returns without touching the player.
	 */
	public final static String KEY_AUDIO_TO_BE_PLAYED = "audioData";
	/**
	 * Records whether focus is held, so repeated request or abandon calls are skipped; the focus
	 * listener also updates it.
	 */
	private boolean mAudioFocus = false;
	/** Set once the loaded track is prepared; a track still preparing, or whose load failed, is not. */
	private boolean mPrepared = false;
	/**
	 * Used only to store the last played bean as JSON in preferences.
	 */
	private Gson mGson;
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}


		@Override
		public void onCreate() {
			super.onCreate();
			mGson = new Gson();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// The player may already be null here, because the completion listener clears it after
			// a finished track.
			if(mMediaPlayer!=null){
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer=null;
			}
		}

		@Override
		public int onStartCommand(Intent intent, final int flags, final int startId) {

			// Android may deliver a null intent when it restarts a sticky service, so there is
			// nothing to play.
			if (intent == null) {
				return super.onStartCommand(intent, Service.START_STICKY, startId);
			}
			final ExplainAudioBean audioData = (ExplainAudioBean) intent.getSerializableExtra(KEY_AUDIO_TO_BE_PLAYED);
			if (audioData == null) {
				return super.onStartCommand(intent, Service.START_STICKY, startId);
			}
			LogUtil.i("AudioService获取到的type",String.valueOf(audioData.getType()));
			if (mMediaPlayer == null) {
				mMediaPlayer = new SMMediaPlayer();
				// This listener is attached only when the player is created, so the ended track's ids
				// are read from the player, not from the first request.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						LogUtil.i("henry1","监听到播放完成2**进度:"+mMediaPlayer.getCurrentPosition()+"**"+
								mMediaPlayer.getDuration());
						// A position above zero means the track actually played, so playback ends.
						// A completion at position 0 is treated as a failed start: the same URL is
						// prepared again, and the prepared listener from the last load starts it.
						if(mMediaPlayer.getCurrentPosition()>0){
							mMediaPlayer.release();
							mMediaPlayer.setUrl(null);
							mMediaPlayer=null;
							// The ids are read from mp because the mMediaPlayer field has just
							// been set to null.
							AudioThread.sendMsg(AudioEvent.END_PLAY, null, ((SMMediaPlayer) mp).getScenic_id(), ((SMMediaPlayer) mp).getSpot_id(), ((SMMediaPlayer) mp).getType(), ((SMMediaPlayer) mp).getBroadcastId());
							AudioThread.stopAudioThreads();
							abandonAudioFocus();
						}else{
							// The player must be reset before setDataSource accepts a new source,
							// and mPrepared is cleared so a repeat command during this retry
							// reloads rather than toggles.
							mMediaPlayer.reset();
							mPrepared = false;
							mMediaPlayer.setLooping(false);
							Uri uri = Uri.parse(mMediaPlayer.getUrl());
							try {
								mMediaPlayer.setDataSource(AudioService.this, uri);
								mMediaPlayer.prepareAsync();
							} catch (IOException e) {
								AudioThread.sendMsg(AudioEvent.PLAY_ERROR, mMediaPlayer.getImage_url(), mMediaPlayer.getScenic_id(),
										mMediaPlayer.getSpot_id(), mMediaPlayer.getType(), mMediaPlayer.getBroadcastId());
								e.printStackTrace();
							}
						}
					}
				});
			}
			// Focus is requested even for a command that will pause; the pause branch then
			// abandons it.
			requestAudioFocus();
			// A command from the user replaces a call's pause mark, so hanging up no longer resumes.
			mMediaPlayer.setCode(AudioEvent.PLAYING);
			try
			{
				LogUtil.i("audio_url", audioData.getAudioUrl());
				// Sending the same URL again toggles playback: a playing track pauses, and a
				// paused one resumes from its position. Any other URL, a player with no URL
				// yet, or a track not prepared (still preparing, or its load failed) loads anew.
				if (mPrepared && mMediaPlayer.getUrl() != null &&
						mMediaPlayer.getUrl().equals(audioData.getAudioUrl()))
				{
					if (mMediaPlayer.isPlaying())
					{
						LogUtil.i("audio_url1", audioData.getAudioUrl());
						AudioThread.sendMsg(AudioEvent.PAUSE_PLAY, mMediaPlayer.getImage_url(), audioData
								.getScenicId(), audioData.getSpotId(), audioData.getType(), audioData.getBroadcastId());
						mMediaPlayer.pause();
						// Progress threads are stopped so nothing is reported while paused; the
						// player keeps its position for the resume branch.
						AudioThread.stopAudioThreads();
						abandonAudioFocus();
					}
					else
					{
						LogUtil.i("audio_url2", audioData.getAudioUrl());
						AudioThread.sendMsg(AudioEvent.REPLAY, mMediaPlayer.getImage_url(), audioData
								.getScenicId(), audioData.getSpotId(), audioData.getType(), audioData.getBroadcastId());

						mMediaPlayer.start();
						AudioThread.startAudiosThread(audioData.getType(), audioData.getScenicId(), audioData
								.getSpotId(), audioData.getBroadcastId(), mMediaPlayer.getUrl());

					}
				}
				else
				{
					//存储最后一次播放的数据，type为0时不存储
					if(audioData.getType()!=0) {
						SPUtil.saveAppInformationLastPlayed(this, mGson.toJson(audioData));
					}
					LogUtil.i("audio_url3", audioData.getAudioUrl());
					// Reset returns the player to its idle state, which setDataSource requires
					// when it already had a source. Clearing mPrepared means that resending this
					// URL before preparation finishes starts a fresh load instead of toggling.
					mMediaPlayer.reset();
					mPrepared = false;
					// The ids still belong to the previous track, since they are overwritten only
					// below, so its listeners learn it ended.
					AudioThread.sendMsg(AudioEvent.END_PLAY, mMediaPlayer.getImage_url(), mMediaPlayer.getScenic_id(),
							mMediaPlayer.getSpot_id(), mMediaPlayer.getType(),
							mMediaPlayer.getBroadcastId());
					mMediaPlayer.setLooping(false);
					LogUtil.i("======", audioData.getAudioUrl());
					// These fields let the completion listener, stopAudio and the toggle branch
					// report the current track without the request bean.
					mMediaPlayer.setUrl(audioData.getAudioUrl());
					mMediaPlayer.setImage_url(audioData.getIconUrl());
					mMediaPlayer.setType(audioData.getType());
					mMediaPlayer.setScenic_id(audioData.getScenicId());
					mMediaPlayer.setSpot_id(audioData.getSpotId());
					mMediaPlayer.setBroadcastId(audioData.getBroadcastId());
					Uri uri = Uri.parse(audioData.getAudioUrl());
					mMediaPlayer.setDataSource(this, uri);
					mMediaPlayer.prepareAsync();
					// Sent right after prepareAsync is called, before preparation completes;
					// NEW_PLAY follows from onPrepared.
					AudioThread.sendMsg(AudioEvent.READY_PLAY, mMediaPlayer.getImage_url(), audioData
							.getScenicId(), audioData.getSpotId(), audioData.getType(), audioData.getBroadcastId());

					mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
					{

						@Override
						public void onSeekComplete(MediaPlayer mp)
						{
						}
					});
					// The listeners are set again on every new load, so each one captures this
					// command's audioData. The retry path in the completion listener therefore
					// reuses the last loaded track's bean.
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{

						@Override
						public void onPrepared(MediaPlayer mp)
						{
							LogUtil.i("audio_url4", mMediaPlayer.getUrl());
							// mPrepared is set before starting, so the next command with this URL
							// pauses instead of reloading.
							mPrepared = true;
							mMediaPlayer.start();
							AudioThread.sendMsg(AudioEvent.NEW_PLAY, mMediaPlayer.getImage_url(), audioData
											.getScenicId(), audioData.getSpotId(), audioData.getType(), audioData
											.getBroadcastId());
							AudioThread.startAudiosThread(audioData.getType(), audioData.getScenicId(), audioData
									.getSpotId(), audioData.getBroadcastId(), mMediaPlayer.getUrl());
							//存储播放次数
							new AudioCountThread(audioData.getScenicId(),audioData.getType()).start();


						}

					});


					mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
					{

						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent)
						{
							// The percentage is stored on the player before BUFFRING is sent, so
							// listeners can read it from there.
							mMediaPlayer.setBuffer(percent);
							AudioThread.sendMsg(AudioEvent.BUFFRING, mMediaPlayer.getImage_url(), audioData
											.getScenicId(), audioData.getSpotId(), audioData.getType(), audioData
											.getBroadcastId());

						}
					});
				}

			}
			catch (IOException e)
			{
				LogUtil.i("henry1", "播放异常：" + e.toString());
				AudioThread.sendMsg(AudioEvent.PLAY_ERROR, mMediaPlayer.getImage_url(), audioData.getScenicId(),
						audioData.getSpotId(), audioData.getType(), audioData.getBroadcastId());
				e.printStackTrace();
			}
			return super.onStartCommand(intent, Service.START_STICKY, startId);

		}

	/**
	 * Acts only while playing, so losing focus during preparation or while paused changes nothing.
	 * It pauses without releasing, so sending the same URL again resumes.
	 */
	private void stopAudio() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			AudioThread.sendMsg(AudioEvent.PAUSE_PLAY, mMediaPlayer.getImage_url(), mMediaPlayer.getScenic_id(),
					mMediaPlayer.getSpot_id(), mMediaPlayer.getType(), mMediaPlayer.getBroadcastId());
			mMediaPlayer.pause();
			AudioThread.stopAudioThreads();
			abandonAudioFocus();
		}
	}

	/**
	 * Every kind of loss pauses playback, including a loss that would allow ducking; a gain only
	 * updates the flag and does not resume.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					LogUtil.i("audio", "AudioFocusChange AUDIOFOCUS_GAIN");
					mAudioFocus = true;
					break;
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
					LogUtil.i("audio", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
					mAudioFocus = true;
					break;
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
					LogUtil.i("audio", "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
					mAudioFocus = true;
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					LogUtil.i("audio", "AudioFocusChange AUDIOFOCUS_LOSS");
					mAudioFocus = false;
					stopAudio();
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					LogUtil.i("audio", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
					mAudioFocus = false;
					stopAudio();
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					LogUtil.i("audio", "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
					mAudioFocus = false;
					stopAudio();
					break;
				default:
					LogUtil.i("audio", "AudioFocusChange focus = " + focusChange);
					break;
			}
		}
	};

	private void requestAudioFocus() {
		LogUtil.v("audio", "requestAudioFocus mAudioFocus = " + mAudioFocus);
		if (!mAudioFocus) {
			AudioManager vAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Asks for transient focus on the music stream. If the request is refused, the flag
			// stays false and onStartCommand still goes on to play.
			int result = vAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mAudioFocus = true;
			} else {
				LogUtil.e("audio", "AudioManager request Audio Focus result = " + result);
			}
		}
	}

	private void abandonAudioFocus() {
		LogUtil.v("audio", "abandonAudioFocus mAudioFocus = " + mAudioFocus);
		// The flag is cleared so the next command requests focus again.
		if (mAudioFocus) {
			AudioManager vAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			vAudioManager.abandonAudioFocus(afChangeListener);

			mAudioFocus = false;
		}
	}
    //存听解说次数
	private class AudioCountThread extends Thread{
		/**
		 * Scenic id and type copied from the request, since the thread runs after onPrepared
		 * returns.
		 */
		int scenicId;
		int type;
		public AudioCountThread(int scenicId, int type) {
			this.scenicId=scenicId;
			this.type=type;
		}

		@Override
		public void run() {
			// The empty anonymous subclass supplies the BaseResponseBean type argument for the
			// request.
			JsonAbsRequest<BaseResponseBean> jsonRequest = new JsonAbsRequest<BaseResponseBean>(APICommons.URL_AUDIO_COUNT_ADD) {
			};
			jsonRequest.setMethod(HttpMethods.Post);
			AudioCountRequestBean.Params params = new AudioCountRequestBean.Params(scenicId,type);
			jsonRequest.setHttpBody(new JsonBody(new AudioCountRequestBean(params)));
			// The request is sent asynchronously through LiteHttpUtils, so this thread returns
			// without waiting for the response.
			LiteHttpUtils.getInstance().executeAsync(jsonRequest);
			// The thread was created without a Runnable, so super.run() does nothing.
			super.run();
		}
	}




}
