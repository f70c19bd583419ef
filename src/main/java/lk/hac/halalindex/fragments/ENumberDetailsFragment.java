/*
 * Shows the E-number details from ENumberDetailContent, built with the hosting activity, in a
 * vertical RecyclerView list.
 */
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
import lk.hac.halalindex.adapters.ENumberDetailRecyclerViewAdapter;
import lk.hac.halalindex.content.ENumberDetailContent;

public class ENumberDetailsFragment extends Fragment {

    public ENumberDetailsFragment() {
    }


    /**
     * Takes no arguments, so it is the same as calling the constructor.
     */
    @SuppressWarnings("unused")
    public static ENumberDetailsFragment newInstance() {
        return new ENumberDetailsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enumberdetail_list, container, false);

        // The list is set up only when the layout root is itself a RecyclerView; any other root is
        // returned without an adapter.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new ENumberDetailRecyclerViewAdapter(new ENumberDetailContent(getActivity()).getEnumberDetails()));
        }
        return view;
    }
}
