/*
 * Runs the settings screen, wiring click handlers for sound, help, rating, contact, free coins and
 * the coin shop, and showing the player's coin count. onCreate finds the views and sends a
 * screen-view hit. It then requests one rewarded Tapsell ad into the ad field and registers a
 * reward listener that stores coins through CoinProvider. The coins field mirrors the stored
 * total: syncCoins reloads it on create and resume, and the reward listener advances it so the
 * counter animation starts from the right value. The silent-mode flag is kept by SettingProvider,
 * and updateSound reads or flips it and redraws the sound row.
 */
package ir.sylerio.game.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.sylerio.game.Constants;
import ir.sylerio.game.MyApplication;
import ir.sylerio.game.R;
import ir.sylerio.game.helpers.HandyAnim;
import ir.sylerio.game.helpers.MyHelper;
import ir.sylerio.game.models.Coin;
import ir.sylerio.game.models.CoinProvider;
import ir.sylerio.game.models.Setting;
import ir.sylerio.game.models.SettingProvider;

public class SettingActivity extends Activity {
    private Tracker mTracker;
    private Activity activity;
    private LinearLayout soundLay;
    private LinearLayout contactUsLay;
    private LinearLayout rateUsLay;
    private LinearLayout howToPlayLay;
    private LinearLayout freeCoinLay;
    private LinearLayout coinsLay;

    /**
     * One click player is shared by every row's handler and released in onDestroy.
     */
    private MediaPlayer click;
    private TextView soundText;
    private ImageView soundImage;
    /**
     * Holds the last ad delivered by the request in onCreate, or null until one arrives; the
     * free-coin click checks it before showing.
     */
    private TapsellAd ad;
    /**
     * Local copy of the stored coin total, used as the start value of the counter animation.
     */
    private int coins;
    private RelativeLayout daddy;

    static final String PAGE_NAME = "setting_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = this;
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The screen name is set before the hit is sent so the screen view is recorded under this
        // page.
        mTracker.setScreenName(PAGE_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        click = MediaPlayer.create(activity, R.raw.click);
        click.setVolume(0.2f, 0.2f);
        daddy = (RelativeLayout) findViewById(R.id.setting_daddy);
        soundLay = (LinearLayout) findViewById(R.id.sound_lay);
        howToPlayLay = (LinearLayout) findViewById(R.id.howToPlayLay);
        freeCoinLay = (LinearLayout) findViewById(R.id.free_coin);
        coinsLay = (LinearLayout) findViewById(R.id.coins_lay);
        contactUsLay = (LinearLayout) findViewById(R.id.contact_us);
        rateUsLay = (LinearLayout) findViewById(R.id.rate_us);
        soundText = (TextView) soundLay.findViewById(R.id.sound_text);
        soundImage = (ImageView) soundLay.findViewById(R.id.sound_image);
        // Must run after daddy is found, since syncCoins draws the count into that layout.
        syncCoins();
        soundLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.start();
                // Passing true flips the stored silent flag before redrawing the row.
                updateSound(true);
            }
        });

        howToPlayLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.start();
                Intent intent = new Intent(activity, HowToPlayActivity.class);
                startActivity(intent);
            }
        });

        rateUsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.start();
                // Opens this app's details page through the rating URI, restricted by setPackage
                // to one store app.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id=" + activity.getPackageName()));
                intent.setPackage("com.farsitel.bazaar");
                startActivity(intent);
            }
        });

        contactUsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.start();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Inflated with a null parent because the dialog supplies its own container.
                View cuLayout = getLayoutInflater().inflate(R.layout.contact_us, null);
                builder.setView(cuLayout);
                builder.show();
            }
        });

        final TapsellAdRequestOptions options = new TapsellAdRequestOptions(1);
        // The request runs once per onCreate; only onAdAvailable stores a result, and onNoNetwork
        // shows a toast while the other callbacks do nothing.
        Tapsell.requestAd(this, Constants.TAPSELL_ZONE_ID, options,
                new TapsellAdRequestListener() {
                    @Override
                    public void onAdAvailable(TapsellAd tad) {
                        ad = tad;
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onNoNetwork() {
                        MyHelper.noConnectionToast(activity);
                    }

                    @Override
                    public void onExpiring(TapsellAd ad) {
                    }

                    @Override
                    public void onNoAdAvailable() {
                    }
                }
        );

        // Each video watched to its end stores a 100 coin "video_prize" transaction, animates the
        // counter from coins to coins + 100, toasts and logs the event.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(TapsellAd ad,
                                         boolean completed) {
                // A video closed before its end grants nothing.
                if (!completed) return;
                ContentValues coin = new ContentValues();
                coin.put("transaction_type", "video_prize");
                coin.put("transaction_amount", Coin.VIDEO_PRIZE_AMOUNT);
                activity.getContentResolver().insert(CoinProvider.CONTENT_URI, coin);
                HandyAnim.coinDropper(coins, coins + Coin.VIDEO_PRIZE_AMOUNT, (TextView) findViewById(R.id.coin_count));
                coins += Coin.VIDEO_PRIZE_AMOUNT;
                MyHelper.nCoinAddedToast(activity, Coin.VIDEO_PRIZE_AMOUNT);
                // A fresh player is made for each reward, with MyHelper.RELEASE_WHEN_DONE set as
                // its completion listener.
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.coins);
                mp.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                mp.start();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Ad")
                        .setAction("seen_video")
                        .setLabel("tapsell~freeCoin~settingPage")
                        .build());
            }
        });

        freeCoinLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.start();
                // Built on every click but used only if the player confirms the prompt below.
                DialogInterface.OnClickListener handleAd = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TapsellShowOptions showOptions = new TapsellShowOptions();
                        showOptions.setBackDisabled(true);
                        showOptions.setImmersiveMode(true);
                        showOptions.setRotationMode(3);
                        ad.show(activity, showOptions);
                    }
                };
                // No prompt is offered until an ad has arrived and still reports itself valid.
                if (ad == null || !ad.isValid()) {
                    MyHelper.noAdAvailableToast(activity);
                } else {
                    MyHelper.prompt(activity, "", activity.getString(R.string.free_coin_prompt, Coin.VIDEO_PRIZE_AMOUNT), handleAd);
                }

            }
        });

        coinsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.start();
                startActivity(new Intent(activity, CoinActivity.class));
                // finish removes this screen from the back stack once the coin screen opens.
                finish();
            }
        });
        // Called with false so onCreate only shows the stored state without changing it.
        updateSound(false);
    }

    /**
     * With force false this only reads the silent flag and redraws; with force true it writes the
     * opposite value, then reads it back so the row shows what was stored. A true flag means
     * silent, so the row shows the sound-off text and icon.
     */
    public void updateSound(boolean force) {
        Setting st = SettingProvider.getSilentSetting(getContentResolver());
        if (force) {
            SettingProvider.updateSilentMode(getContentResolver(), !st.getBoolValue());
            st = SettingProvider.getSilentSetting(getContentResolver());
        }
        if (st.getBoolValue()) {
            soundText.setText(R.string.setting_sound_off);
            soundImage.setImageResource(R.drawable.alarm_slience);
        } else {
            soundText.setText(R.string.setting_sound_on);
            soundImage.setImageResource(R.drawable.alarm);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared click player created in onCreate.
        click.release();
    }

    @Override
    protected void onResume() {
        // Reloads the count on each return to this screen, picking up coin changes made while
        // another screen was on top.
        syncCoins();
        super.onResume();
    }

    private void syncCoins() {
        // The total comes from CoinProvider; Coin.countViewSetter then draws it inside daddy.
        coins = CoinProvider.countCoins(getContentResolver());
        Coin.countViewSetter(activity, daddy, coins);
    }
}
