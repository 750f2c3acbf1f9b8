/*
 * Picks one AudioBean for a scenic spot: null for a null or empty list, the only item of a
 * one-item list, otherwise the item whose label exactly equals the user's stored voice preference,
 * or the first item if none matches.
 */
package com.jalvino.smapp.audio;

import android.content.Context;

import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.utils.SPUtil;

import java.util.List;

public class AudioUtil {
    public static AudioBean getAudioBean(Context context, List<AudioBean> audios, int scenicId) {
        AudioBean audioBean = null;
        if (audios != null && audios.size() > 0) {
            if (audios.size() == 1) {
                audioBean = audios.get(0);
            } else {
                // prefer the voice the user picked for this scenic spot, else the first one
                for (AudioBean ab : audios) {
                    String key = SPUtil.getUserPreferenceVoice(context, scenicId);
                    if (ab.getLabel().equals(key)) {
                        return ab;
                    }
                }
                audioBean = audios.get(0);
            }
        }
        return audioBean;
    }
}
