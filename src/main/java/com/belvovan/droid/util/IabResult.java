/*
 * Carries one response code. Success means exactly 0, so every other code, positive or negative,
 * is a failure.
 */
package com.belvovan.droid.util;

public class IabResult {
    private final int response;

    public IabResult(final int response, final String message) {
        this.response = response;
    }

    public boolean isSuccess() {
        return this.response == 0;
    }

    public boolean isFailure() {
        return !this.isSuccess();
    }
}
