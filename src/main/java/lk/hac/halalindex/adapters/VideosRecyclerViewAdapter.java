/*
 * Shows video items in RecyclerView rows, each with a thumbnail fetched through the app's shared
 * Volley ImageLoader, a title and a duration text. ViewHolder looks up the row's views once per
 * inflated row, and onBindViewHolder refills them and stores the bound item on the holder, which
 * the row's click handler passes to the listener.
 */
package lk.hac.halalindex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.content.YoutubeVideosContent;
import lk.hac.halalindex.fragments.VideosFragment;

/**
 * {@link RecyclerView.Adapter} that can display a {@link YoutubeVideosContent.VideoItem} and makes a call to the
 * specified {@link VideosFragment.OnListFragmentInteractionListener}.
 */
public class VideosRecyclerViewAdapter extends RecyclerView.Adapter<VideosRecyclerViewAdapter.ViewHolder> {

    private final List<YoutubeVideosContent.VideoItem> mVideoItems;
    /**
     * May be null; row clicks are then ignored.
     */
    private final VideosFragment.OnListFragmentInteractionListener mListener;

    public VideosRecyclerViewAdapter(List<YoutubeVideosContent.VideoItem> items, VideosFragment.OnListFragmentInteractionListener listener) {
        mVideoItems = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so its layout params apply, but leaves attaching the view to
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The click handler reads the item from the holder at click time, so it reports whatever
        // item the recycled row currently shows.
        holder.mItem = mVideoItems.get(position);
        holder.mThumbnailView.setImageUrl(mVideoItems.get(position).getThumbnailUrl(),
                AppController.getInstance().getImageLoader());

        holder.mTitleView.setText(mVideoItems.get(position).getTitle());
        holder.mSecsView.setText(mVideoItems.get(position).getVideoTime());

        // A fresh listener replaces the one set during the row's previous binding.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {

                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count tracks the list held by reference, so changes to that list need a notify call
        // to appear.
        return mVideoItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final NetworkImageView mThumbnailView;
        public final TextView mTitleView;
        public final TextView mSecsView;
        public YoutubeVideosContent.VideoItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mThumbnailView = (NetworkImageView) view.findViewById(R.id.thumbnail);
            mTitleView = (TextView) view.findViewById(R.id.videoTitle);
            mSecsView = (TextView) view.findViewById(R.id.videoTime);
        }

        @Override
        public String toString() {
            // Appends the title text so holders are easy to tell apart in logs.
            return super.toString() + " '" + mTitleView.getText() + "'";
        }
    }
}
