/*
 * Gson-mapped social post with its poster, image size, like and comment counts, and message text.
 * The raw message is exposed in two ways. getMessage returns text with self-closing break tags
 * turned into newlines. spanMessage renders the HTML once into a cached Spanned, which
 * getSpannedMessage then returns. spanMessage must be called first, or getSpannedMessage returns
 * null.
 */
package com.dravonor.android.database.bean;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class JuicerIoPost {

    @SerializedName("poster_name")
    private String posterName;

    @SerializedName("poster_image")
    private String posterImage;

    @SerializedName("external_created_at")
    private Date creationDate;

    @SerializedName("image")
    private String imageUrl;

    @SerializedName("width")
    private int imageWidth;

    @SerializedName("height")
    private int imageHeight;

    @SerializedName("unformatted_message")
    private String message;

    @SerializedName("likes")
    private int likesCount;

    @SerializedName("comments")
    private int commentsCount;

    @SerializedName("full_url")
    private String postUrl;

    @SerializedName("external_id")
    private String postExternalId;

    /**
     * Cache filled only by spanMessage; it stays null until that call.
     */
    private Spanned spannedMessage;

    public String getPosterName() {
        return posterName;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Matches "<br/>" and "<br />", with any whitespace before the slash, so "a<br />b" becomes
     * "a", newline, "b". A bare "<br>" without a slash stays, and so do all other tags. A null
     * message yields an empty string.
     */
    public String getMessage() {
        final String result;

        if (message == null) {
            result = "";
        } else {
            result = message.replaceAll("<br\\s*/>", "\n");
        }

        return result;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPostExternalId() {
        return postExternalId;
    }

    /**
     * Internally transforms and cache the message
     */
    public void spanMessage() {
        if (message != null) {
            spannedMessage = Html.fromHtml(message);
        } else {
            spannedMessage = new SpannableString("");
        }
    }

    public Spanned getSpannedMessage() {
        return spannedMessage;
    }
}
