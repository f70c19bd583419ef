/*
 * Binds the views of an expandable group-header row in a FlexibleAdapter list: a title, a
 * network-loaded logo and an image for the expand state. All are looked up once by id when the
 * holder is built.
 */
package lk.hac.halalindex.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

import lk.hac.halalindex.R;

public class ListExpandableHeaderViewHolder extends ExpandableViewHolder {

    public final View mView;
    public final TextView title;
    public final NetworkImageView logo;
    public final ImageView expandableItemState;

    public ListExpandableHeaderViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        mView = view;
        title = (TextView) view.findViewById(R.id.tvGroupText);
        logo = (NetworkImageView) view.findViewById(R.id.imgGroupHeader);
        // This is the view for the group's expanded or collapsed state; the generic findViewById
        // needs no cast here.
        expandableItemState = view.findViewById(R.id.imgExpandState);
    }

}
