package com.uu100.mfcq.gp;

/**
 * The game's Application in the tests and the console (robolectric.properties names it): each
 * Robolectric test is a new process, so the server stand-in is up and the static state of the game
 * and its SDKs is cleared before the game's own Application starts.
 */
public class TestGameApplication extends GameApplication {
    @Override
    public void onCreate() {
        GameHost.freshProcess();
        super.onCreate();
    }
}
