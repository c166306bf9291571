// Stand-in for the framework's hidden com.android.internal.util.Predicate, which Fresco 0.13 loads at Fresco.initialize and SDK 35 no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
