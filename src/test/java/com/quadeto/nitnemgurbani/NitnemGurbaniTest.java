/*
 * Launches the app as the launcher does under Robolectric and checks the title list, the player
 * screen's controls and SoundManger's shared static player. Each test starts with no player and a
 * fake media setup in which every asset lasts LENGTH ms and is identified by its offset in the
 * package, so assertPlaying can tell which title's asset was loaded. The helpers click a row or a
 * view and then run the main looper until it is idle, so fragment changes and posted UI updates
 * finish before any assertion.
 */
package com.quadeto.nitnemgurbani;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeto.nitnemgurbani.utils.CommonStateParams;
import com.quadeto.nitnemgurbani.utils.SoundManger;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NitnemGurbaniTest {

    /**
     * Track length in ms; 125000 ms is the 2:05 that the duration label is expected to show.
     */
    private static final int LENGTH = 125000;
    private Intent launch;
    private MainActivity activity;

    @Before
    public void startAsTheLauncherDoes() {
        // The player is static and outlives each activity, so a player left by an earlier test
        // would break the null and identity checks.
        SoundManger.mPlayer = null;
        // Robolectric decodes no audio: as the device would, it is told that every track holds
        // LENGTH ms, and knows each by its offset in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quadeto.nitnemgurbani");
        // setup() takes the activity through create, start and resume with no saved state, so
        // MainActivity adds the list fragment.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void launcherShowsTheTitlesInOrder() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ListView list = activity.findViewById(R.id.listAudio);
        assertEquals(11, list.getCount());
        for (int i = 0; i < 11; i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tvAudio);
            assertEquals(CommonStateParams.audioName[i], row.getText().toString());
        }
    }

    @Test
    public void clickingARowPlaysThatTitle() throws Exception {
        open(2);
        assertPlaying("Ardaas");
        assertEquals(LENGTH, ((SeekBar) activity.findViewById(R.id.seekbar)).getMax());
    }

    @Test
    public void playPausePausesResumesAndRestartsWithNoPlayer() throws Exception {
        open(3);
        MediaPlayer player = SoundManger.mPlayer;
        click(R.id.ivPlayPause);
        assertFalse(player.isPlaying());
        assertImage(R.drawable.play);
        click(R.id.ivPlayPause);
        // Resuming must reuse the paused player rather than open a new one.
        assertSame(player, SoundManger.mPlayer);
        assertTrue(player.isPlaying());
        assertImage(R.drawable.pause);

        // With the player gone, play/pause is expected to start the current title again.
        SoundManger.stopAudio();
        click(R.id.ivPlayPause);
        assertPlaying("Chaupai Sahib");
    }

    @Test
    public void nextAndPreviousMoveOneTitleAndWrapAtBothEnds() throws Exception {
        // Index 10 is the last title: Next wraps to the first, Previous wraps back to the last, a
        // second Previous steps to index 9.
        open(10);
        click(R.id.ivNext);
        assertPlaying("Aarti Sahib");
        click(R.id.ivPrevious);
        assertPlaying("Tvaparsad_Savaiye");
        click(R.id.ivPrevious);
        assertPlaying("Rehras Sahib");
        click(R.id.ivNext);
        assertPlaying("Tvaparsad_Savaiye");
    }

    @Test
    public void seekBarFollowsPlaybackShowsTheTimeAndSeeks() throws Exception {
        open(0);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        for (int second = 0; second < 5; second++) {
            // Each change's label thread posts before the next change starts another.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            showLabel();
        }
        // Five one-second ticks give 5000 ms; the label then reads 0:05 of 2:05, the 125000 ms
        // LENGTH.
        assertEquals(5000, seekBar.getProgress());
        assertEquals(" 0:05/ 2:05", ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());

        // A tap at three quarters of the width should seek to about 93750 of 125000 ms, which is
        // above half, and move the player to within 100 ms of the bar.
        float x = seekBar.getWidth() * 3 / 4f;
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertTrue(seekBar.getProgress() > LENGTH / 2);
        assertEquals(seekBar.getProgress(), SoundManger.mPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void backFromThePlayerShowsTheList() {
        open(2);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.listAudio));
        assertNull(activity.findViewById(R.id.tvAudioTitle));
        assertNull(SoundManger.mPlayer);
        // No posted task remains, so the progress updates stopped when the player screen closed.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void soundMangerWithoutAudioHoldsNoPlayer() {
        SoundManger.stopAudio();
        assertNull(SoundManger.mPlayer);
        // No asset has this name, so opening it fails and SoundManger releases its player, leaving
        // mPlayer null.
        SoundManger.playAudioFile(activity, "No Such Title");
        assertNull(SoundManger.mPlayer);
    }

    private void open(int position) {
        ListView list = activity.findViewById(R.id.listAudio);
        // The position is also passed as the row id, and idling lets the click listener's fragment
        // change finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void showLabel() throws InterruptedException {
        // The real-time wait gives the label thread time to post before idling runs what it
        // posted.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    private void assertImage(int drawable) {
        ImageView view = activity.findViewById(R.id.ivPlayPause);
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private void assertPlaying(String title) throws Exception {
        assertEquals(title, ((TextView) activity.findViewById(R.id.tvAudioTitle)).getText().toString());
        assertTrue(SoundManger.mPlayer.isPlaying());
        // Because of the descriptor transform, a data source is the asset's start offset, so equal
        // sources mean this title's asset was loaded.
        try (AssetFileDescriptor file = activity.getAssets().openFd(title + ".mp3")) {
            assertEquals(DataSource.toDataSource(String.valueOf(file.getStartOffset())),
                    shadowOf(SoundManger.mPlayer).getDataSource());
        }
    }
}
