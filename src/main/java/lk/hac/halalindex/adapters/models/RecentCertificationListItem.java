/*
 * Card row for one recent certification, listed under the header item given at construction.
 * Binding casts the wrapped model to RecentCertification and fills the title, a subtitle from its
 * toString(), a logo, a revoked label and the certified date, so only RecentCertification models
 * may be wrapped.
 */
package lk.hac.halalindex.adapters.models;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.adapters.viewholders.RecentCertificationViewHolder;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.db.entities.RecentCertification;
import lk.hac.halalindex.utils.ValueConverters;

public class RecentCertificationListItem extends AbstractSimpleListItem<RecentCertificationViewHolder>
        implements ISectionable<RecentCertificationViewHolder,RecentCertificationListHeaderItem>,Serializable{

    private RecentCertificationListHeaderItem header;
    /**
     * Default-style date format in the device's default locale, made once per item.
     */
    private DateFormat dateFormat=DateFormat.getDateInstance();

    public RecentCertificationListItem(Model model, RecentCertificationListHeaderItem header){
        super(model);
        this.header=header;
    }

    @Override
    public RecentCertificationListHeaderItem getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(RecentCertificationListHeaderItem header) {
        this.header=header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.card_recent_certification;
    }

    @Override
    public RecentCertificationViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {

        return new RecentCertificationViewHolder(view,adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecentCertificationViewHolder holder, int position, List payloads) {

        // Throws ClassCastException if the wrapped model is any other Model type.
        RecentCertification recentCertification = (RecentCertification) getModel();

        holder.mTitle.setText(recentCertification.getName());
        holder.mSubText.setText(recentCertification.toString());





        holder.mNetworkImageView.setDefaultImageResId(ValueConverters.fromDiscriminatorToDrawables(recentCertification.getDiscriminator()));
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();


        // Setting a null URL clears a logo left from a recycled card, so the default drawable
        // shows.
        if (!TextUtils.isEmpty(recentCertification.getLogoUrl()))
            holder.mNetworkImageView.setImageUrl(recentCertification.getLogoUrl(), imageLoader);
        else
            holder.mNetworkImageView.setImageUrl(null, imageLoader);




        // Status 0 marks a revoked certification; any other value hides the label so a recycled
        // card does not keep it.
        if(recentCertification.getStatus()==0){
            holder.mLabelView.setPrimaryText(R.string.revoked);
            holder.mLabelView.setTriangleBackgroundColorResource(R.color.semi_red);
            holder.mLabelView.setVisibility(View.VISIBLE);
        }else{
            holder.mLabelView.setVisibility(View.GONE);
        }


        // certified date is stored in seconds
        String certifiedOn = dateFormat.format(new Date(recentCertification.getCertifiedDate()*1000L));

        // The 1000L factor makes the seconds-to-milliseconds step long arithmetic, so 3,000,000
        // seconds becomes 3,000,000,000 ms without passing the int limit.
        holder.mDateOfUpdate.setText(certifiedOn);

    }
}
