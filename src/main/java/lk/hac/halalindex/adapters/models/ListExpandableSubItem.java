/*
 * Child row item under an expandable header: it wraps a Model through AbstractSimpleListItem,
 * binds the model's name into a SimpleListViewHolder, and shows or hides the navigation icon by a
 * flag fixed at construction. It also carries the header reference that the FlexibleAdapter reads
 * and sets through ISectionable.
 */
package lk.hac.halalindex.adapters.models;

import android.view.View;
import android.widget.RelativeLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import lk.hac.halalindex.adapters.viewholders.SimpleListViewHolder;
import lk.hac.halalindex.db.entities.Branch;
import lk.hac.halalindex.db.entities.Model;

public class ListExpandableSubItem extends AbstractSimpleListItem<SimpleListViewHolder>
        implements ISectionable<SimpleListViewHolder,IHeader> {

    /**
     * False unless the two-argument constructor sets it, so the one-argument constructor gives
     * rows with no navigation icon.
     */
    private boolean isChildNavigable;
    /**
     * Null until the adapter or a caller sets a header.
     */
    private IHeader header;


    public ListExpandableSubItem(Model model) {
        super(model);

    }

    public ListExpandableSubItem(Model model,boolean isChildNavigable){

        super(model);
        this.isChildNavigable = isChildNavigable;
    }


    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header=header;
    }


    @Override
    public SimpleListViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {

        return new SimpleListViewHolder(view,adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SimpleListViewHolder holder, int position, List payloads) {


        Model model = getModel();
        if(model.getClass()== Branch.class && model.getId()==-1){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,15,0);

        }
        holder.title.setText(model.getName());

        // Shows the navigation icon only when the flag was set at construction, and hides one left
        // from a recycled row.
        if(isChildNavigable){
            holder.childNavigation.setVisibility(View.VISIBLE);
        } else {
            holder.childNavigation.setVisibility(View.GONE);
        }
    }


}
