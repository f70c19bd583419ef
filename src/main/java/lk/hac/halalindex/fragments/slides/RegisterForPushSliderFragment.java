/*
 * Intro slide that collects a phone number, starts push registration and reports the outcome in a
 * dialog. Pressing register checks the number, stores it as "+<country code> <number>", checks
 * connectivity, opens a progress dialog and starts GcmRegistrationIntentService. The service's
 * result arrives as a local broadcast, and the inner receiver, registered only between onResume
 * and onPause, turns it into a success or error state on the shared progressDialog. Confirming a
 * success marks the register button as done. Moving past the slide needs only a stored phone
 * number, which is saved before registration begins.
 */
package lk.hac.halalindex.fragments.slides;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hbb20.CountryCodePicker;

import io.github.dreierf.materialintroscreen.SlideFragment;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.google.fcm.GcmRegistrationIntentService;
import lk.hac.halalindex.utils.AppPreferences;
import lk.hac.halalindex.utils.DialogUtils;
import lk.hac.halalindex.utils.KeyboardUtils;
import lk.hac.halalindex.utils.NetworkUtil;
import static lk.hac.halalindex.utils.StringUtils.isNotNullOrEmpty;

public class RegisterForPushSliderFragment extends SlideFragment {

    /**
     * Action and extra key of the local broadcast that carries the registration token back to this
     * slide.
     */
    public static final String LOCAL_GCM_REGISTRATION_BROADCAST_INTENT = "gcm_broadcast";
    public static final String KEY_GCM_REGISTRATION_TOKEN = "registration_token";

    private AppPreferences appPreferences = AppController.getInstance().getAppPreferences();
    private SweetAlertDialog progressDialog;
    private Button registerButton;
    private BroadcastReceiver mPushRegistrationBroadcastReceiver;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocalBroadCastReceiver();
    }

    /**
     * The receiver is registered before super.onResume and removed in onPause, so broadcasts sent
     * while the slide is paused are not delivered to it.
     */
    @Override public void onResume() {
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mPushRegistrationBroadcastReceiver,
                        new IntentFilter(LOCAL_GCM_REGISTRATION_BROADCAST_INTENT));
        super.onResume();
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        KeyboardUtils.panContentFromKeyBoard(getActivity());
    }

    @Override public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPushRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View slideLayout = inflater.inflate(R.layout.fragment_register_for_push_slide, container, false);

        EditText phoneNumber = (EditText) slideLayout.findViewById(R.id.phoneNumber);
        CountryCodePicker countryCodePicker = (CountryCodePicker) slideLayout.findViewById(R.id.countryCode);
        displayRegisteredPhoneNumber(phoneNumber);

        registerButton = (Button) slideLayout.findViewById(R.id.registerPhone);
        registerButton.setOnClickListener(v -> {
            // The input is trimmed first, so a number made only of spaces counts as empty and gets
            // the required error rather than the length error.
            String number = phoneNumber.getText().toString().trim();
            String countryCode = countryCodePicker.getSelectedCountryCode();

            if (isNotNullOrEmpty(number)) {
                if (isNotValidPhoneNumber(number)) {
                    phoneNumber.setError(getString(R.string.error_invalid_phone_number));
                    return;
                }
                // With country code "94" and number "123456789" this yields "+94 123456789". The
                // single space is what displayRegisteredPhoneNumber splits on later.
                String fullNumber = String.format("+%1s %2s", countryCode, number);
                appPreferences.storePhoneNumber(fullNumber);
                executeGCMRegistrationIfPreliminaryChecksPassed();
            } else {
                phoneNumber.setError(getString(R.string.error_phone_number_required));
            }
        });

        return slideLayout;
    }

    /**
     * Checks only the stored number, not whether registration succeeded.
     */
    @Override public boolean canMoveFurther() {
        return isNotNullOrEmpty(appPreferences.getPhoneNumber());
    }

    @Override public String cantMoveFurtherErrorMessage() {
        return getString(R.string.error_slide_onboarding_required_registration_information);
    }

    @Override public int backgroundColor() {
        return R.color.primary_light;
    }

    @Override public int buttonsColor() {
        return R.color.colorPrimaryDark;
    }

    /**
     * message is a string resource id. Each call builds a new dialog that replaces progressDialog,
     * which the receiver later switches to success or error.
     */
    private void startSetupLocalActivity(int message) {
        progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitle(R.string.dialog_title_app_setup);
        TextView txvMessage = new TextView(getContext());
        txvMessage.setSingleLine(false);
        txvMessage.setText(message);
        txvMessage.setTextColor(getResources().getColor(R.color.text_color));
        txvMessage.setGravity(Gravity.CENTER);
        progressDialog.setCustomView(txvMessage);
        // Confirming closes the dialog and then, after a success, marks the register button as done.
        progressDialog.setConfirmClickListener(dialogInterface -> {
            dialogInterface.dismiss();
            if (dialogInterface.getAlertType() == SweetAlertDialog.SUCCESS_TYPE) showAllDone();
        });
        progressDialog.show();
    }

    /**
     * Puts back the part after the first space of the stored "+code number" string, e.g.
     * "123456789" from "+94 123456789". The stored value must contain a space, otherwise index 1
     * is out of range.
     */
    private void displayRegisteredPhoneNumber(EditText phoneNumberField) {
        String phoneNumber = appPreferences.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberField.setText(phoneNumber.split(" ")[1]);
        }
    }

    private void showAllDone() {
        // Fades the button to 0.9 alpha over 500 ms. When that ends, it adds the done-all icon on
        // the button's right with half-margin padding.
        registerButton.animate().setDuration(500).alpha(0.9f).setListener(new Animator.AnimatorListener() {

            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                registerButton.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_half));
                registerButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_done_all, 0);
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void executeGCMRegistrationIfPreliminaryChecksPassed() {
        // Without usable connectivity only an error dialog appears. The number stays stored, and
        // the user can press register again.
        if (!NetworkUtil.hasUsableInternetConnectivity(getContext())) {
            DialogUtils.showGenericErrorDialog(getContext(),
                    getString(R.string.dialog_caption_no_internet_connectivity_message));
            return;
        }
        // The confirm text is set after the dialog exists, because startSetupLocalActivity
        // replaces progressDialog.
        startSetupLocalActivity(R.string.dialog_caption_setup_registering_with_server);
        progressDialog.setConfirmText(getString(R.string.button_action_app_setup_finished));
        // The result comes back through the broadcast receiver, not through this call.
        getActivity().startService(new Intent(getContext(), GcmRegistrationIntentService.class));
    }

    private void initLocalBroadCastReceiver() {
        mPushRegistrationBroadcastReceiver = new PushRegistrationBroadcastReceiver();
    }

    /**
     * Checks if the phone number has the required length of characters or not. Is valid number between 9 to 10
     * characters.
     * @param phoneNumber a number as a string.
     * @return true if the phone number violates the length check, false otherwise.
     */
    private boolean isNotValidPhoneNumber(String phoneNumber) {
        // For example, "12345678" (8 characters) fails and "1234567890" (10) passes. Only the
        // length is checked, not which characters are used.
        return phoneNumber.length() < 9 || phoneNumber.length() > 10;
    }

    private boolean hasGoogleAccount() {
        return true;
    }

    /**
     * Declared as an inner class so it can reach progressDialog. It acts on whichever dialog
     * startSetupLocalActivity created last.
     */
    class PushRegistrationBroadcastReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            String registrationToken = intent.getStringExtra(KEY_GCM_REGISTRATION_TOKEN);
            completeSetupLocalActivity(registrationToken);
        }

        private void completeSetupLocalActivity(String registrationToken) {
            // A null or empty token switches the dialog to its error type. Only the success type
            // lets the confirm click call showAllDone.
            if (isNotNullOrEmpty(registrationToken)) {
                progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }
    }

}
