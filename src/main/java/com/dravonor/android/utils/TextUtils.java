/*
 * Turns names into short initials and maps product category labels between API values, Italian
 * labels and English labels. Each category mapping falls back to "-" when the input matches none
 * of its cases.
 */
package com.dravonor.android.utils;

import java.util.Locale;

public class TextUtils {

    /**
     * Splits on single spaces. Two or more words give the first letter of each of the first two,
     * e.g. "Mario Rossi" gives "MR". One word gives its first two letters, e.g. "Anna" gives "An".
     * Input made only of spaces splits to no words and gives "".
     */
    public static String getInitials(String text){
        String[] words = text.split(" ");
        if(words.length>1){
            return getInitials(words[0], 1) + getInitials(words[1],1);
        }else if (words.length == 1) {
            return getInitials(words[0],2);
        } else {
            return "";
        }
    }

    /**
     * Returns at most count leading characters, so a word shorter than count comes back whole and
     * an empty word gives "".
     */
    public static String getInitials(String text, int count){
        return text.substring(0, Math.min(count, text.length()));
    }

    public static String translateNewProductCategoryFromApis(String categoryFromApis)
    {
        String localCategory="-";

        // Uppercasing with Locale.ROOT makes the match ignore case independently of the device
        // locale, so "Coffee" and "caffe'" both map to "CAFFE'".
        switch (categoryFromApis.toUpperCase(Locale.ROOT)){
            case "GELATO":
            case "GELATERIA":
                localCategory="GELATERIA";
                break;
            case "PASTRY":
            case "PASTICCERIA":
                localCategory="PASTICCERIA";
                break;
            case "CHOCOLATE":
            case "CIOCCOLATO":
                localCategory="CIOCCOLATO";
                break;
            case "COFFEE":
            case "CAFFE'":
                localCategory="CAFFE'";
                break;
            case "BAKERY":
            case "PANE":
                localCategory="PANE";
                break;
        }

        return localCategory;
    }

    public static String translateNewProductCategoryFromLocalIta(String categoryFromLocal)
    {
        String localCategory="-";

        // Matches exactly, without case folding; only the five Italian labels pass through
        // unchanged.
        switch (categoryFromLocal){
            case "GELATERIA":
                localCategory="GELATERIA";
                break;
            case "PASTICCERIA":
                localCategory="PASTICCERIA";
                break;
            case "CIOCCOLATO":
                localCategory="CIOCCOLATO";
                break;
            case "CAFFE'":
                localCategory="CAFFE'";
                break;
            case "PANE":
                localCategory="PANE";
                break;
        }

        return localCategory;
    }

    public static String translateNewProductCategoryFromLocalEng(String categoryFromLocal)
    {
        String localCategory="-";

        // Case-sensitive mapping from an Italian label to the English name that
        // translateNewProductCategoryFromApis also accepts, e.g. "PANE" gives "BAKERY".
        switch (categoryFromLocal){
            case "GELATERIA":
                localCategory="GELATO";
                break;
            case "PASTICCERIA":
                localCategory="PASTRY";
                break;
            case "CIOCCOLATO":
                localCategory="CHOCOLATE";
                break;
            case "CAFFE'":
                localCategory="COFFEE";
                break;
            case "PANE":
                localCategory="BAKERY";
                break;
        }

        return localCategory;
    }

}
