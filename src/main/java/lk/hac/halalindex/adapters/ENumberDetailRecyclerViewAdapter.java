/*
 * Shows a list of E-number details, one row per entry, each with its title and details text.
 * RecyclerView asks onCreateViewHolder for new rows, and the holder finds the two TextViews once
 * per row. onBindViewHolder then fills those views for whichever position a row is reused for.
 */
package lk.hac.halalindex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lk.hac.halalindex.R;
import lk.hac.halalindex.content.ENumberDetailContent;

/**
 * {@link RecyclerView.Adapter} that displays each {@link ENumberDetailContent.ENumberDetail} with
 * its title and details.
 */
public class ENumberDetailRecyclerViewAdapter extends RecyclerView.Adapter<ENumberDetailRecyclerViewAdapter.ViewHolder> {

    private final List<ENumberDetailContent.ENumberDetail> mENumberDetails;

    public ENumberDetailRecyclerViewAdapter(List<ENumberDetailContent.ENumberDetail> items) {
        // Keeps the caller's list itself, so later changes to that list show only once the adapter
        // is notified.
        mENumberDetails = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_enumberdetail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Rows are recycled, so both texts are set on every bind to replace the previous entry's
        // text.
        holder.mTitleView.setText(mENumberDetails.get(position).title);
        holder.mDetailsView.setText(mENumberDetails.get(position).details);
    }

    @Override
    public int getItemCount() {
        return mENumberDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTitleView;
        public final TextView mDetailsView;

        public ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, not on each bind.
            mTitleView = (TextView) view.findViewById(R.id.enumber_title);
            mDetailsView = (TextView) view.findViewById(R.id.enumber_details);
        }
    }
}
