/*
 * Shows the main layout and, on a fresh start, puts the audio list fragment in its container under
 * the list's tag.
 */
package com.quadeto.nitnemgurbani;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quadeto.nitnemgurbani.fragment.AudioListFragment;
import com.quadeto.nitnemgurbani.utils.CommonStateParams;

/**
 * Main Activity: holds the fragments, starting with the audio list.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainContainer, new AudioListFragment(), CommonStateParams.FRAGMENT.AUDIO_LIST.getName())
                    .commit();
        }
    }
}
