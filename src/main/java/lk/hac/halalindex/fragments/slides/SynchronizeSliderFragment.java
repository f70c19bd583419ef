/*
 * Intro slide that runs the first data synchronization and blocks progress until app setup is
 * marked complete. The sync button sets a spinning sync icon, checks connectivity and starts
 * SynchronizationIntentService. The result comes back as a local broadcast, received only between
 * onResume and onPause, carrying a status and two update flags. When updates are flagged, a
 * DatabaseSync runs and its listener reports the final outcome. Each outcome the receiver handles
 * ends in completeSetupLocalActivity, which either shows a done icon and records the first sync or
 * restores the static artwork so the user can try again.
 */
package lk.hac.halalindex.fragments.slides;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.github.dreierf.materialintroscreen.SlideFragment;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.sync.DatabaseSync;
import lk.hac.halalindex.db.sync.DatabaseSyncStatusListener;
import lk.hac.halalindex.google.fcm.SynchronizationIntentService;
import lk.hac.halalindex.utils.AppPreferences;
import lk.hac.halalindex.utils.DialogUtils;
import lk.hac.halalindex.utils.KeyboardUtils;
import lk.hac.halalindex.utils.NetworkUtil;

public class SynchronizeSliderFragment extends SlideFragment {

    /**
     * Action and extra keys of the local broadcast this slide listens for. The receiver reads the
     * status as a string and the two update keys as booleans.
     */
    public static final String LOCAL_SYNCHRONIZATION_BROADCAST_INTENT = "synchronization_broadcast";
    public static final String KEY_SERVER_REGISTRATION_STATUS = "registration_status";
    public static final String KEY_UPDATES_AVAILABLE_ALL_DATA = "UPDATES_AVAILABLE_ALL_DATA";
    public static final String KEY_UPDATES_AVAILABLE_CAT_DATA = "UPDATES_AVAILABLE_CAT_DATA";

    private AppPreferences appPreferences = AppController.getInstance().getAppPreferences();
    private ImageView syncHeroImage;
    private SynchronizationBroadcastReceiver mSynchronizationBroadcastReceiver;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocalBroadCastReceiver();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View slideLayout = inflater.inflate(R.layout.fragment_syncrhonize_slide, container, false);
        Button syncButton = (Button) slideLayout.findViewById(R.id.synchronize);
        syncHeroImage = (ImageView) slideLayout.findViewById(R.id.syncHeroImage);

        syncButton.setOnClickListener(v -> {
            // The icon is set before the rotation starts, so the spinner shows the sync artwork
            // rather than whatever was displayed before.
            setImageToImageView(R.drawable.ic_sync_192p);
            animateImageViewToShowProgress();
            executePreliminaryChecks();
        });

        return slideLayout;
    }

    private void initLocalBroadCastReceiver() {
        mSynchronizationBroadcastReceiver = new SynchronizationBroadcastReceiver();
    }

    /**
     * Registered before super.onResume and removed in onPause, so a result broadcast sent while
     * the slide is paused is not received.
     */
    @Override public void onResume() {
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mSynchronizationBroadcastReceiver,
                        new IntentFilter(LOCAL_SYNCHRONIZATION_BROADCAST_INTENT));
        super.onResume();
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        KeyboardUtils.panContentFromKeyBoard(getActivity());
    }

    @Override public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSynchronizationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Only the stored setup flag decides whether the user can move on.
     */
    @Override public boolean canMoveFurther() {
        return appPreferences.isAppSetupComplete();
    }

    @Override public String cantMoveFurtherErrorMessage() {
        return getString(R.string.error_slide_onboarding_required_synchronizing);
    }

    @Override public int backgroundColor() {
        return R.color.primary_light;
    }

    @Override public int buttonsColor() {
        return R.color.colorPrimaryDark;
    }

    private void animateImageViewToShowProgress() {
        // Makes one full turn about the image centre (0.5 of its own width and height) every 700
        // ms, at a linear rate. It repeats without end until stopProgressOnImageView clears it.
        RotateAnimation anim =
                new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        syncHeroImage.startAnimation(anim);
    }

    private void stopProgressOnImageView() {
        syncHeroImage.setAnimation(null);
    }

    private void setImageToImageView(int drawable) {
        syncHeroImage.setImageDrawable(getResources().getDrawable(drawable));
    }

    private void animateSetImageToImageView(int drawable) {
        // Fades out over one second, then swaps in the new drawable and fades back in.
        syncHeroImage.animate()
                .setInterpolator(new AnticipateOvershootInterpolator())
                .alpha(0f)
                .setDuration(1000)
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {
                    }

                    @Override public void onAnimationEnd(Animator animation) {
                        // The ViewPropertyAnimator keeps this listener, so the fade-in started
                        // below also ends here, at alpha 1. This check keeps that second call from
                        // swapping and fading again.
                        boolean hasCompleted = syncHeroImage.getAlpha() == 1;
                        // Skips the swap once the fragment is no longer added (the screen was
                        // left), since getResources() needs an attached fragment.
                        if (isAdded() && !hasCompleted) {
                            syncHeroImage.setImageDrawable(getResources().getDrawable(drawable));
                            syncHeroImage.animate().setInterpolator(new DecelerateInterpolator()).alpha(1f);
                        }
                    }

                    @Override public void onAnimationCancel(Animator animation) {
                    }

                    @Override public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Without connectivity it shows an error and resets the icon and spinner itself, since no
     * broadcast will follow.
     */
    private void executePreliminaryChecks() {
        if (!NetworkUtil.hasUsableInternetConnectivity(getContext())) {
            DialogUtils.showGenericErrorDialog(getContext(),
                    getString(R.string.dialog_caption_no_internet_connectivity_message));
            setImageToImageView(R.drawable.slide_gfx_sync);
            stopProgressOnImageView();
            return;
        }
        Intent intent = new Intent(getContext(), SynchronizationIntentService.class);
        // Completion is reported only through the broadcast receiver.
        getActivity().startService(intent);
    }

    class SynchronizationBroadcastReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A missing status defaults to "fail" and missing flags default to false, so only an
            // explicit "success" counts.
            String registrationStatus = bundle.getString(KEY_SERVER_REGISTRATION_STATUS, "fail");
            boolean hasUpdatesAllData = bundle.getBoolean(KEY_UPDATES_AVAILABLE_ALL_DATA, false);
            boolean hasUpdatesCatData = bundle.getBoolean(KEY_UPDATES_AVAILABLE_CAT_DATA, false);

            if("success".equals(registrationStatus)) {
                // With either update flag set, the outcome waits for DatabaseSync's listener. With
                // neither set, setup completes at once.
                if (hasUpdatesAllData || hasUpdatesCatData) {
                    DatabaseSync dbSync = new DatabaseSync(getActivity());
                    dbSync.sync();
                    dbSync.addStatusListener(getDatabaseSyncStatusListener());
                } else {
                    completeSetupLocalActivity(true);
                }
            } else {
                // Any status other than "success" shows the error dialog and resets the slide.
                DialogUtils.showGenericErrorDialog(getContext(),
                        getString(R.string.toast_something_went_wrong_during_sync));
                completeSetupLocalActivity(false);
            }
        }

        /**
         * Builds the listener that turns DatabaseSync's reported status into the end of setup.
         */
        private DatabaseSyncStatusListener getDatabaseSyncStatusListener() {
            return (status, dialog) -> {
                // Only SUCCESS closes the dialog and finishes setup. Other statuses leave the
                // dialog, which DatabaseSync fills, open and stop the spinner.
                if (status == DatabaseSync.SUCCESS) {
                    dialog.dismiss();
                    completeSetupLocalActivity(true);
                } else {
                    completeSetupLocalActivity(false);
                }
            };
        }
    }

    private void completeSetupLocalActivity(boolean hasCompleted) {
        // false brings back the static artwork and stops the spinner, so the user can tap sync
        // again. The first sync stays unrecorded.
        if (hasCompleted) {
            // The spinner stops before the done icon fades in, and the first sync is then recorded
            // in preferences.
            stopProgressOnImageView();
            animateSetImageToImageView(R.drawable.ic_cloud_done);
            appPreferences.registerFirstSynchronizationComplete();
        } else {
            setImageToImageView(R.drawable.slide_gfx_sync);
            stopProgressOnImageView();
        }
    }

}
