/*
 * Turns a tap at map coordinates into navigation. manageClick finds the stand under the point with
 * contains, then does one of three things: it runs a hot point's own callback, opens a pavilion
 * (directly or through a chooser) on a QuartiereFieristico map, or opens exhibitor details.
 * Exhibitor records are read from DatabaseManager first; missing ones are downloaded with
 * ViOroNetworkManager and cached, with a loading CustomDialog shown meanwhile. Navigation happens
 * by posting MainActivity events on the default EventBus. The only shared state is a Gson instance
 * created lazily.
 */
package com.dravonor.android.map;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.DistrictStand;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.map.beans.HotPointStand;
import com.dravonor.android.map.pavillion.QuartiereFieristico;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClickManager {

    private static final String TAG = ClickManager.class.getSimpleName();

    private static Gson mGson = null;

    /**
     * Created on the first call; synchronized so that concurrent first calls still produce a
     * single instance.
     */
    private static synchronized Gson getGson() {
        if(mGson == null) {
            mGson = new Gson();
        }

        return mGson;
    }

    /**
     * x and y must be in the same coordinate space as the stand polygons. The fragment supplies
     * the activity and context, and its isAdded state gates every network callback below.
     */
    public void manageClick(final Fragment fragment, final float x, final float y, Pavilion pavilion) {
        Stand stand = contains(pavilion, new Point(x, y));

        if(stand == null) {
            Log.d(TAG, "No pavillion clicked");
        } else if(stand instanceof HotPointStand) {
            HotPointStand hotPointStand = (HotPointStand)stand;

            if(hotPointStand.getHotPointCallback() != null) {
                hotPointStand.getHotPointCallback().onHotPointClicked(fragment.getActivity(), hotPointStand);
            } else {
                Log.w(TAG, "Hot point stand with null callback found");
            }
        } else if(pavilion instanceof QuartiereFieristico) {
            // The cast needs the stand found on the district map to be a DistrictStand; any other
            // type throws ClassCastException.
            this.managePavilionTransaction(fragment.getContext(), (DistrictStand)stand);
        }else {
            Log.d(TAG, "Clicked stand " + stand.getNomeStand());
            // The exhibitor field holds comma-separated exhibitor codes; spaces around a comma are
            // dropped.
            final String[] ids = stand.getEspositori().split("\\s*,\\s*");

            // An empty field splits to a single empty string, and a field of only commas splits to
            // zero elements; both cases end here without action.
            if(ids.length == 0) {
                return;
            } else if(TextUtils.isEmpty(ids[0])) {
                return;
            }

            final DatabaseManager databaseManager = DatabaseManager.getInstance(fragment.getActivity());

            // One numeric code goes straight to the exhibitor page; several codes go through a
            // chooser. A single non-numeric code opens nothing.
            if(ids.length == 1 && TextUtils.isDigitsOnly(ids[0])) {
                final String exhibitorCode = ids[0];
                // A cached exhibitor is opened at once. A missing one is downloaded, but only
                // while the fragment is attached.
                ExhibitorFull exhibitorFull = databaseManager.getExhibitorFull(Integer.parseInt(exhibitorCode));

                if(exhibitorFull == null) {
                    if(fragment.isAdded()) {

                        final CustomDialog downloadDialog = new CustomDialog(fragment.getActivity(), fragment.getActivity().getString(R.string.waiting), fragment.getActivity().getString(R.string.downloading_exhibitor_full_data), CustomDialog.DIALOG_TYPE.LOADING);
                        downloadDialog.show();
                        ViOroNetworkManager.getInstance(fragment.getActivity()).getExhibitorInfo(Integer.parseInt(exhibitorCode), new ResultCallback<ExhibitorFull>() {
                            @Override
                            public void onSuccess(ExhibitorFull result) {
                                if (fragment.isAdded()) {
                                    // The downloaded record is cached, so the next tap on this
                                    // stand finds it in the database and skips the network.
                                    databaseManager.addExhibitorFull(result);
                                    EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(result));
                                    downloadDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                if (fragment.isAdded()) {
                                    downloadDialog.dismiss();
                                    new InfoDialog(fragment.getActivity(), R.drawable.x_mark, fragment.getActivity().getString(R.string.error_network_problem)).show();
                                }
                            }
                        });
                    }
                } else {
                    EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitorFull));
                }
            } else if(ids.length > 1) {
                // Collects entries from the database and from network callbacks. The chooser opens
                // only when the list holds as many entries as there are codes. For example, with
                // three codes of which two are cached, the chooser opens in the success callback
                // of the one download. Each code here must parse as an int.
                final List<ExhibitorFull> exhibitors = new ArrayList<>(ids.length);

                final CustomDialog downloadDialog = new CustomDialog(fragment.getActivity(), fragment.getActivity().getString(R.string.waiting), fragment.getActivity().getString(R.string.downloading_exhibitor_full_data), CustomDialog.DIALOG_TYPE.LOADING);
                downloadDialog.show();

                for(final String id: ids) {
                    ExhibitorFull exhibitorFull = databaseManager.getExhibitorFull(Integer.parseInt(id));

                    if(exhibitorFull != null) {

                        exhibitors.add(exhibitorFull);

                        // Checked after each cached hit, so when every code is cached the chooser
                        // opens on the final pass of the loop.
                        if(exhibitors.size() == ids.length) {

                            if(downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }

                            ExhibitorChooserDialog exhibitorChooserDialog = new ExhibitorChooserDialog(fragment.getActivity(), exhibitors,
                                    new ExhibitorChooserDialog.OnExhibitorChooserDialog() {
                                        @Override
                                        public void onExhibitorChosen(ExhibitorFull exhibitorFull) {
                                            EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitorFull));
                                        }
                                    });
                            exhibitorChooserDialog.show();

                        }
                    } else {
                        // Cached entries are added during the loop and downloaded ones as their
                        // callbacks arrive, so the order in the chooser can differ from the order
                        // of the codes.
                        ViOroNetworkManager.getInstance(fragment.getActivity()).getExhibitorInfo(Integer.parseInt(id), new ResultCallback<ExhibitorFull>() {
                            @Override
                            public void onSuccess(ExhibitorFull result) {
                                if(fragment.isAdded()) {
                                    exhibitors.add(result);
                                    databaseManager.addExhibitorFull(result);

                                    if(exhibitors.size() == ids.length) {
                                        if(downloadDialog.isShowing()) {
                                            downloadDialog.dismiss();
                                        }

                                        ExhibitorChooserDialog exhibitorChooserDialog = new ExhibitorChooserDialog(fragment.getActivity(), exhibitors,
                                                new ExhibitorChooserDialog.OnExhibitorChooserDialog() {
                                                    @Override
                                                    public void onExhibitorChosen(ExhibitorFull exhibitorFull) {
                                                        EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitorFull));
                                                    }
                                                });
                                        exhibitorChooserDialog.show();
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                if(fragment.isAdded()) {
                                    // A failed download dismisses the shared loading dialog and
                                    // shows an error. Because the failed entry is never added, the
                                    // count can no longer reach ids.length and the chooser does
                                    // not open.
                                    if(downloadDialog.isShowing()) {
                                        downloadDialog.dismiss();
                                    }

                                    new InfoDialog(fragment.getActivity(), R.drawable.x_mark, fragment.getActivity().getString(R.string.error_network_problem)).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void managePavilionTransaction(Context context, DistrictStand stand) {
        // Exactly one pavilion navigates directly; any other count, zero included, goes to the
        // chooser.
        if(stand.getPadiglioni().size() == 1) {
            EventBus.getDefault().post(getPavTransactionEvent(String.valueOf(stand.getPadiglioni().get(0).getCodicePadiglione())));
        } else {
            createPavilionChooser(context, stand.getPadiglioni());
        }
    }

    /**
     * The pavilion code is passed as a string, both on the direct path and on the chooser path.
     */
    private Object getPavTransactionEvent(String pavilionCode) {
        return new MainActivity.EventTransactToPavillion(pavilionCode);
    }

    private void createPavilionChooser(Context context, List<PavilionGroup.PavilionGroupChild> pavilionCodes) {
        PavillionChooserDialog pavillionChooserDialog = new PavillionChooserDialog(context, pavilionCodes, new PavillionChooserDialog.OnPavilionCallbacks() {
            @Override
            public void onPavilionChosen(PavilionGroup.PavilionGroupChild pavilionCode) {
                EventBus.getDefault().post(getPavTransactionEvent(String.valueOf(pavilionCode.getCodicePadiglione())));
            }
        });
        pavillionChooserDialog.show();
    }

    /**
     * Hot point stands are tested before regular stands, so a hot point that overlaps a stand
     * takes the tap. Within each list the first polygon containing the point is returned, and null
     * means nothing was hit. Hot points may be null, but getStands must not be.
     */
    public Stand contains(Pavilion pavilion, Point pt) {
        if(pavilion.getHotPointStands() != null) {
            for (HotPointStand element : pavilion.getHotPointStands()) {
                if (contains(element.getCoordinateAsPoints(), pt)) {
                    return element;
                }
            }
        }

        for(Stand stand: pavilion.getStands()) {
            if(contains(stand.getCoordinateAsPoints(), pt)) {
                return stand;
            }
        }

        return null;
    }

    // Ray casting point-in-polygon test.
    private boolean contains(List<Point> points, Point pt) {
        int i;
        int j;
        boolean result = false;
        // j trails i by one vertex, starting at the last one, so each pass tests edge (j, i) and
        // the closing edge is included. For the square (0,0),(2,0),(2,2),(0,2) and point (1,1),
        // the edges crossing y=1 are at x=0 and x=2. Only x=2 lies right of the point, so result
        // flips once, to true.
        for (i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            // The straddle test fails for horizontal edges, and && then skips the division, so it
            // never divides by zero.
            if ((points.get(i).y > pt.y) != (points.get(j).y > pt.y) &&
                    (pt.x < (points.get(j).x - points.get(i).x) * (pt.y - points.get(i).y) / (points.get(j).y-points.get(i).y) + points.get(i).x)) {
                result = !result;
            }
        }
        return result;
    }
}
