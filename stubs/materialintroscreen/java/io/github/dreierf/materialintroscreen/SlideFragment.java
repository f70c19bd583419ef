/* Stand-in for the material-intro-screen library (not served here): only the members this app calls. */
package io.github.dreierf.materialintroscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One intro slide. The plain slide shows the image, title and description kept in its arguments;
 * subclasses show their own views and say whether the user may move on.
 */
public class SlideFragment extends Fragment {
    private static final String BACKGROUND_COLOR = "background_color";
    private static final String BUTTONS_COLOR = "buttons_color";
    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";

    public static SlideFragment createInstance(SlideFragmentBuilder builder) {
        Bundle bundle = new Bundle();
        bundle.putInt(BACKGROUND_COLOR, builder.backgroundColor);
        bundle.putInt(BUTTONS_COLOR, builder.buttonsColor);
        bundle.putInt(IMAGE, builder.image);
        bundle.putString(TITLE, builder.title);
        bundle.putString(DESCRIPTION, builder.description);
        SlideFragment slide = new SlideFragment();
        slide.setArguments(bundle);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mis_fragment_slide, container, false);
        Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.txt_title_slide)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.txt_description_slide)).setText(arguments.getString(DESCRIPTION));
        ImageView image = view.findViewById(R.id.image_slide);
        if (arguments.getInt(IMAGE) != 0) {
            image.setImageResource(arguments.getInt(IMAGE));
        } else {
            image.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * @return a colour resource id
     */
    public int backgroundColor() {
        return getArguments().getInt(BACKGROUND_COLOR);
    }

    /**
     * @return a colour resource id
     */
    public int buttonsColor() {
        return getArguments().getInt(BUTTONS_COLOR);
    }

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return getString(R.string.mis_impassable_slide);
    }
}
