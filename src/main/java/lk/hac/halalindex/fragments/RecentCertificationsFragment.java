/*
 * Shows the recently certified items in a RecyclerView, and swaps to an empty-state label when
 * there are none. onCreate builds the content source, and onCreateView fetches the current list
 * and binds it once. Between onStart and onStop the fragment listens on the default EventBus, and
 * it refetches and rebinds whenever a status equal to DatabaseSync.SUCCESS is posted. Every bind
 * builds a new FlexibleAdapter around the fetched list instead of updating the old adapter.
 */
package lk.hac.halalindex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.List;

import lk.hac.halalindex.R;
import lk.hac.halalindex.adapters.models.RecentCertificationListItem;
import lk.hac.halalindex.content.RecentCertificationsContent;
import lk.hac.halalindex.db.sync.DatabaseSync;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment which displays a list of businesses which are recently certified.
 */
public class RecentCertificationsFragment extends Fragment {

    /**
     * This is the shared default bus. Registration is tied to onStart and onStop, so sync statuses
     * reach this fragment only while it is started.
     */
    private final EventBus eventBus = EventBus.getDefault();
    /**
     * Created in onCreate, which runs before onCreateView calls fetch() on it, and kept across
     * view recreation.
     */
    private RecentCertificationsContent recentCertificationsContent;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    /**
     * Replaced on every bind, so it always wraps the most recently fetched list.
     */
    private FlexibleAdapter<RecentCertificationListItem> adapter;

    /**
     * Default empty constructor
     */
    public RecentCertificationsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must stay in onCreate, because onCreateView needs it before the first bind.
        this.recentCertificationsContent = new RecentCertificationsContent(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_certifieditems_list, null);
        recyclerView = rootView.findViewById(R.id.my_hac_list);
        emptyTextView = rootView.findViewById(R.id.no_recent_certifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // Populate items here
        bindItemsToAdapter(recentCertificationsContent.fetch().get());
        // Set the adapter
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so each start registers once and a stopped
        // fragment receives no events.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, so no status can trigger a rebind while the fragment
        // is stopping.
        eventBus.unregister(this);
        super.onStop();
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread. The rebind touches
     * views, so the status has to be posted from the main thread.
     */
    @Subscribe
    public void loadItems(Integer syncStatus) {
        // The Integer is unboxed for the comparison, so it matches by value. Any value other than
        // SUCCESS is ignored.
        if (syncStatus == DatabaseSync.SUCCESS) bindItemsToAdapter(recentCertificationsContent.fetch().get());
    }

    /**
     * @param recentCertifications certification details
     */
    private void bindItemsToAdapter(List<RecentCertificationListItem> recentCertifications) {
        // The adapter is attached before the visibility switch, so even an empty list leaves a
        // valid adapter on the RecyclerView.
        initializeAdapter(recentCertifications);
        // Exactly one of the list and the label is shown. For example, 3 items make the list
        // VISIBLE and the label GONE, and 0 items do the reverse.
        if (!recentCertifications.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param recentCertifications {@link List} of {@link RecentCertificationListItem}
     */
    private void initializeAdapter(final List<RecentCertificationListItem> recentCertifications) {
        // Wraps the fetched list. A fresh adapter per fetch drops any order the user made by
        // dragging rows in the previous adapter.
        adapter = new FlexibleAdapter<>(recentCertifications);
        recyclerView.setAdapter(adapter);
        // Lets the user reorder rows by long-press dragging, and displays all headers.
        adapter.setLongPressDragEnabled(true)
                .setUnlinkAllItemsOnRemoveHeaders(true)
                .showAllHeaders();
    }

}
