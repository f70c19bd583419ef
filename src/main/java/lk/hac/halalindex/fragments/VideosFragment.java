package lk.hac.halalindex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lk.hac.halalindex.R;
import lk.hac.halalindex.adapters.VideosRecyclerViewAdapter;
import lk.hac.halalindex.content.YoutubeVideosContent;

/**
 * A fragment representing a list of videos.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class VideosFragment extends Fragment {

    /**
     * Handed to the adapter when the view is created; null while detached.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VideosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        // The root of fragment_video_list is the RecyclerView itself.
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new VideosRecyclerViewAdapter(new YoutubeVideosContent(getActivity()).getItems(), mListener));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Both the superclass call and the cast sit in the try, so a failure from either surfaces
        // as this ClassCastException.
        try {
            super.onAttach(context);
            mListener = (OnListFragmentInteractionListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(YoutubeVideosContent.VideoItem item);
    }
}
