package com.dravonor.android.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class UI {
    /**
     * Underline a Textview
     * @param tv The TextView to be underline
     */
    public static void underlineTextView(TextView tv){
        // Set Underline
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Fontify the text to be displayed as the given fonts.
     *
     * @param tokens: Texts to be displayed as the given fonts.
     * @param fonts: The fonts to be applied
     * @return The SpannableStringBuilder with the styled text
     */
    public static SpannableStringBuilder fontifyTokens(Context context, List<String> tokens, List<String> fonts){
        // Each token is paired with the font at the same index, so the lists must match in length.
        if(tokens.size() != fonts.size()){
            throw new RuntimeException("Tokens and fonts should be in equal quantity");
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for(int i = 0; i < tokens.size(); i++){
            String token = tokens.get(i);
            String font = fonts.get(i);
            sb.append(token);
            CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), font));
            // The span covers exactly the text just appended, e.g. after "ab" and then "cde" it
            // covers 2..5. EXCLUSIVE_EXCLUSIVE keeps text later inserted at the edges unstyled.
            sb.setSpan(typefaceSpan, sb.length()-token.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

}
