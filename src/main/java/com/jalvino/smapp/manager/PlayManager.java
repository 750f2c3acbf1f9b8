package com.jalvino.smapp.manager;

import android.content.Context;
import android.content.Intent;

import com.jalvino.smapp.bean.ExplainAudioBean;
import com.jalvino.smapp.service.AudioService;

/**
 * 负责控制音频的播放
 * 使用传入单个的音频内容来播放音频，亦可以传入一个对象类
 */
public class PlayManager {
    /**
     * 将后台音频播放器控制封装的Manager类
     *
     * @param audioId       音频ID
     * @param name          名称
     * @param intro         描述简介
     * @param audioIcon     icon地址（应该为绝对路径，且尺寸相对较小）
     * @param audioUrl      音频url地址
     * @param broadCastId   广播ID
     * @param spotId        景点ID
     * @param scenicId      景区ID
     * @param type          音频类型
     */
    public static void play(Context context,int audioId, String name, String intro, String audioIcon,
                            String audioUrl, int broadCastId, int spotId, int scenicId, int type){
        ExplainAudioBean explainAudioBean = new ExplainAudioBean(audioId, name, intro, audioIcon, audioUrl, broadCastId,
                spotId, scenicId, type);
        play(context,explainAudioBean);
    }

    public static void play(Context context,ExplainAudioBean explainAudioBean){
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtra(AudioService.KEY_AUDIO_TO_BE_PLAYED, explainAudioBean);
        context.startService(intent);
    }
}
