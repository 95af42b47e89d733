package j3;

/** What the splash ad calls back on the screen that showed it. */
public interface ScreenCallbacks {
    // Leaves the splash for the main screen, as when the splash ad is dismissed.
    void openMainActivity();
}
