/*
 * Checked exception that IabHelper throws when an inventory query starts before setup.
 */
package com.belvovan.droid.util;

public class IabException extends Exception {
    public IabException(final String message) {
        super(message);
    }
}
