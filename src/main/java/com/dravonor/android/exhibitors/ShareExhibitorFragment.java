/*
 * Shows three share buttons for an exhibitor: Facebook, Twitter and email. Each click reads the
 * catalogue code and share URL from the fragment arguments and logs the same kind of event to the
 * Google Analytics tracker and to Firebase Analytics, differing only in the action name. It then
 * hands the URL to the matching share path. The arguments come from ShareExhibitorActivity's
 * intent extras, and Bundle.getInt yields 0 when the catalogue code is absent.
 */
package com.dravonor.android.exhibitors;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;

import java.net.MalformedURLException;
import java.net.URL;

public class ShareExhibitorFragment extends Fragment {
    private static final String TAG = ShareExhibitorFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share_exhibitor, container, false);

        v.findViewById(R.id.share_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int catalogue code labels the analytics events; "key_exhibitor_id" holds the
                // exhibitor's String id, as for NewAppointmentActivity.
                int codiceCatalogo = getArguments().getInt(ShareExhibitorActivity.KEY_EXHIBITOR_COD_CATALOGO);
                // Null when the caller passed no share URL. Each share path below uses it as
                // given.
                String url = getArguments().getString(ShareExhibitorActivity.KEY_EXHIBITOR_SHARE_URL);

                // Only the analytics step is guarded. The share call that follows runs whether or
                // not the fragment is attached.
                if (isAdded()) {
                    Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Espositore")
                            .setAction("Share su Facebook")
                            .setLabel("codiceCatalogo=" + codiceCatalogo)
                            .build());

                    Bundle b = new Bundle();
                    // The Firebase item id reuses the "codiceCatalogo=<code>" label from the
                    // tracker event, so both systems can be matched on the catalogue code.
                    b.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo=" + codiceCatalogo);
                    b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Espositore / Share su Facebook");

                    FirebaseAnalytics tFire = ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker();
                    tFire.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
                }
                shareFb(getActivity(), url);
            }
        });
        v.findViewById(R.id.share_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int codiceCatalogo = getArguments().getInt(ShareExhibitorActivity.KEY_EXHIBITOR_COD_CATALOGO);
                String url = getArguments().getString(ShareExhibitorActivity.KEY_EXHIBITOR_SHARE_URL);

                if (isAdded()) {
                    Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Espositore")
                            .setAction("Share su Twitter")
                            .setLabel("codiceCatalogo=" + codiceCatalogo)
                            .build());

                    Bundle b = new Bundle();
                    b.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo=" + codiceCatalogo);
                    b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Espositore / Share su Twitter");

                    FirebaseAnalytics tFire = ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker();
                    tFire.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
                }

                // Builds the tweet from the share URL and the app hashtag, then opens the
                // composer.
                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity());

                // java.net.URL rejects text without a known protocol. In that case the stack trace
                // is printed and the tweet carries only the hashtag text.
                try {
                    builder.url(new URL(url));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                builder.text(getString(R.string.app_hash_tag));
                builder.show();
            }
        });
        v.findViewById(R.id.share_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int codiceCatalogo = getArguments().getInt(ShareExhibitorActivity.KEY_EXHIBITOR_COD_CATALOGO);
                String url = getArguments().getString(ShareExhibitorActivity.KEY_EXHIBITOR_SHARE_URL);

                if (isAdded()) {
                    Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Espositore")
                            .setAction("Share via Mail")
                            .setLabel("codiceCatalogo=" + codiceCatalogo)
                            .build());

                    Bundle b = new Bundle();
                    b.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceCatalogo=" + codiceCatalogo);
                    b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Espositore / Share via Mail");

                    FirebaseAnalytics tFire = ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker();
                    tFire.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
                }

                // The message/rfc822 type narrows the chooser toward mail apps. The subject is the
                // app name and the body is just the share URL.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, url);
                // The chooser is shown even when no app matches, and its title is the literal
                // "Email:".
                startActivity(Intent.createChooser(email, "Email:"));
            }
        });

        return v;
    }



    /**
     * Wraps the URL in a link share and lets the Facebook SDK pick how to show it with AUTOMATIC
     * mode. The dialog is built on this fragment, not on the passed activity.
     */
    private void shareFb(Activity context, String url) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }
}
