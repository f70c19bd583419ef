/*
 * Header row item for FlexibleAdapter that wraps a Model, can expand to show its
 * ListExpandableSubItem children, and is visible but not selectable. It remembers the last view
 * holder it was bound to so setExpanded can swap the arrow icon at once, and each bind re-applies
 * the expanded state, the logo and the bold name. Equality and hash code both go through the
 * model, so headers built for equal models count as the same item.
 */
package lk.hac.halalindex.adapters.models;

import android.graphics.Typeface;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.adapters.viewholders.ListExpandableHeaderViewHolder;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.utils.ValueConverters;

public class ListExpandableHeaderItem extends AbstractFlexibleItem<ListExpandableHeaderViewHolder>
        implements IExpandable<ListExpandableHeaderViewHolder,ListExpandableSubItem>,IHeader<ListExpandableHeaderViewHolder> {

    /**
     * Expanded state the library reads and writes; the arrow icon follows it.
     */
    private boolean mExpanded;
    private Model model;
    private List<ListExpandableSubItem> mSubItems=new ArrayList<>();

    /**
     * Set only by addSubItems, to the result of addAll, which is true only when the given list was
     * non-empty; adding 3 items makes it true, and a later call with an empty list turns it back
     * to false.
     */
    private boolean childrenLoaded;

    /**
     * Last holder this item was bound to, null until the first bind, so setExpanded before then
     * only records the flag.
     */
    private ListExpandableHeaderViewHolder viewHolder;



    public ListExpandableHeaderItem(Model model){
        this.model=model;
        this.setHidden(false);
        this.setSelectable(false);
    }


    @Override
    public boolean isExpanded() {
       return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {

        mExpanded=expanded;
        if(viewHolder!=null){

            if(mExpanded){
                viewHolder.expandableItemState.
                        setImageResource(R.drawable.ic_expand_less_black_24dp);
            }else{
                viewHolder.expandableItemState.
                        setImageResource(R.drawable.ic_expand_more_black_24dp);
            }
        }

    }

    @Override
    public int getExpansionLevel() {
       // Level 0 marks a top-level header, with its sub-items under it.
       return 0;
    }

    @Override
    public List<ListExpandableSubItem> getSubItems() {
        return mSubItems;
    }

    /**
     * Adds one child without changing childrenLoaded.
     */
    public void addSubItem(ListExpandableSubItem item){
        mSubItems.add(item);
    }

    public void addSubItems(List<ListExpandableSubItem> subItems){
        childrenLoaded=mSubItems.addAll(subItems);
    }

    public final boolean areChildrenLoaded(){
        return childrenLoaded;
    }

    public final boolean hasSubItems(){
        return mSubItems!=null && mSubItems.size()>0;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.row_listgroup;
    }

    @Override
    public ListExpandableHeaderViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {

        return new ListExpandableHeaderViewHolder(view,adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ListExpandableHeaderViewHolder holder, int position, List payloads) {

         viewHolder = holder;
        // Re-applies the state so a recycled holder shows this item's arrow, not the one from the
        // item it showed before.
        setExpanded(mExpanded);
        // The default and error images both come from model.toString(). Only Brand models also
        // request a remote logo; other models clear one left from a recycled row.
        holder.logo.setDefaultImageResId(ValueConverters.fromDiscriminatorToDrawables(model.toString()));
        holder.logo.setErrorImageResId(ValueConverters.fromDiscriminatorToDrawables(model.toString()));
        if(model instanceof Brand){

            String imageUrl=   ((Brand) model).getLogoPath();

            holder.logo.setImageUrl(imageUrl, AppController.getInstance().getImageLoader());

        } else {
            holder.logo.setImageUrl(null, AppController.getInstance().getImageLoader());
        }

        holder.title.setText(model.getName());
        holder.title.setTypeface(null, Typeface.BOLD);

    }



    @Override
    public boolean equals(Object o) {

        if(this==o){
            return true;
        }

        if(!(o instanceof ListExpandableHeaderItem)){
            return false;
        }

        ListExpandableHeaderItem other=(ListExpandableHeaderItem)o;

        // Delegates to the model so a rebuilt header for an equal model matches the one already in
        // the adapter.
        return model.equals(other.model);
    }

    @Override
    public int hashCode() {
        return model.hashCode();
    }
    
    public Model getModel(){
        return model;
    }
}
