/*
 * Runs a guided tour over MainActivity with a ShowcaseView: an introduction screen, one
 * highlighted target per click, then a dialog that restarts or ends the tour. The counter field is
 * the tour step. Each onClick reads the title and text at that index from two string arrays,
 * points the showcase at the matching entry of targetObjectIdsArray, and advances. At step four
 * the counter resets and the end dialog appears. Ending records completion in AppPreferences and
 * rebuilds the options menu; restarting builds a fresh ShowcaseView. MaterialShowcaseDrawer draws
 * the highlight as a transparent circle cut into a coloured overlay.
 */
package lk.hac.halalindex.utils;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.MainActivity;
import lk.hac.halalindex.R;

public class MainShowCaseViewManager implements View.OnClickListener {

    private MainActivity activity;
    /**
     * Index of the next step; it runs from 0 to 4 and returns to 0 when the end dialog opens.
     */
    private int counter = 0;
    private ShowcaseView showcaseView;
    /**
     * Each position matches a counter value: 0 is the sync action and 3 is the navigation grid.
     */
    private Integer[] targetObjectIdsArray = {
            R.id.action_sync, R.id.action_settings, R.id.action_search, R.id.navigation_grid
    };
    private AppPreferences appPreferences;
    /**
     * Both arrays are read by the counter index for steps 0 to 4, so each needs at least five
     * entries.
     */
    private String[] contentTitles;
    private String[] contentTexts;

    public MainShowCaseViewManager(MainActivity activity) {
        this.activity = activity;
        appPreferences = AppController.getInstance().getAppPreferences();
        initShowCaseView();
    }

    private void initShowCaseView() {
        contentTitles = activity.getResources().getStringArray(R.array.home_showcase_content_title);
        contentTexts = activity.getResources().getStringArray(R.array.home_showcase_content_text);
        // Registers this object as the click listener, so every press of the showcase button lands
        // in onClick.
        showcaseView = new ShowcaseView.Builder(activity)
                .setShowcaseDrawer(new MaterialShowcaseDrawer(activity.getResources()))
                .setOnClickListener(this)
                .setContentText(activity.getString(R.string.showcaseview_content_tour_introduction))
                .setContentTitle(activity.getString(R.string.showcaseview_title_tour_introduction))
                .build();
        showcaseView.setButtonText(activity.getString(R.string.button_action_start));
    }

    @Override
    public void onClick(View v) {

        String title = null, message = null;

        // At step 4 the title and text are read but not used, since that branch returns before
        // setting them.
        if (this.counter != 5) {
            title = contentTitles[this.counter];
            message = contentTexts[this.counter];
        }

        String nextButtonText = activity.getString(R.string.button_action_next);

        switch (this.counter) {
            // Steps 1 to 3 fall through to one branch that targets a view found by id in the
            // activity.
            case 1:

            case 2:

            case 3:
                showcaseView.setShowcase(new ViewTarget(targetObjectIdsArray[this.counter], activity), true);
                showcaseView.setButtonText(nextButtonText);
                break;

            case 4:
                // The counter is reset before the dialog so that a restart begins again at the
                // toolbar step.
                this.counter = 0;
                if (LocaleHelper.isEnglish())
                    showEnglishEndTourConfirmationDialog();
                else showTamilEndTourConfirmationDialog();
                return;

            // Step 0 wraps the sync id in ToolbarActionItemTarget with the activity's toolbar
            // rather than using a ViewTarget.
            default:
                showcaseView.setShowcase(new ToolbarActionItemTarget(activity.getToolbar(),
                        targetObjectIdsArray[this.counter]), true);
                showcaseView.setButtonText(nextButtonText);
        }

        showcaseView.setContentText(message);
        showcaseView.setContentTitle(title);
        // Incremented after the content is set, so the next click shows the following step.
        this.counter++;
    }

    /**
     * Used for the English locale; the Tamil path shows the same strings and actions in a platform
     * AlertDialog.
     */
    private void showEnglishEndTourConfirmationDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(activity.getString(R.string.dialog_title_tour_action));
        dialog.setContentText(activity.getString(R.string.dialog_caption_tour_action));
        dialog.setConfirmText(activity.getString(R.string.button_action_restart));
        dialog.setCancelText(activity.getString(R.string.button_action_end));

        dialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            showcaseView.hide();
            // Builds a new showcase with the introduction; the counter is already 0 from step 4.
            initShowCaseView();
        });

        dialog.setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            // Completion is saved before hiding, and the menu is invalidated so the activity
            // recreates its options menu.
            appPreferences.registerTourCompleted();
            showcaseView.hide();
            activity.invalidateOptionsMenu();
        });

        dialog.show();
    }

    private void showTamilEndTourConfirmationDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_tour_action)
                .setMessage(R.string.dialog_caption_tour_action)
                .setPositiveButton(R.string.button_action_restart, (dialog, which) -> {
                    dialog.dismiss();
                    showcaseView.hide();
                    initShowCaseView();
                })
                .setNegativeButton(R.string.button_action_end, (dialog, which) -> {
                    dialog.dismiss();
                    appPreferences.registerTourCompleted();
                    showcaseView.hide();
                    activity.invalidateOptionsMenu();
                })
                .create().show();
    }


    private class MaterialShowcaseDrawer implements ShowcaseDrawer {

        private final float radius;
        private final Paint eraserPaint; // The eraser which rubs out the solid colour to reveal the background
        private final int eraseColour;
        private final Paint basicPaint;
        private int backgroundColor;

        MaterialShowcaseDrawer(Resources resources) {
            radius = resources.getDimension(R.dimen.showcase_radius_material);

            eraserPaint = new Paint();
            // 0xFFFFFF has no alpha byte and setAlpha(0) keeps alpha at zero, so under MULTIPLY
            // the drawn circle leaves its pixels transparent.
            eraserPaint.setColor(0xFFFFFF);
            eraserPaint.setAlpha(0);
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            eraserPaint.setAntiAlias(true);

            // Colour that erase fills the whole buffer with before a circle is drawn.
            eraseColour = resources.getColor(R.color.custom_showcase_bg);

            basicPaint = new Paint();
        }

        /**
         * The colour passed in is ignored; the circle is always drawn with eraserPaint.
         */
        @Override
        public void setShowcaseColour(int color) {

        }

        @Override
        public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
            final Canvas bufferCanvas = new Canvas(buffer);
            bufferCanvas.drawCircle(x, y, radius, eraserPaint);
        }

        @Override
        public int getShowcaseWidth() {
            // The circle diameter is cut to whole pixels: a radius of 94.5 gives 189.
            return (int) (radius * 2);
        }

        @Override
        public int getShowcaseHeight() {
            return (int) (radius * 2);
        }

        @Override
        public float getBlockedRadius() {
            return radius;
        }

        @Override
        public void setBackgroundColour(int backgroundColor) {
            // Kept only for getBackgroundColor; erase fills with eraseColour, not this value.
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void erase(Bitmap bitmapBuffer) {
            bitmapBuffer.eraseColor(eraseColour);
        }

        @Override
        public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
            // Copies the prepared buffer onto the screen canvas at the origin with a default
            // Paint.
            canvas.drawBitmap(bitmapBuffer, 0, 0, basicPaint);
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
