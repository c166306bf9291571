/*
 * Both load paths end in showExhibitor on the same view, which is inflated and returned at once:
 * the database copy draws before the view is returned, and a download draws on its success.
 * showExhibitor fills the texts and builds a row per stand and a thumbnail per picture URL. It
 * attaches handlers that post EventBus events for MainActivity or start ShareExhibitorActivity or
 * NewAppointmentActivity. showFavourite keeps the favourite button's label and enabled state in
 * step with the last known flag.
 */
package com.dravonor.android.exhibitors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorText;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.network.Constants;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.utils.ViewUtils;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An exhibitor's profile: its details, stands and photos, from the stored ExhibitorFull (fetched
 * from the server when it is not stored). From here the user adds it to the favourites, shares
 * it, asks it for an appointment, opens a photo in the gallery or a stand on the map.
 */
public class ExhibitorFullFragment extends CustomActionBarFragment {

    /**
     * The creator must put the catalogue code under this key. getInt returns 0 if the key is
     * absent.
     */
    private static final String KEY_EXHIBITOR_COD = "exhibitor_cod";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exhibitor_full, container, false);

        int cod = getArguments().getInt(KEY_EXHIBITOR_COD);
        // The database is read on the main thread, and a stored profile is drawn before the view
        // is returned.
        ExhibitorFull exhibitor = DatabaseManager.getInstance(getActivity()).getExhibitorFull(cod);
        if (exhibitor != null) {
            showExhibitor(view, exhibitor);
        } else {
            // A downloaded profile is drawn into the view already returned, so the screen first
            // appears empty and fills in on success.
            ViOroNetworkManager.getInstance(getActivity()).getExhibitorInfo(cod, new ResultCallback<ExhibitorFull>() {
                @Override
                public void onSuccess(ExhibitorFull item) {
                    if (isAdded()) {
                        // Storing it first means the next open for this code takes the synchronous
                        // database path.
                        DatabaseManager.getInstance(getActivity()).addExhibitorFull(item);
                        showExhibitor(view, item);
                    }
                }

                @Override
                public void onError(int responseCode) {
                    if (isAdded()) {
                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                    }
                }
            });
        }
        return view;
    }

    private void showExhibitor(View view, final ExhibitorFull exhibitor) {
        // Captured as final for the click handlers below, which run long after this call returns.
        final int cod = exhibitor.getCodiceCatalogo();

        ((TextView) view.findViewById(R.id.exhibitor_full_name)).setText(exhibitor.getRagSoc());
        ((TextView) view.findViewById(R.id.exhibitor_full_address)).setText(exhibitor.getIndirizzo() + " - "
                + exhibitor.getCap() + " " + exhibitor.getCitta() + " (" + exhibitor.getStato() + ")");
        // When the URL is null or empty no URI is set, and the drawee stays as inflated.
        if (!TextUtils.isEmpty(exhibitor.getLogoPicture())) {
            ((SimpleDraweeView) view.findViewById(R.id.exhibitor_full_logo)).setImageURI(Uri.parse(exhibitor.getLogoPicture()));
        }
        if (exhibitor.getText() != null && !exhibitor.getText().isEmpty()) {
            // Only the first ExhibitorText, in the collection's iteration order, is shown.
            ExhibitorText text = exhibitor.getText().iterator().next();
            ((TextView) view.findViewById(R.id.exhibitor_full_description)).setText(text.getTesto());
        }
        ((TextView) view.findViewById(R.id.exhibitor_full_contacts)).setText(TextUtils.join("\n", new String[]{
                (exhibitor.getPrefissoA() == null ? "" : exhibitor.getPrefissoA() + " ") + exhibitor.getTelefonoA(),
                exhibitor.getEmail(), exhibitor.getWww()}));

        // Each stand opens its pavilion's map on that stand.
        LinearLayout stands = (LinearLayout) view.findViewById(R.id.exhibitor_full_stands);
        // Stands come from a database query for this exhibitor, not from a field of the
        // ExhibitorFull.
        for (final Stand stand : DatabaseManager.getInstance(getActivity()).getStandsForExhibitor(exhibitor)) {
            TextView standView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.adapter_exhibitor_stand, stands, false);
            standView.setText(stand.getNomePadiglione() + " - " + stand.getNomeStand());
            standView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation is left to MainActivity; the stand is passed with its pavilion
                    // code.
                    EventBus.getDefault().post(new MainActivity.EventTransactToPavillion(stand.getCodicePadiglione(), stand));
                }
            });
            stands.addView(standView);
        }

        // A tap on a photo opens the gallery on it.
        LinearLayout pictures = (LinearLayout) view.findViewById(R.id.exhibitor_full_pictures);
        // pictures is a comma-separated list: "u1,u2" gives two thumbnails with index 0 and 1, and
        // null or empty gives none.
        final ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(exhibitor.getPictures())) {
            images.addAll(Arrays.asList(exhibitor.getPictures().split(",")));
        }
        // Each thumbnail is a 96 dp square, converted to pixels because LayoutParams takes pixels.
        int size = (int) ViewUtils.dpToPx(getActivity(), 96);
        for (int i = 0; i < images.size(); i++) {
            // A final copy of i for the listener. Together with the shared images list, it tells
            // the gallery which picture to open first.
            final int index = i;
            SimpleDraweeView picture = new SimpleDraweeView(getActivity());
            picture.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            picture.setImageURI(Uri.parse(images.get(i)));
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToFullImageFragment(images, index));
                }
            });
            pictures.addView(picture);
        }

        view.findViewById(R.id.exhibitor_full_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShareExhibitorActivity.class);
                // The share screen receives the id, the catalogue code and the share URL as
                // extras.
                intent.putExtra(ShareExhibitorActivity.KEY_EXHIBITOR_ID, exhibitor.getId());
                intent.putExtra(ShareExhibitorActivity.KEY_EXHIBITOR_COD_CATALOGO, cod);
                intent.putExtra(ShareExhibitorActivity.KEY_EXHIBITOR_SHARE_URL, exhibitor.getShareUrl());
                startActivity(intent);
            }
        });

        // Favourites and appointments belong to a logged-in user.
        boolean logged = UserDataManager.isLogged(getActivity());
        // The label and state are set even while the button is hidden for guests.
        final TextView favourite = (TextView) view.findViewById(R.id.exhibitor_full_favourite);
        favourite.setVisibility(logged ? View.VISIBLE : View.GONE);
        showFavourite(favourite, exhibitor.isPreferito());
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled during the request so repeated taps send nothing more. On success
                // showFavourite keeps it disabled; on error it is enabled again.
                favourite.setEnabled(false);
                ViOroNetworkManager.getInstance(getActivity()).addPreferedExhibitor(cod, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (isAdded()) {
                            // The stored flag changes only after the server accepts, using the
                            // captured catalogue code.
                            DatabaseManager.getInstance(getActivity()).setExhibitorPreferred(true, cod);
                            showFavourite(favourite, true);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            favourite.setEnabled(true);
                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                        }
                    }
                });
            }
        });

        View appointment = view.findViewById(R.id.exhibitor_full_appointment);
        // Shown only to a logged-in user, and only when the boolean resource enables the
        // appointments section in this build.
        appointment.setVisibility(logged && getResources().getBoolean(R.bool.section_appointments_enabled) ? View.VISIBLE : View.GONE);
        appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Light users (type 1) cannot ask for appointments.
                if (UserDataManager.getUserType(getActivity()) == Constants.USER_TYPE_LIGHT) {
                    new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.appointment_light_user_refused)).show();
                } else {
                    Intent intent = new Intent(getActivity(), NewAppointmentActivity.class);
                    // These extras use literal key names, so NewAppointmentActivity must read the
                    // same two strings.
                    intent.putExtra("key_exhibitor_cod_catalogo", cod);
                    intent.putExtra("key_exhibitor_id", exhibitor.getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Called with the stored flag on drawing and with true after the server accepts. A preferred
     * exhibitor shows the in-favourites label on a disabled button.
     */
    private void showFavourite(TextView favourite, boolean preferred) {
        favourite.setEnabled(!preferred);
        favourite.setText(preferred ? R.string.exhibitor_in_favourites_upper : R.string.add_to_favourites_upper);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.exhibitors_upper);
    }
}
