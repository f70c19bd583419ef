/* Stand-in for the material-intro-screen library (not served here): only the members this app calls. */
package io.github.dreierf.materialintroscreen;

import android.animation.ArgbEvaluator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the added slides with Back and Next (Finish on the last slide). Next, or a swipe
 * forward, is refused with the slide's error message while the slide cannot move further. Each
 * slide's background and buttons colours are painted behind and on the page. Pages change without
 * a smooth scroll, which only advances as frames are drawn and so never lands under Robolectric.
 */
public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private final List<MessageButtonBehaviour> messageButtonBehaviours = new ArrayList<>();
    private final ViewTranslationWrapper backButtonTranslationWrapper = new ViewTranslationWrapper();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private View frame;
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    private Button backButton;
    private Button nextButton;
    private Button messageButton;
    private boolean lastSlideAlphaExitTransition;
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_intro);
        frame = findViewById(R.id.mis_frame);
        viewPager = findViewById(R.id.mis_pager);
        backButton = findViewById(R.id.mis_back);
        nextButton = findViewById(R.id.mis_next);
        messageButton = findViewById(R.id.mis_message_button);

        adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the pager shows the restored slide, so that one is asked.
                SlideFragment shown = (SlideFragment) super.instantiateItem(container, position);
                slides.set(position, shown);
                return shown;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                paintColors(position, positionOffset);
                backButton.setVisibility(position == 0 && positionOffset == 0 ? View.INVISIBLE : View.VISIBLE);
                backButtonTranslationWrapper.enterTranslate(backButton, position == 0 ? positionOffset : 1f);
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = currentPosition; i < position; i++) {
                    if (!slides.get(i).canMoveFurther()) {
                        showCantMoveFurtherError(slides.get(i));
                        viewPager.setCurrentItem(i, false);
                        return;
                    }
                }
                currentPosition = position;
                updateButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        backButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false));
        nextButton.setOnClickListener(v -> moveFurther());
        messageButton.setOnClickListener(v ->
                messageButtonBehaviours.get(viewPager.getCurrentItem()).clickListener.onClick(v));
    }

    public void addSlide(SlideFragment slideFragment) {
        addSlide(slideFragment, null);
    }

    public void addSlide(SlideFragment slideFragment, MessageButtonBehaviour messageButtonBehaviour) {
        slides.add(slideFragment);
        messageButtonBehaviours.add(messageButtonBehaviour);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    /**
     * When enabled, the intro fades out as it finishes after the last slide.
     */
    public void enableLastSlideAlphaExitTransition(boolean enableAlphaExitTransition) {
        lastSlideAlphaExitTransition = enableAlphaExitTransition;
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /**
     * Called when Finish is pressed on the last slide and that slide can move further.
     */
    public void onFinish() {
        finish();
        if (lastSlideAlphaExitTransition) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    private void moveFurther() {
        int position = viewPager.getCurrentItem();
        SlideFragment slide = slides.get(position);
        if (!slide.canMoveFurther()) {
            showCantMoveFurtherError(slide);
        } else if (position == slides.size() - 1) {
            onFinish();
        } else {
            viewPager.setCurrentItem(position + 1, false);
        }
    }

    private void showCantMoveFurtherError(SlideFragment slide) {
        Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    private void updateButtons() {
        int position = currentPosition;
        backButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setText(position == slides.size() - 1 ? R.string.mis_finish : R.string.mis_next);
        MessageButtonBehaviour behaviour = messageButtonBehaviours.get(position);
        if (behaviour != null) {
            messageButton.setText(behaviour.messageButtonText);
            messageButton.setVisibility(View.VISIBLE);
        } else {
            messageButton.setVisibility(View.GONE);
        }
        paintColors(position, 0);
    }

    /**
     * Blends the colours of the slide at position and the next one by offset.
     */
    private void paintColors(int position, float offset) {
        int background = ContextCompat.getColor(this, slides.get(position).backgroundColor());
        int buttons = ContextCompat.getColor(this, slides.get(position).buttonsColor());
        if (offset > 0 && position + 1 < slides.size()) {
            background = (Integer) argbEvaluator.evaluate(offset, background,
                    ContextCompat.getColor(this, slides.get(position + 1).backgroundColor()));
            buttons = (Integer) argbEvaluator.evaluate(offset, buttons,
                    ContextCompat.getColor(this, slides.get(position + 1).buttonsColor()));
        }
        frame.setBackgroundColor(background);
        ColorStateList buttonsTint = ColorStateList.valueOf(buttons);
        ViewCompat.setBackgroundTintList(backButton, buttonsTint);
        ViewCompat.setBackgroundTintList(nextButton, buttonsTint);
        ViewCompat.setBackgroundTintList(messageButton, buttonsTint);
    }
}
