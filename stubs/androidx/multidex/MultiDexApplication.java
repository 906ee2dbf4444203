/** Stand-in for AndroidX MultiDex: a plain Application (no dex files on a JVM). */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
