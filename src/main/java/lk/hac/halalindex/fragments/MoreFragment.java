/*
 * Shows a fixed list of six menu entries (articles, FAQ, online, Twitter, Facebook and Instagram)
 * in a vertical RecyclerView, each with a string title and a mipmap icon, and passes the tapped
 * entry to the host activity. The host is captured as the listener in onAttach and cleared in
 * onDetach. The inner adapter is non-static and reads that field when a tap happens, so taps after
 * detach are dropped. Entries are built once per adapter from two parallel resource arrays, and
 * onCreateView makes a new adapter each time the view is created.
 */
package lk.hac.halalindex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.R;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class MoreFragment extends Fragment {

    /**
     * Host activity, set in onAttach and nulled in onDetach; the click handler checks it for null
     * before each use.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must itself be the RecyclerView, because the inflated view is cast to
        // it directly below; false leaves attaching to the container.
        View view = inflater.inflate(R.layout.fragment_moreitem_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view;
        // A LinearLayoutManager stacks one entry per row, vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new MyMoreItemRecyclerViewAdapter());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The cast fails unless the host implements the listener, and that failure is rethrown
            // as a ClassCastException naming the context.
            mListener = (OnListFragmentInteractionListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the reference gone, clicks that arrive after detach are ignored instead of reaching
        // an activity the fragment no longer belongs to.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the tapped item; its id runs from 1 to 6 in list order, so callers can tell the
         * entries apart by it.
         */
        void onListFragmentInteraction(MoreListItem item);
    }

    /**
     * Immutable menu entry in which title and icon are resource ids, not text or images, so they
     * go straight to setText and setImageResource.
     */
    public static class MoreListItem {
        public final int id;
        public final int title;
        public final int icon;

        MoreListItem(int id, int title, int icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }
    }

    class MyMoreItemRecyclerViewAdapter extends RecyclerView.Adapter<MyMoreItemRecyclerViewAdapter.MoreListViewHolder> {

        private List<MoreListItem> mValues;
        /**
         * Parallel to icons: index i in both arrays describes the same entry, so the two must keep
         * the same length and order, since populate reads icons[i] for every title.
         */
        private final int[] titles = new int[]{
                R.string.navigation_articles,
                R.string.navigation_faq,
                R.string.navigation_online,
                R.string.navigation_twitter,
                R.string.navigation_facebook,
                R.string.navigation_instagram
        };
        private final int[] icons = new int[]{
                R.mipmap.ic_news,
                R.mipmap.ic_faq,
                R.mipmap.ic_www,
                R.mipmap.ic_twitter,
                R.mipmap.ic_facebook,
                R.mipmap.ic_instagram
        };

        MyMoreItemRecyclerViewAdapter() {
            mValues = new ArrayList<>(7);
            populate();
        }

        /**
         * Builds one item per title with a 1-based id; for example, i = 0 gives id 1 with
         * navigation_articles and ic_news, and i = 5 gives id 6 with the Instagram pair.
         */
        private void populate() {
            for (int i = 0; i < titles.length; i++) {
                mValues.add(new MoreListItem(i + 1, titles[i], icons[i]));
            }
        }

        @Override
        public MoreListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_moreitem, parent, false);
            return new MoreListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MoreListViewHolder holder, int position) {
            // The item is kept on the holder so the click lambda below reads the entry that a
            // recycled holder shows at click time, not the one it was first bound to.
            holder.mItem = mValues.get(position);
            holder.logoView.setImageResource(mValues.get(position).icon);
            holder.titleView.setText(mValues.get(position).title);

            holder.mView.setOnClickListener(view -> {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class MoreListViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            final ImageView logoView;
            final TextView titleView;
            MoreListItem mItem;

            MoreListViewHolder(View view) {
                super(view);
                mView = view;
                logoView = view.findViewById(R.id.item_logo);
                titleView = view.findViewById(R.id.item_title);
            }

            @Override
            public String toString() {
                // Adds the displayed title to the default holder description, which helps when
                // holders are logged.
                return super.toString() + " '" + titleView.getText() + "'";
            }
        }
    }
}
