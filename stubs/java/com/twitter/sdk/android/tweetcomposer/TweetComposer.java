// Stand-in for Twitter Kit's TweetComposer (not served in a fitting version): Builder.show() starts an ACTION_SEND text/plain intent with the text and the URL, with no Twitter app assumed.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {

    public static class Builder {

        private final Context mContext;
        private String mText;
        private URL mUrl;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        /** The tweet's text: the text, then the URL, separated by a space. */
        private Intent createIntent() {
            StringBuilder tweet = new StringBuilder(mText == null ? "" : mText);
            if (mUrl != null) {
                if (tweet.length() > 0) {
                    tweet.append(' ');
                }
                tweet.append(mUrl.toString());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, tweet.toString());
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        /**
         * Any app taking text/plain gets the tweet, unlike Twitter Kit, which opens the Twitter
         * app or the browser.
         */
        public void show() {
            mContext.startActivity(createIntent());
        }
    }
}
