/*
 * Section header item for the recent-certification list that wraps a Model and shows its name in
 * the row_listgroup layout. Its equality by model name means a header also equals a bare Model
 * with the same name.
 */
package lk.hac.halalindex.adapters.models;

import android.util.Log;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import lk.hac.halalindex.R;
import lk.hac.halalindex.adapters.viewholders.RecentCertificationHeaderViewHolder;
import lk.hac.halalindex.db.entities.Model;

public class RecentCertificationListHeaderItem extends AbstractHeaderItem<RecentCertificationHeaderViewHolder> {

    private Model model;

    public RecentCertificationListHeaderItem(Model model){
        this.model=model;
    }

    /**
     * Compares against a Model or another header by the model's name only. Two null names count
     * as equal.
     */
    @Override
    public boolean equals(Object o) {

        if(o==null) return false;

        if(o instanceof RecentCertificationListHeaderItem){
            // Unwraps another header to its model so both kinds of argument are compared the same
            // way.
            o=((RecentCertificationListHeaderItem)o).model;
        }

        if(!(o instanceof Model)){
            return false;
        }

        Model m=(Model)o;

        if(m.getName()==null){
            return model.getName()==null;
        }

        // When only this model's name is null, the result is false.
        return m.getName().equals(model.getName());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_listgroup;
    }

    @Override
    public RecentCertificationHeaderViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new RecentCertificationHeaderViewHolder(view,adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecentCertificationHeaderViewHolder holder, int position, List payloads) {
        // A partial update with payloads only logs them and leaves the title as it is; a full bind
        // sets the title.
        if(payloads.size()>0){
            Log.i(getClass().getSimpleName(),"HeaderItem "+position+" Payload "+payloads);
        }else{
            holder.title.setText(model.getName());
        }

    }


}
