/*
 * Stand-in for the shrunk support-library notification extension handed to cf: a(true) asks for
 * the big-text style. Not the support library itself.
 */
package android.support.v4.app;

public class cv {
    boolean bigText;

    public cv a(boolean bigText) {
        this.bigText = bigText;
        return this;
    }
}
