package com.quadeto.nitnemgurbani.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Sound Manager: holds the one player of the app's own audio.
 */
public class SoundManger {

    /**
     * The player of the current track, null while no track is held.
     */
    public static MediaPlayer mPlayer;

    /**
     * Plays the asset named after the title; when it cannot be opened the failure is logged and
     * mPlayer stays null.
     */
    public static void playAudioFile(Context context, String audioName) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(audioName + ".mp3");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
            // Set only after prepare and start return, so a failed open never leaves a
            // half-prepared player in mPlayer.
            mPlayer = player;
        } catch (IOException e) {
            Log.e("SoundManger", "Cannot play " + audioName, e);
            // The player was never handed out, so it is released here or its native resources
            // would be lost.
            player.release();
        }
    }

    /**
     * Stops and releases the held player, if any.
     */
    public static void stopAudio() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            // Cleared so a second call does nothing and callers see that no track is held.
            mPlayer = null;
        }
    }
}
