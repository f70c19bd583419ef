/*
 * Reports this device's messaging token and the latest local sync timestamps to the app's server,
 * then broadcasts the server's answer inside the process. onHandleIntent fetches the token and
 * calls sendRegistrationToServer, which builds a form-encoded POST with getQuery, reads the reply
 * with convertStreamToString and parses it with Gson. Whatever happens on the network, the finally
 * block sends a "synchronization_broadcast" carrying the registration status and two update flags,
 * defaulting to "fail" and false.
 */
package lk.hac.halalindex.google.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.datasource.GenericDataSource;
import lk.hac.halalindex.utils.AppPreferences;
import lk.hac.halalindex.utils.UrlBuilder;

public class SynchronizationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private AppPreferences appPreferences;
    public static final String UTF_8_ENCODING = "UTF-8";

    public SynchronizationIntentService() {
        super(TAG);
        // Read once at construction, so AppController's instance must already exist when the
        // system creates this service.
        appPreferences = AppController.getInstance().getAppPreferences();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            // Locks on the interned TAG literal, so token fetch and upload from overlapping calls
            // in this process run one at a time.
            synchronized (TAG) {
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                String token = instanceId.getToken();

                sendRegistrationToServer(token, appPreferences.getPhoneNumber());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Sends the registration token and the last sync timestamps to the server
     * and broadcasts the registration status and available updates.
     */

    private void sendRegistrationToServer(String token, String mobile) {
        Bundle bundle = new Bundle();
        // These defaults reach the broadcast unchanged when the request or parsing fails before
        // they are reassigned.
        String status = "fail";
        HttpURLConnection urlConnection = null;
        boolean allDataUpdatesAvailable = false, categoryDataUpdatesAvailable = false;

        try {
            // Send the registration data
            URL url = new URL(new UrlBuilder(this).withPath(R.string.register_gcm_user).build());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            urlConnection.setRequestProperty("Accept", "*/*");

            List<Pair<String, String>> arguments = new ArrayList<>();
            arguments.add(Pair.create(getString(R.string.gcm_email), "androiduser@mail.example"));
            arguments.add(Pair.create(getString(R.string.gcm_name), "000-0000000"));
            arguments.add(Pair.create(getString(R.string.gcm_regid), token));
            arguments.add(Pair.create(getString(R.string.gcm_device_platform), "android"));

            GenericDataSource dataSource = new GenericDataSource(this);
            // Both timestamps are sent as decimal strings; the reply's updatesAvailable object
            // carries one flag per data set, read back below.
            long lastSyncTimeStampAllData = dataSource.fetchLatestTimeStampFor("all_data");
            long lastSyncTimeStampCategory = dataSource.fetchLatestTimeStampFor("category_data");

            arguments.add(Pair.create(getString(R.string.gcm_lastsyncts), String.valueOf(lastSyncTimeStampAllData)));
            arguments.add(Pair.create(getString(R.string.gcm_lastcatesyncts), String.valueOf(lastSyncTimeStampCategory)));

            // The body must be written and its stream closed before getInputStream, which waits
            // for the response to this POST.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(getQuery(arguments));
            writer.flush();
            writer.close();
            os.close();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            String inputFromStream = convertStreamToString(in);

            Log.i(TAG, inputFromStream);

            JsonObject jsonObject = new Gson().fromJson(inputFromStream, JsonObject.class);
            // Only IOException is caught; a missing key or malformed JSON throws an unchecked
            // exception, finally still broadcasts, and onHandleIntent's catch logs it. If
            // "registration" parses but updatesAvailable fails, the broadcast carries the real
            // status with both flags false.
            status = jsonObject.get("registration").getAsString();
            JsonObject updatesAvailable = jsonObject.getAsJsonObject("updatesAvailable");
            allDataUpdatesAvailable = updatesAvailable.get("all_data").getAsBoolean();
            categoryDataUpdatesAvailable = updatesAvailable.get("category_data").getAsBoolean();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();

            // Runs on success and on every failure, so receivers get exactly one broadcast per
            // call.
            bundle.putString("registration_status", status);
            bundle.putBoolean("UPDATES_AVAILABLE_ALL_DATA", allDataUpdatesAvailable);
            bundle.putBoolean("UPDATES_AVAILABLE_CAT_DATA", categoryDataUpdatesAvailable);
            sendLocalBroadcast(bundle);
        }
    }

    private void sendLocalBroadcast(Bundle bundle) {
        Intent myIntent = new Intent("synchronization_broadcast");
        myIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(myIntent);
    }

    /**
     * Joins pairs as key=value with "&" between them, URL-encoding both with UTF-8; an empty or
     * null value is sent as the literal text "null". For example ("a","x y") and ("b", null) give
     * "a=x+y&b=null".
     */
    private String getQuery(List<Pair<String, String>> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Pair<String, String> pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.first, UTF_8_ENCODING));
            result.append("=");

            if (!TextUtils.isEmpty(pair.second))
                result.append(URLEncoder.encode(pair.second, UTF_8_ENCODING));
            else
                result.append(URLEncoder.encode("null", UTF_8_ENCODING));
        }

        return result.toString();
    }

    private String convertStreamToString(InputStream is) {
        // The "\A" pattern matches only at the start of input, so next returns the whole stream as
        // one token; an empty stream yields "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
