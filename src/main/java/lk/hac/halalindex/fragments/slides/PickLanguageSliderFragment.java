/*
 * Intro slide that asks the user to choose English or Tamil and blocks progress until a choice is
 * stored. onCreate derives the label to show from the stored preference. onCreateView wires both
 * buttons to onClick and shows that label in a fading TextSwitcher. onClick stores the code "ta"
 * or "en", applies it app-wide and passes it to the hosting IntroActivity, while canMoveFurther
 * checks only the stored preference.
 */
package lk.hac.halalindex.fragments.slides;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import io.github.dreierf.materialintroscreen.SlideFragment;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.IntroActivity;
import lk.hac.halalindex.R;
import lk.hac.halalindex.utils.AppPreferences;
import static lk.hac.halalindex.utils.StringUtils.isNotNullOrEmpty;

public class PickLanguageSliderFragment extends SlideFragment implements View.OnClickListener {

    private final AppPreferences appPreferences = AppController.getInstance().getAppPreferences();
    private String pickedLanguageString;

    private TextSwitcher pickedLanguageTextSwitcher;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a stored "ta" selects the Tamil label. Null, empty or any other code falls back to
        // English, so the label reads English even before the user has picked anything.
        String storedLanguage = appPreferences.getPreferredLanguage(null);
        String tamilLanguage = getString(R.string.tamil_language);
        String englishLanguage = getString(R.string.english_language);
        pickedLanguageString = isNotNullOrEmpty(storedLanguage) && storedLanguage.equals("ta") ? tamilLanguage
                : englishLanguage;
    }

    @Override public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View slideLayout = inflater.inflate(R.layout.fragment_pick_langauge_slide, container, false);

        Button buttonEng = (Button) slideLayout.findViewById(R.id.langEnglish);
        Button buttonTam = (Button) slideLayout.findViewById(R.id.langTamil);
        pickedLanguageTextSwitcher = (TextSwitcher) slideLayout.findViewById(R.id.pickedLanguage);
        // The factory must be set before any setText call, because the switcher builds its text
        // views from it.
        pickedLanguageTextSwitcher.setFactory(mFactory);

        buttonEng.setOnClickListener(this);
        buttonTam.setOnClickListener(this);

        Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        pickedLanguageTextSwitcher.setInAnimation(in);
        pickedLanguageTextSwitcher.setOutAnimation(out);

        if (!TextUtils.isEmpty(pickedLanguageString)) {
            showPickedLanguage(pickedLanguageString);
        }

        return slideLayout;
    }

    /**
     * Reads the stored preference rather than pickedLanguageString, so the English label shown by
     * default does not count as a choice.
     */
    @Override public boolean canMoveFurther() {
        return isNotNullOrEmpty(appPreferences.getPreferredLanguage(null));
    }

    @Override public String cantMoveFurtherErrorMessage() {
        return getString(R.string.slide_pick_language_to_proceed_title);
    }

    @Override public int backgroundColor() {
        return R.color.primary_light;
    }

    @Override public int buttonsColor() {
        return R.color.colorPrimaryDark;
    }

    /**
     * Field initializers run at construction, so this factory exists before onCreateView uses it.
     * Each view it makes is styled as a slide title and centred horizontally.
     */
    private ViewSwitcher.ViewFactory mFactory = () -> {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextAppearance(getContext(), R.style.SliderTextTitleStyle);
        return t;
    };

    private void showPickedLanguage(String language) {
        pickedLanguageTextSwitcher.setText(language);
    }

    @Override public void onClick(View v) {
        // Any button other than langTamil, which here can only be langEnglish, maps to "en".
        String language = v.getId() == R.id.langTamil ? "ta" : "en";
        appPreferences.storePreferredLanguage(language);
        AppController.getInstance().setAppLocale(language);

        // The tapped button's own text becomes the remembered label, so it matches the name shown
        // on that button.
        pickedLanguageString = ((Button)v).getText().toString();

        ((IntroActivity) getActivity()).setLanguage(language);
    }
}
