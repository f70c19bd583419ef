/*
 * Runs the intro slides and then opens MainActivity, recording in app preferences whether the user
 * asked for the tour. The language slide is always shown, while the push and synchronize slides
 * are added only until setup is complete. The last slide's button finishes and starts MainActivity
 * with the tour requested; finishing the slides the normal way goes through onFinish, which marks
 * the tour completed.
 */
package lk.hac.halalindex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import io.github.dreierf.materialintroscreen.MessageButtonBehaviour;

import lk.hac.halalindex.fragments.slides.AbstractMaterialIntroI18SupportActivity;
import lk.hac.halalindex.fragments.slides.PickLanguageSliderFragment;
import lk.hac.halalindex.fragments.slides.RegisterForPushSliderFragment;
import lk.hac.halalindex.fragments.slides.SlideWithTextStyleFragmentBuilder;
import lk.hac.halalindex.fragments.slides.SynchronizeSliderFragment;
import lk.hac.halalindex.utils.AppPreferences;

public class IntroActivity extends AbstractMaterialIntroI18SupportActivity {
    private AppPreferences appPreferences;

    public IntroActivity() {
        // Preferences come from the application singleton in the constructor, before onCreate, so
        // AppController must already hold its instance.
        appPreferences = AppController.getInstance().getAppPreferences();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        enableLastSlideAlphaExitTransition(true);

        // Each enter-translation value is passed to setAlpha on the back button, so the button
        // fades rather than moves.
        getBackButtonTranslationWrapper()
                .setEnterTranslation(View::setAlpha);

        // select language slide
        addSlide(new PickLanguageSliderFragment());

        // Slides show in the order added, so on first setup the order is language, push,
        // synchronize, tour.
        if (!appPreferences.isAppSetupComplete()) {
            // register for push notification
            addSlide(new RegisterForPushSliderFragment());

            // synchronize the data
            addSlide(new SynchronizeSliderFragment());
        }

        // A customized SlideFragment to show case the standard way of displaying a slide
        addSlide(new SlideWithTextStyleFragmentBuilder()
                        .titleStyle(R.style.SliderTextTitleStyle)
                        .descriptionStyle(R.style.SliderTextRegularStyle)
                        .backgroundColor(R.color.primary_light)
                        .buttonsColor(R.color.colorPrimaryDark)
                        .image(R.drawable.slide_gfx_tour)
                        .title(getString(R.string.slide_want_a_tour_title))
                        .description(getString(R.string.slide_tour_description))
                        .build(),
                new MessageButtonBehaviour(v -> {
                    // The intro closes first, then startMainActivity(true) calls
                    // unregisterTourCompleted before MainActivity starts.
                    finish();
                    startMainActivity(true);
                },
                        getString(R.string.button_action_start_tour)));
    }

    @Override
    public void onFinish() {
        super.onFinish();
        startMainActivity(false);
    }

    /**
     * true calls unregisterTourCompleted and false calls registerTourCompleted; either way
     * MainActivity is started next.
     */
    private void startMainActivity(boolean startTour) {
        if (startTour) {
            appPreferences.unregisterTourCompleted();
        } else {
            appPreferences.registerTourCompleted();
        }

        startActivity(new Intent(IntroActivity.this, MainActivity.class));
    }
}
