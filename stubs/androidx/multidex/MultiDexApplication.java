/** Stand-in for AndroidX MultiDex (not available here): a plain Application, since a JVM host has no dex files to install. */
package androidx.multidex;

import android.app.Application;

/** An Application as the real one is, without the secondary-dex install step. */
public class MultiDexApplication extends Application {
}
