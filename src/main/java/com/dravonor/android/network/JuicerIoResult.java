/*
 * Gson target for one page of a Juicer feed: the top-level "posts" object holds the current page
 * number, the limit value and the post items.
 */
package com.dravonor.android.network;

import com.google.gson.annotations.SerializedName;
import com.dravonor.android.database.bean.JuicerIoPost;

import java.util.List;

public class JuicerIoResult {
    @SerializedName("posts")
    private JuicerPosts posts;

    public JuicerPosts getPosts() {
        return posts;
    }

    public static class JuicerPosts {
        @SerializedName("current_page")
        private int currentPage;

        @SerializedName("limit_value")
        private int limitValue;

        /**
         * The JSON key is "items", mapped onto a field named posts; if the key is absent, Gson
         * leaves the field null.
         */
        @SerializedName("items")
        private List<JuicerIoPost> posts;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getLimitValue() {
            return limitValue;
        }

        public List<JuicerIoPost> getPosts() {
            return posts;
        }
    }
}
