/*
 * Plays one track from CommonStateParams.audioName through the shared SoundManger.mPlayer and
 * drives play/pause, previous, next and a seek bar for it. The start index comes from the POSITION
 * argument, and counterPos then tracks the current index as previous and next move it with
 * wrap-around. After a track is started, this fragment is registered as the player's prepared
 * listener. onPrepared then sets the seek bar range to the duration, starts a once-per-second
 * progress refresh through handler and seekRunnable, and wires up seeking. onDestroyView cancels
 * that refresh and stops playback.
 */
package com.quadeto.nitnemgurbani.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeto.nitnemgurbani.R;
import com.quadeto.nitnemgurbani.utils.CommonStateParams;
import com.quadeto.nitnemgurbani.utils.SoundManger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Audio Player Fragment
 */

public class AudioPlayerFragment extends Fragment implements View.OnClickListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Argument key shared with AudioListFragment, holding the index into audioName to start with.
     */
    public static final String POSITION = "POSITION";
    /**
     * Index of the current track in audioName; every start, title update and wrap-around reads or
     * resets it.
     */
    private int counterPos = 0;
    private TextView tvAudioTitle, tvDuration;
    private ImageView ivPrevious, ivPlayPause, ivNext;
    private SeekBar seekBar;
    private Handler handler = new Handler();
    /**
     * Posted on handler by updateSeekBar, so the refresh loops until mPlayer is null or
     * onDestroyView removes it.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };

    public AudioPlayerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_player, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvAudioTitle = view.findViewById(R.id.tvAudioTitle);
        seekBar = view.findViewById(R.id.seekbar);
        tvDuration = view.findViewById(R.id.tvDuration);
        ivPrevious = view.findViewById(R.id.ivPrevious);
        ivPlayPause = view.findViewById(R.id.ivPlayPause);
        ivNext = view.findViewById(R.id.ivNext);

        counterPos = getArguments().getInt(POSITION, 0);
        // Any track already in the shared player is stopped first, so a new player screen does not
        // play over an old one.
        if (SoundManger.mPlayer != null) {
            SoundManger.stopAudio();
        }
        SoundManger.playAudioFile(getActivity(), CommonStateParams.audioName[counterPos]);
        tvAudioTitle.setText(CommonStateParams.audioName[counterPos]);

        // The prepared listener goes on whatever player SoundManger.mPlayer holds after the call,
        // and is skipped when that is null.
        if (SoundManger.mPlayer != null) {
            SoundManger.mPlayer.setOnPreparedListener(this);
        }

        ivPrevious.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        ivNext.setOnClickListener(this);
    }

    /**
     * Leaving the player, as Back does, ends the seek bar updates and stops the track.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(seekRunnable);
        SoundManger.stopAudio();
    }

    /**
     * Advances counterPos and plays that track. With the 11 titles, moving from index 10 to 11
     * throws on the array read, and the catch wraps to 0 and plays the first title.
     */
    private void playNext() {
        SoundManger.stopAudio();
        counterPos++;
        try {
            SoundManger.playAudioFile(getActivity(), CommonStateParams.audioName[counterPos]);
            tvAudioTitle.setText(CommonStateParams.audioName[counterPos]);
            ivPlayPause.setImageResource(R.drawable.pause);
        } catch (IndexOutOfBoundsException e) {
            // Past the last track: wrap around to the first one
            counterPos = 0;
            SoundManger.playAudioFile(getActivity(), CommonStateParams.audioName[counterPos]);
            tvAudioTitle.setText(CommonStateParams.audioName[counterPos]);
            ivPlayPause.setImageResource(R.drawable.pause);
        }
        // Re-attaches onPrepared to the player now in mPlayer so the seek bar range and refresh
        // follow the new track.
        if (SoundManger.mPlayer != null) {
            SoundManger.mPlayer.setOnPreparedListener(this);
        }
    }

    /**
     * Mirror of playNext: from index 0, counterPos becomes -1, the read throws, and the catch
     * moves to length - 1, the last title.
     */
    private void playPrevious() {
        SoundManger.stopAudio();
        counterPos--;
        try {
            SoundManger.playAudioFile(getActivity(), CommonStateParams.audioName[counterPos]);
            tvAudioTitle.setText(CommonStateParams.audioName[counterPos]);
            ivPlayPause.setImageResource(R.drawable.pause);
        } catch (IndexOutOfBoundsException e) {
            // Before the first track: wrap around to the last one
            counterPos = CommonStateParams.audioName.length - 1;
            SoundManger.playAudioFile(getActivity(), CommonStateParams.audioName[counterPos]);
            tvAudioTitle.setText(CommonStateParams.audioName[counterPos]);
            ivPlayPause.setImageResource(R.drawable.pause);
        }
        if (SoundManger.mPlayer != null) {
            SoundManger.mPlayer.setOnPreparedListener(this);
        }
    }

    /**
     * Copies the current position in milliseconds to the seek bar, whose max is the duration in
     * milliseconds, then schedules itself again after one second.
     */
    private void updateSeekBar() {
        if (SoundManger.mPlayer != null) {
            seekBar.setProgress(SoundManger.mPlayer.getCurrentPosition());
            handler.postDelayed(seekRunnable, 1000);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ivPlayPause.setImageResource(R.drawable.pause);
        int duration = mp.getDuration();
        // Using milliseconds for both max and progress lets progress feed seekTo and convertMillis
        // with no scaling.
        seekBar.setMax(duration);

        updateSeekBar();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                seekBar.setProgress(progress);

                // The time label is written on the UI thread after a 200 ms pause, and only while
                // getActivity still returns an activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvDuration.setText(convertMillis(progress) + "/" + convertMillis(duration));
                                    }
                                });
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the drag ends, not on every progress step.
                SoundManger.mPlayer.seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Formats milliseconds as minutes and remaining seconds: 125000 gives 2 minutes and 125 - 120
     * = 5 seconds, printed as " 2:05" because %2d pads the minutes with a space.
     */
    private String convertMillis(int millis) {
        return String.format("%2d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPrevious:
                playPrevious();
                break;
            // With no player, the track at counterPos is started again. A playing player is paused
            // and the play icon is shown. Otherwise the pause icon is shown and the player is
            // prepared and started.
            case R.id.ivPlayPause:
                if (SoundManger.mPlayer == null) {
                    SoundManger.playAudioFile(getActivity(), CommonStateParams.audioName[counterPos]);
                } else if (SoundManger.mPlayer.isPlaying()) {
                    ivPlayPause.setImageResource(R.drawable.play);
                    SoundManger.mPlayer.pause();
                } else {
                    ivPlayPause.setImageResource(R.drawable.pause);
                    try {
                        SoundManger.mPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SoundManger.mPlayer.start();
                }
                break;
            case R.id.ivNext:
                playNext();
                break;
        }
    }
}
