package com.uu100.mfcq.gp;

/** The game's Application under Robolectric: each test is a new process (GameHost.freshProcess). */
public class TestGameApplication extends GameApplication {
    @Override
    public void onCreate() {
        GameHost.freshProcess();
        super.onCreate();
    }
}
