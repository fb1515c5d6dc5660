/*
 * Stand-in for the shrunk support-library permission-result callback (ActivityCompat's). Not the
 * support library itself.
 */
package android.support.v4.app;

public interface c {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
