package ir.sylerio.game;

import android.app.Application;

import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.Config;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import ir.sylerio.game.helpers.FontsOverride;

/**
 * This is a subclass of {@link Application} used to provide shared objects for this app,
 * such as the {@link Tracker}.
 */
public final class MyApplication extends Application {


  @Override
  public void onCreate() {

    super.onCreate();
    // Runs before any activity inflates views, so every screen uses the replaced default fonts.
    FontsOverride.setDefaultFont(this, "SERIF", "bmitra.ttf");
    FontsOverride.setDefaultFont(this, "MONOSPACE", "negar.ttf");
    RalranoClient.Android.init(
        Config.newBuilder()
            .initAuth("YOUR_RALRANO_AUTH_ID", "YOUR_RALRANO_AUTH_CLIENT_KEY")
            .initObjectStorage("YOUR_RALRANO_STORAGE_ID")
            .initCloudCode("YOUR_RALRANO_CLOUD_CODE_ID")
            .build(),
        this);

    // Must be set here because getDefaultTracker dereferences it without a check.
    sAnalytics = GoogleAnalytics.getInstance(this);
    FirebaseApp.initializeApp(this);

  }

  /**
   * Shared Google Analytics instance and its lazily created {@link Tracker}.
   */
  private static GoogleAnalytics sAnalytics;
  private static Tracker sTracker;

  /**
   * Gets the default {@link Tracker} for this {@link Application}.
   *
   * @return tracker
   */
  synchronized public Tracker getDefaultTracker() {
    // The method is synchronized, so concurrent first calls create only one tracker. Because the
    // field is static, every caller shares the same instance.
    if (sTracker == null) {
      sTracker = sAnalytics.newTracker(R.xml.global_tracker);
    }

    return sTracker;
  }
}
