/*
 * Checks two static helpers of TextUtils against fixed inputs and their expected outputs.
 */
package com.dravonor.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules behind the vCard list's initials (job 27) and the new products' categories (job 25). */
public class TextUtilsTest {

    @Test
    public void initialsTakeTwoWordsOrTwoLetters() {
        // Several words give the initials of the first two; one word gives its first two letters;
        // blanks give an empty string.
        assertEquals("MR", TextUtils.getInitials("Mario Rossi Bianchi"));
        assertEquals("An", TextUtils.getInitials("Anna"));
        assertEquals("A", TextUtils.getInitials("A"));
        assertEquals("", TextUtils.getInitials("   "));
    }

    @Test
    public void categoriesFromTheServerMapToTheItalianNames() {
        assertEquals("GELATERIA", TextUtils.translateNewProductCategoryFromApis("gelato"));
        assertEquals("CAFFE'", TextUtils.translateNewProductCategoryFromApis("Coffee"));
        // A capitalised "Coffee" still maps, and an unknown category maps to "-".
        assertEquals("-", TextUtils.translateNewProductCategoryFromApis("pizza"));
    }
}
