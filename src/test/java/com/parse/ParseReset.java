/*
 * Exposes Parse.destroy as one public static call for test teardown, and the private constructor
 * keeps the class from being instantiated.
 */
package com.parse;

/**
 * Robolectric makes a new Application for every test, and MainApplication.onCreate initialises
 * Parse each time; Parse keeps static state, which each test class clears after every test.
 */
public final class ParseReset {

    private ParseReset() {
    }

    public static void reset() {
        Parse.destroy();
    }
}
