/*
 * Holds the views of a simple list row: a title, an icon image and an image button. They are found
 * once by id when the holder is built. The fields are public and not final, so code holding the
 * holder can read or replace them.
 */
package lk.hac.halalindex.adapters.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import lk.hac.halalindex.R;

public class SimpleListViewHolder extends FlexibleViewHolder {
    public View mView;
    public ImageButton childNavigation;
    public ImageView logo;
    public TextView title;

    public SimpleListViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        mView = view;
        childNavigation = (ImageButton) view.findViewById(R.id.imageView_childAction);
        logo = (ImageView) view.findViewById(R.id.imageView_resultTypeIcon);
        title = (TextView) view.findViewById(R.id.tvListItem);
    }
}
