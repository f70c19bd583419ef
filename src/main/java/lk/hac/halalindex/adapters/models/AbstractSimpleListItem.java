package lk.hac.halalindex.adapters.models;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import lk.hac.halalindex.R;
import lk.hac.halalindex.db.entities.Model;

/**
 * List row that wraps a Model, shown with row_simplelist unless a subclass picks another layout.
 * equals and hashCode follow the model, as in ListExpandableHeaderItem.
 */
public abstract class AbstractSimpleListItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {

    private Model model;

    public AbstractSimpleListItem(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_simplelist;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbstractSimpleListItem)) {
            return false;
        }
        return model.equals(((AbstractSimpleListItem<?>) o).model);
    }

    @Override
    public int hashCode() {
        return model.hashCode();
    }
}
