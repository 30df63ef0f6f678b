/*
 * Shows every title from CommonStateParams.audioName as a tappable list and, on a tap, opens
 * AudioPlayerFragment for that track. The row position is passed through the fragment arguments
 * under AudioPlayerFragment.POSITION, so the list order and the array order must stay the same.
 */
package com.quadeto.nitnemgurbani.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeto.nitnemgurbani.R;
import com.quadeto.nitnemgurbani.utils.CommonStateParams;

/**
 * Audio List Fragment.
 */
public class AudioListFragment extends Fragment {

    private ListView listAudio;

    public AudioListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listAudio = view.findViewById(R.id.listAudio);

        // The layout id 0 is never inflated by the base adapter because getView is overridden:
        // each call inflates list_item and writes getItem(position), the array entry, into
        // tvAudio.
        listAudio.setAdapter(new ArrayAdapter<String>(getActivity(), 0, CommonStateParams.audioName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item, parent, false);
                ((TextView) view.findViewById(R.id.tvAudio)).setText(getItem(position));
                return view;
            }
        });

        listAudio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Fragment fragment = new AudioPlayerFragment();
                Bundle bundle = new Bundle();
                // The position equals the index into audioName because the adapter is backed by
                // that same array, so tapping the third row passes 2.
                bundle.putInt(AudioPlayerFragment.POSITION, position);
                fragment.setArguments(bundle);
                // Replacing the main container and adding to the back stack lets Back pop the
                // player and show this list again.
                getFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, fragment, CommonStateParams.FRAGMENT.AUDIO_PLAYER.getName())
                        .addToBackStack(CommonStateParams.FRAGMENT.AUDIO_PLAYER.getName())
                        .commit();
            }
        });
    }
}
