/*
 * Intro slide that reuses the library slide layout and applies optional text appearances to its
 * title and description. createInstance copies the base slide's argument bundle and adds two style
 * resource ids. The fragment reads those ids back when its view is created.
 */
package lk.hac.halalindex.fragments.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import io.github.dreierf.materialintroscreen.SlideFragment;

import lk.hac.halalindex.R;

public class SlideWithTextStyleFragment extends SlideFragment {

    private static final String TITLE_STYLE = "title_style";
    private static final String DESCRIPTION_STYLE = "description_style";

    private TextView titleTextView;

    private TextView descriptionTextView;


    private int titleStyle;
    private int descriptionStyle;

    public static SlideWithTextStyleFragment createInstance(SlideWithTextStyleFragmentBuilder builder) {
        // The base fragment built here serves only to produce the arguments bundle. The bundle is
        // then attached to a new instance of this subclass.
        Bundle bundle = SlideFragment.createInstance(builder).getArguments();
        bundle.putInt(TITLE_STYLE, builder.titleStyle);
        bundle.putInt(DESCRIPTION_STYLE, builder.descriptionStyle);
        SlideWithTextStyleFragment slide = new SlideWithTextStyleFragment();
        slide.setArguments(bundle);
        return slide;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View layout = super.onCreateView(inflater, container, savedInstanceState);

        titleTextView = (TextView) layout.findViewById(R.id.txt_title_slide);
        descriptionTextView = (TextView) layout.findViewById(R.id.txt_description_slide);

        initializeChildView();
        return layout;
    }

    /**
     * Needs the text views found in onCreateView, so it has to run after them. A style id of 0,
     * which is also the default when an argument is missing, leaves that view's appearance
     * unchanged.
     */
    public void initializeChildView() {
        Bundle arguments = getArguments();
        titleStyle = arguments.getInt(TITLE_STYLE, 0);
        descriptionStyle = arguments.getInt(DESCRIPTION_STYLE, 0);
        applyTextStyles();
    }

    private void applyTextStyles() {
        if (titleStyle != 0) {
            TextViewCompat.setTextAppearance(titleTextView, titleStyle);
        }
        if (descriptionStyle != 0) {
            TextViewCompat.setTextAppearance(descriptionTextView, descriptionStyle);
        }
    }
}
