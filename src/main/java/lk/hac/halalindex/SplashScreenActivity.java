/*
 * Splash screen that fades the logo in over 1.5 seconds, then opens MainActivity if app setup is
 * complete or IntroActivity if not. It finishes itself, so back does not return here.
 */
package lk.hac.halalindex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lk.hac.halalindex.utils.AppPreferences;

public class SplashScreenActivity extends Activity {

    /**
     * In milliseconds, used both as the fade duration and as the delay before moving on.
     */
    private final int SPLASH_TIME_OUT = 1500;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so that its interceptors apply to views inflated in this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(SPLASH_TIME_OUT);

        imageView.startAnimation(animation);

        timer();
    }

    private void timer() {
        // The setup flag is read when the delay ends rather than at creation.
        new Handler().postDelayed(() -> {
            AppPreferences prefsUtil = new AppPreferences(SplashScreenActivity.this);
            Intent intent;
            if (prefsUtil.isAppSetupComplete()) {
                intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            } else {
                intent = new Intent(SplashScreenActivity.this, IntroActivity.class);
            }
            startActivity(intent);
            finish();
        }, SPLASH_TIME_OUT);
    }
}
