package com.spin.ok.gp.utils;

/**
 * Stand-in for OkSpin's error: what went wrong.
 */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
