/*
 * Stand-in for the shrunk support-library fragment manager, handing on to android.app's. Not the
 * support library itself.
 */
package android.support.v4.app;

/**
 * Holds a platform manager, whereas the support library's manager runs its own fragments.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
