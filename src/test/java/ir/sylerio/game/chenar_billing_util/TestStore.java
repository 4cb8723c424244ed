/*
 * Static switches over IabHelper's shared fields. reset clears the paid flag and the owned SKUs,
 * setPaid sets the flag, and owns reads the owned set. installStoreApp registers a package named
 * IabHelper.STORE_PACKAGE with Robolectric's shadow package manager, so the app finds that package
 * installed.
 */
package ir.sylerio.game.chenar_billing_util;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/** Test-only controls of the billing stand-in: the store app in the Robolectric host, and paid purchases. */
public final class TestStore {

    public static void reset() {
        IabHelper.paid = false;
        IabHelper.owned.clear();
    }

    public static void setPaid(boolean paid) {
        IabHelper.paid = paid;
    }

    public static boolean owns(String sku) {
        return IabHelper.owned.contains(sku);
    }

    public static void installStoreApp() {
        PackageInfo store = new PackageInfo();
        store.packageName = IabHelper.STORE_PACKAGE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = IabHelper.STORE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }
}
