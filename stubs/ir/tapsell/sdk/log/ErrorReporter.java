// Stands in for the Tapsell SDK's ErrorReporter: logs each reported throwable and keeps it.
package ir.tapsell.sdk.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorReporter {
    public static final List<Throwable> reported = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void report(Throwable e) {
        Log.e("Tapsell", "reported", e);
        reported.add(e);
    }
}
