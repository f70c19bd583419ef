/*
 * Shows a two-level expandable list: one header row for every parent record, with child rows that
 * subclasses fetch only when a header is first tapped. onCreateView reads all parents through a
 * short-lived parent data source, builds the FlexibleAdapter and routes taps. Header taps go to
 * lazyLoadChildren. Child taps record their header and go to onChildItemSelected, which posts the
 * sub-item on the default EventBus. The child data source is set up by initDataSource in
 * onActivityCreated and closed in onDestroy.
 */
package lk.hac.halalindex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.R;
import lk.hac.halalindex.adapters.models.ListExpandableHeaderItem;
import lk.hac.halalindex.adapters.models.ListExpandableSubItem;
import lk.hac.halalindex.db.datasource.DataSource;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Parent is the record type shown as headers; Child is the type listed under each header.
 */
public abstract class AbstractExpandableListFragment<Parent extends Model, Child extends Model> extends Fragment {

    private FlexibleAdapter mAdapter;
    private DataSource<Child> childDataSource;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Header that owned the last tapped child; it outlives the view, so a rebuilt view can reopen
     * and scroll to that group.
     */
    private ListExpandableHeaderItem lastExpandedHeaderItem;

    public AbstractExpandableListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        // Runs after onCreateView; subclasses create or reopen the child data source here.
        initDataSource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, @SuppressWarnings("unused") Bundle savedInstanceState) {
        List<ListExpandableHeaderItem> headerItems = loadParentItems();

        // Inflated with a null parent, so this call applies no parent layout params to the root.
        View view = inflater.inflate(R.layout.fragment_expandablerecycleview, null);

        //Call backs are received here!
        mAdapter = new FlexibleAdapter<>(headerItems, (FlexibleAdapter.OnItemClickListener) (view1, position) -> {
            IFlexible item = mAdapter.getItem(position);

            // The row layout tells headers (row_listgroup) from children (row_simplelist); any
            // other layout throws IllegalStateException.
            switch (item.getLayoutRes()) {

                case R.layout.row_listgroup:
                    lazyLoadChildren(position);
                    break;

                case R.layout.row_simplelist:
                    ListExpandableSubItem subItem = (ListExpandableSubItem) item;

                    lastExpandedHeaderItem = (ListExpandableHeaderItem) getAdapter().getExpandableOf(subItem);
                    onChildItemSelected(subItem);
                    break;
                default:
                    throw new IllegalStateException("Wrong layout resource id passed : " + item.getLayoutRes());
            }

            // Returning false tells FlexibleAdapter not to activate the clicked row.
            return false;
        });


        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Auto-collapse is off, so several groups may stay open at once.
        mAdapter.expandItemsAtStartUp()
                .setAutoCollapseOnExpand(false)
                .setAutoScrollOnExpand(true)
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true);

        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));

        // Set only after a child was tapped in this fragment instance; its group is reloaded,
        // expanded and scrolled into view.
        if (lastExpandedHeaderItem != null) {
            int cardinalPositionOf = getAdapter().getCardinalPositionOf(lastExpandedHeaderItem);
            lazyLoadChildren(cardinalPositionOf);
            recyclerView.scrollToPosition(cardinalPositionOf);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (childDataSource != null) {
            childDataSource.close();
        }

        if (childDataSource != null) {
            childDataSource.close();
        }
    }

    protected DataSource<Child> getChildDataSource() {
        return childDataSource;
    }

    protected void setChildDataSource(DataSource<Child> childListDataSource) {
        this.childDataSource = childListDataSource;
    }

    /**
     * Each record becomes a selectable sub-item (second argument true) linked back to its header,
     * and the whole batch is added in one call.
     */
    protected void loadChildren(ListExpandableHeaderItem header, List<Model> children) {
        List<ListExpandableSubItem> subItems = new ArrayList<>();
        ListExpandableSubItem subItem;
        for (Model model : children) {
            subItem = new ListExpandableSubItem(model, true);
            subItem.setHeader(header);
            subItems.add(subItem);
        }
        header.addSubItems(subItems);
    }

    /**
     * A fresh parent source is read with fetchAll(true) and closed at once; each parent becomes
     * one header, in the order returned.
     */
    protected List<ListExpandableHeaderItem> loadParentItems() {
        DataSource<Parent> parentDataSource = getParentDataSource();
        List<Parent> allParents = parentDataSource.fetchAll(true);
        parentDataSource.close();

        List<ListExpandableHeaderItem> headerItems = new ArrayList<>();
        for (Parent parent : allParents) {
            headerItems.add(new ListExpandableHeaderItem(parent));
        }
        return headerItems;
    }

    public FlexibleAdapter getAdapter() {
        return mAdapter;
    }


    /**
     * Default posts the chosen sub-item on the EventBus; subclasses may filter before calling
     * super.
     */
    protected void onChildItemSelected(ListExpandableSubItem listExpandableSubItem) {
        eventBus.post(listExpandableSubItem);
    }

    protected EventBus getEventBus() {
        return eventBus;
    }

    /**
     * The cast throws ClassCastException if the position holds a child row, so callers must pass
     * header positions.
     */
    protected ListExpandableHeaderItem getHeaderItem(int position) {
        return (ListExpandableHeaderItem) getAdapter().getItem(position);
    }

    protected abstract DataSource<Parent> getParentDataSource();

    protected abstract void initDataSource();

    /**
     * Receives a header's adapter position, both on header taps and when the view is rebuilt.
     */
    protected abstract void lazyLoadChildren(int position);

}
