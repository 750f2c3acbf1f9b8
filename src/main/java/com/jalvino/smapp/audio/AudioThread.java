/*
 * Runs a background ticker that posts a PLAYING AudioEvent on the default EventBus about once a
 * second while the shared AudioService player is playing, tagged with the ids given at
 * construction. A ticker ends itself on its first pass that finds no player or a paused one.
 * Tickers started through startAudiosThread are tracked in the static audioThreads list, and
 * stopAudioThreads tells them to stop. sendMsg is also used on its own to post one-off events.
 */
package com.jalvino.smapp.audio;

import com.jalvino.smapp.service.AudioService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioThread extends Thread {

    /**
     * running is checked at the top of each pass, so a stopped ticker exits within about one sleep
     * period.
     */
    private boolean running = true;
    private int type = 1;
    private int scenicId,spotId,broadCastId;
    private String playUrl = "";
    public static List<AudioThread> audioThreads=new ArrayList<>();
    public AudioThread(int type,int scenicId,int spotId,int broadCastId,String playUrl) {
        this.type =type;
        this.scenicId=scenicId;
        this.spotId=spotId;
        this.broadCastId=broadCastId;
        this.playUrl=playUrl;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        try {
            while (running) {
                // A ticker started before the player begins playing exits on its first pass.
                if (AudioService.mMediaPlayer != null && AudioService.mMediaPlayer.isPlaying()) {
                    sendMsg(AudioEvent.PLAYING, AudioService.mMediaPlayer.getImage_url(),scenicId,spotId,type,broadCastId);
                } else {
                    break;
                }
                try {
                    // An interrupt is only logged and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.run();
    }

    /**
     * A fresh event object is built for each post.
     */
    public static void sendMsg(int what, String image_url,int scenicId,int spotId,int type,int broadcastId) {
        AudioEvent audioEvent = new AudioEvent();
        audioEvent.setCode(what);
        audioEvent.setImage_url(image_url);
        audioEvent.setScenicId(scenicId);
        audioEvent.setSpotId(spotId);
        audioEvent.setType(type);
        audioEvent.setBroadCastId(broadcastId);
        EventBus.getDefault().post(audioEvent);
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public static void stopAudioThreads(){
        if (audioThreads.size()>0) {
            for (AudioThread at:audioThreads) {
                // threads reporting the url that is still playing keep running
                if (AudioService.mMediaPlayer==null||AudioService.mMediaPlayer.getUrl()==null||!(AudioService.mMediaPlayer.getUrl().equals(at.getPlayUrl()))) {
                    at.setRunning(false);
                }
            }
            // The list is cleared even when some tickers were left running, so those can no longer
            // be reached through it.
            audioThreads.clear();
        }
    }

    public static void startAudiosThread(int type,int scenicId,int spotId,int broadCastId,String playUrl){
        // Every old ticker is stopped first, one for this url too, so only one ticker posts at a time.
        for (AudioThread at : audioThreads) {
            at.setRunning(false);
        }
        stopAudioThreads();
        AudioThread audioThread = new AudioThread(type,scenicId,spotId,broadCastId,playUrl);
        audioThread.start();
        audioThreads.add(audioThread);
    }

}
