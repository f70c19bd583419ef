/*
 * Holds the views of a certification card: title, subtext, update date, a network-loaded logo and
 * a triangle label. It also tells the FlexibleAdapter how the card behaves. Swiping uses only the
 * front view, since both rear views are null. Activation raises the card, and scroll animations
 * depend on the layout manager the list uses.
 */
package lk.hac.halalindex.adapters.viewholders;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.toolbox.NetworkImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import jp.shts.android.library.TriangleLabelView;

import lk.hac.halalindex.R;
import lk.hac.halalindex.utils.Utils;

public class RecentCertificationViewHolder extends FlexibleViewHolder {

    public final View mView;
    public final TextView mTitle;
    public final TextView mSubText;
    public final TextView mDateOfUpdate;
    public final NetworkImageView mNetworkImageView;
    public final TriangleLabelView mLabelView;
    private View frontView;

    public RecentCertificationViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        mView = view;
        mTitle = (TextView) view.findViewById(R.id.card_certifications_title);
        mSubText = (TextView) view.findViewById(R.id.card_certifications_subtext);
        mDateOfUpdate = (TextView) view.findViewById(R.id.card_certifications_date);
        mNetworkImageView = (NetworkImageView) view.findViewById(R.id.card_certifications_logo);
        mLabelView = (TriangleLabelView) view.findViewById(R.id.card_certifications_type);
        frontView = view.findViewById(R.id.front_view);
    }

    /**
     * Both rear views are null, so no layer lies behind the front view when the card moves.
     */
    @Override
    public View getRearLeftView() {
        return null;
    }

    @Override
    public View getRearRightView() {
        return null;
    }

    @Override
    public float getActivationElevation() {
        // Elevation used while the item is activated, from 4.0f through Utils.dpToPx with the
        // item's context.
        return Utils.dpToPx(itemView.getContext(), 4.0f);
    }

    @Override
    public View getFrontView() {
        return frontView;
    }

    @Override
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
        // The layout manager is read on each call, so the choice follows whatever manager the list
        // has at that moment.
        RecyclerView.LayoutManager layoutManager = mAdapter.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            // In grids only the items of the right-hand column slide in
            if (position % 2 != 0) {
                // With position 3, 3 % 2 is 1, so the card slides in from the right across half
                // the list's width factor of 0.5f. Position 4 gets no animator from this method.
                AnimatorHelper.slideInFromRightAnimator(animators, itemView,
                        mAdapter.getRecyclerView(), 0.5f);
            }
        } else {
            // In a non-grid list, only items the adapter reports as selected slide in; the rest
            // get no animator here.
            if (mAdapter.isSelected(position)) {
                AnimatorHelper.slideInFromRightAnimator(animators, itemView,
                        mAdapter.getRecyclerView(), 0.5f);
            }
        }
    }

    @Override
    public String toString() {
        // Appends the date text in quotes to the base string, so a logged holder shows which card
        // it is bound to.
        return super.toString() + " '" + mDateOfUpdate.getText() + "'";
    }
}
