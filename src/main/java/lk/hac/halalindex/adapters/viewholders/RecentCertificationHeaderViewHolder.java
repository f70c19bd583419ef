/*
 * Binds a non-expandable header row that reuses the group-header layout ids but shows only its
 * title.
 */
package lk.hac.halalindex.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import lk.hac.halalindex.R;

public class RecentCertificationHeaderViewHolder extends FlexibleViewHolder {
    public final View mView;
    public final TextView title;
    public final NetworkImageView logo;

    public RecentCertificationHeaderViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        mView = view;
        title = (TextView) view.findViewById(R.id.tvGroupText);
        logo = (NetworkImageView) view.findViewById(R.id.imgGroupHeader);
        // The layout's logo and expand-state image are hidden once, at construction, so every row
        // built with this holder shows just the title text. The expand-state view is only a local,
        // so this holder keeps no later handle to it.
        logo.setVisibility(View.GONE);
        final ImageView expandableItemState = view.findViewById(R.id.imgExpandState);
        expandableItemState.setVisibility(View.GONE);
    }
}
