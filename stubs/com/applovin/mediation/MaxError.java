package com.applovin.mediation;

/**
 * Stand-in for a MAX error: why a load or display failed.
 */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError{" + message + "}";
    }
}
