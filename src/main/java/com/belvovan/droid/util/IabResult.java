package com.belvovan.droid.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(final int response, final String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return this.response == 0;
    }

    public boolean isFailure() {
        return !this.isSuccess();
    }

    @Override
    public String toString() {
        return this.message + " (response " + this.response + ")";
    }
}
