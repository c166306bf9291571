package com.jaltatec.linkedinhelper.utils;

/**
 * Static helpers only. The private constructor keeps the class from being instantiated.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** Returns the value, or throws a NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
