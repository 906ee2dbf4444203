/*
 * Initializes the external SDK at process start, after the multidex base setup in super.onCreate.
 */
package com.uu100.mfcq.gp;

import androidx.multidex.MultiDexApplication;

import com.ft.android.sdk.implement.SDKExternalInterface;

public class GameApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKExternalInterface.getInstance().SDKApplicationInit(this);
    }
}
