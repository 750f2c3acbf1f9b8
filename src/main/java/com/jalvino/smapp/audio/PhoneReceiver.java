/*
 * Pauses the shared AudioService player when the phone rings and resumes it once the call ends.
 * Each broadcast registers the listener field for call-state changes. Ringing marks the player
 * with the PHONE_PAUSE_PLAY code, so on IDLE only those pauses are resumed and a pause made by the
 * user is left alone.
 */
package com.jalvino.smapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalvino.smapp.service.AudioService;
import com.jalvino.smapp.utils.LogUtil;

public class PhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("call", "action" + intent.getAction());
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The same listener instance is registered on every broadcast this receiver gets.
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //挂断
                    LogUtil.i("call", "挂断");
                    if (AudioService.mMediaPlayer != null && !AudioService.mMediaPlayer.isPlaying()) {
                        // The code tells a pause caused by ringing apart from any other pause.
                        if (AudioService.mMediaPlayer.getCode() == AudioEvent.PHONE_PAUSE_PLAY) {
                            AudioThread.sendMsg(AudioEvent.REPLAY, AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getScenic_id(), AudioService.mMediaPlayer.getSpot_id(), AudioService.mMediaPlayer.getType(), AudioService.mMediaPlayer.getBroadcastId());
                            AudioService.mMediaPlayer.start();
                            // Ringing stopped the tickers, so one is started again to carry
                            // progress events.
                            AudioThread.startAudiosThread(AudioService.mMediaPlayer.getType(),AudioService.mMediaPlayer.getScenic_id(), AudioService.mMediaPlayer.getSpot_id(),
                                    AudioService.mMediaPlayer.getBroadcastId(), AudioService.mMediaPlayer.getUrl());
                            // Putting the code back to PLAYING keeps a later IDLE state from
                            // resuming again when no new ringing came first.
                            AudioService.mMediaPlayer.setCode(AudioEvent.PLAYING);
                        }
                    }
                    break;
                // Nothing is done on OFFHOOK: a ringing pause stays in place during the call, and
                // an outgoing call does not pause playback.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //摘机（拨打电话）
                    LogUtil.i("call", "接听");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.i("call", "响铃:来电号码" + incomingNumber);
                    if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.isPlaying()) {
                        // The code is set before pausing so the IDLE branch can find it
                        // afterwards.
                        AudioService.mMediaPlayer.setCode(AudioEvent.PHONE_PAUSE_PLAY);
                        AudioThread.sendMsg(AudioEvent.PAUSE_PLAY, AudioService.mMediaPlayer.getImage_url(), AudioService.mMediaPlayer.getScenic_id(), AudioService.mMediaPlayer.getSpot_id(), AudioService.mMediaPlayer.getType(),AudioService.mMediaPlayer.getBroadcastId());
                        AudioService.mMediaPlayer.pause();
                        // Tickers whose URL matches the player's are kept by stopAudioThreads, but
                        // they end on their next pass because the player is no longer playing.
                        AudioThread.stopAudioThreads();
                    }
                    break;
            }
        }
    };
}
