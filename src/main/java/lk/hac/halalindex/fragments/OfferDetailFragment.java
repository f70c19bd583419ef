/*
 * Shows one offer's title, image and HTML description, all read from the fragment's arguments
 * under the three keys declared below. The image path is turned into a full URL and fetched
 * through the app-wide Volley image loader; when no path is given, a placeholder is set instead.
 * The host must be MainActivity, which is told to show the up affordance before the view is built.
 */
package lk.hac.halalindex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;
import lk.hac.halalindex.utils.WebServiceURLUtils;

public class OfferDetailFragment extends Fragment {

    /**
     * Argument keys: callers must put the title, image path and HTML description under these
     * names, and getArguments() must be non-null when the view is created.
     */
    public static final String KEY_OFFER_TITLE = "vo_name";
    public static final String KEY_OFFER_IMAGE_URL = "vo_path";
    public static final String KEY_OFFER_DESCRIPTION = "vo_description";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the fragment container that it needs to populate the up affordance
        ((MainActivity) getActivity()).setHasDrillDown(true);
        View view = View.inflate(getActivity(), R.layout.fragment_offerdetail, null);
        WebView largeOfferDescription = view.findViewById(R.id.large_offer_detail);
        NetworkImageView largeImage = view.findViewById(R.id.large_offer_image);
        TextView largeTitle = view.findViewById(R.id.large_offer_title);

        largeTitle.setText(getArguments().getString(KEY_OFFER_TITLE));
        String imageUrl = getArguments().getString(KEY_OFFER_IMAGE_URL);
        // A missing path skips the network request, so only the no_image default is shown.
        if (imageUrl != null) {
            largeImage.setImageUrl(WebServiceURLUtils.constructImageUrl(getActivity(), imageUrl),
                    AppController.getInstance().getImageLoader());
        } else {
            largeImage.setDefaultImageResId(R.drawable.no_image);
        }

        // Hides the WebView's own vertical scroll bar for the description.
        largeOfferDescription.setVerticalScrollBarEnabled(false);
        // The description is HTML markup, loaded as page data that is not URL-decoded, so "%" and
        // "#" stay text.
        largeOfferDescription.loadDataWithBaseURL(null, getArguments().getString(KEY_OFFER_DESCRIPTION), "text/html", "utf-8", null);
        return view;
    }
}
