/*
 * Builds the list of pictures in the album that the hosting zmain has selected, with rows filled
 * by TrackListAdapter. Row taps and long presses go to listeners owned by zmain, so the fragment
 * keeps no state of its own and rebuilds its rows each time its view is made.
 */
package mmmd.cmc.smplmker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * The pictures of the album picked in zmain's albums tab. A tap hands the picture's path back to
 * zmain's caller.
 */
public class AlbumFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails unless the host is a zmain, and getSelectedAlbum must already return an
        // album, or reading bucketId throws.
        zmain mainAct = (zmain) getActivity();
        List<TrackItem> tracks = TrackItem.queryTracksInBucket(mainAct, mainAct.getSelectedAlbum().bucketId);

        View rootView = inflater.inflate(R.layout.zmenu_tracks, container, false);
        ListView trackList = (ListView) rootView.findViewById(R.id.list);
        trackList.setAdapter(new TrackListAdapter(mainAct, tracks));
        trackList.setOnItemClickListener(mainAct.trackResultClickListener);
        trackList.setOnItemLongClickListener(mainAct.resultLongClickListener);
        return rootView;
    }
}
