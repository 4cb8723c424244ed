// Stands in for the Tapsell SDK's PlatformMode: which platform the SDK serves (Android unless set).
package ir.tapsell.sdk.bridge;

public class PlatformMode {
    public static final int ANDROID = 0;
    public static final int UNITY = 1;
    public static final int PLUGIN = 2;
    public static final int REACT = 3;
    public static final int WEB = 4;
    public static final int NATIVE = 5;

    public static volatile int mode = ANDROID;

    public static boolean isAndroid() {
        return mode == ANDROID;
    }

    public static boolean isUnity() {
        return mode == UNITY;
    }

    public static boolean isPlugin() {
        return mode == PLUGIN;
    }

    public static boolean isReact() {
        return mode == REACT;
    }

    public static boolean isWeb() {
        return mode == WEB;
    }

    public static boolean isNative() {
        return mode == NATIVE;
    }
}
