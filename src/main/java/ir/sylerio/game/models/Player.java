/*
 * Collects a snapshot of the player's progress and device when constructed. Coin totals,
 * purchases, ad and share counts come from CoinProvider; solved cards and time spent from
 * CardProvider; answer attempts from UserEventProvider; and the rest from the Android build
 * values.
 */
package ir.sylerio.game.models;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Player {
    /**
     * Stays false until setOk is called, because the constructor never sets it.
     */
    private boolean ok;
    private int app_version;
    private int coins;
    private int cards_solved;
    private int coin_bought;
    private long time_spent;
    private int seen_videos;
    private int share_count;
    private int try_count;
    private String mtc;
    private int sdk_int;
    private String device;
    private String display;

    public Player(Activity act) {
        ContentResolver cr = act.getContentResolver();
        PackageInfo pInfo = null;
        // If the package lookup fails, the stack trace is printed and app_version stays 0. The
        // other fields are still filled.
        try {
            pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            this.app_version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.coins = CoinProvider.countCoins(cr);
        this.cards_solved = CardProvider.countSolvedCards(cr, 0);
        this.coin_bought = CoinProvider.coinsBought(cr);
        this.time_spent = CardProvider.timeSpent(cr, 0);
        // Counts rows of any type in VIDEO_TRANSACTIONS as videos seen.
        this.seen_videos = CoinProvider.countTransactions(cr, Coin.VIDEO_TRANSACTIONS);
        this.share_count = CoinProvider.countTransactions(cr, Coin.TRANSACTION_TYPE_SHARE_PRIZE);
        this.try_count = UserEventProvider.countEvents(cr, Coin.TRANSACTION_TYPE_ANSWER);
        this.mtc = UserEventProvider.mtc(cr, Coin.TRANSACTION_TYPE_ANSWER);
        this.sdk_int = Build.VERSION.SDK_INT;
        this.device = Build.MODEL;
        this.display = Build.DISPLAY;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public long getTimeSpent() {
        return time_spent;
    }

    public void setTimeSpent(long time_spent) {
        this.time_spent = time_spent;
    }
}
