package lk.hac.halalindex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

import java.util.Locale;

import lk.hac.halalindex.common.CommonConstants;
import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.receivers.DatabaseSyncReminder;
import lk.hac.halalindex.utils.AppPreferences;

/**
 * The application. It holds the shared preferences, the Volley queue and image loader, and the
 * app language; at start it sets up Firebase, installs the bundled database and sets the daily
 * sync reminder.
 */
public class AppController extends Application {

    private static AppController mInstance;

    private AppPreferences mAppPreferences;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Set here, before onCreate: receivers, services and activities read the instance from their
     * constructors, and a host may create the manifest's receivers before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mInstance = this;
        mAppPreferences = new AppPreferences(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        new HACSQLiteOpenHelper(this).createDatabase();
        new DatabaseSyncReminder().setUpReminder(this);
    }

    public AppPreferences getAppPreferences() {
        return mAppPreferences;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> mCache = new LruCache<>(50);

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public void callIntent(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Stores the language code ("en" or "ta") that getAppLocale returns from now on.
     */
    public void setAppLocale(String language) {
        mAppPreferences.storePreferredLanguage(language);
    }

    /**
     * A language-only Locale (no country), so LocaleHelper's equality checks hold. English until
     * a language is chosen.
     */
    public Locale getAppLocale() {
        return new Locale(mAppPreferences.getPreferredLanguage(CommonConstants.LOCALE_ENGLISH));
    }
}
