/*
 * Shows a title-less dialog that lists pavilion group children by name, reports the tapped child
 * to the callback and then closes itself. The dialog and its private adapter hold the same list
 * reference passed to the constructor. Each row is inflated fresh and labelled through a
 * placeholder string that wraps the pavilion name.
 */
package com.dravonor.android.map;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.PavilionGroup;

import java.util.List;

public class PavillionChooserDialog extends Dialog {

    private static final String TAG = PavillionChooserDialog.class.getSimpleName();

    private final Context mContext;
    private final List<PavilionGroup.PavilionGroupChild> mPavilions;

    private OnPavilionCallbacks mCallbacks;

    /**
     * callbacks may be null, in which case a tap only closes the dialog.
     */
    public PavillionChooserDialog(Context context, List<PavilionGroup.PavilionGroupChild> stands,
                                  OnPavilionCallbacks callbacks) {
        super(context);

        this.mContext = context;
        this.mPavilions = stands;

        this.mCallbacks = callbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.map_dialog_pavillion_chooser_layout);

        // A transparent window background leaves only the layout's own drawing visible around the
        // list.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        ListView stands = (ListView) findViewById(R.id.pavillion_choice_list);
        stands.setAdapter(new PavillionChoiceAdapter(mContext, mPavilions));
        stands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so the result is the list
                // element at that position.
                PavilionGroup.PavilionGroupChild child = (PavilionGroup.PavilionGroupChild) parent
                        .getItemAtPosition(position);

                if (mCallbacks != null)
                    mCallbacks.onPavilionChosen(child);

                // The dialog closes on every tap, whether or not a callback was given.
                dismiss();
            }
        });
    }

    private static class PavillionChoiceAdapter extends BaseAdapter {

        private final Context mContext;

        private final List<PavilionGroup.PavilionGroupChild> mPavilions;

        public PavillionChoiceAdapter(Context context, List<PavilionGroup.PavilionGroupChild> stands) {
            this.mContext = context;
            this.mPavilions = stands;
        }

        @Override
        public int getCount() {
            return mPavilions.size();
        }

        @Override
        public Object getItem(int position) {
            return mPavilions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the children have no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so a new row is inflated on every call.
            View view = LayoutInflater.from(mContext).inflate(R.layout.map_dialog_chooser_layout_adapter,
                    parent, false);

            TextView pavillionName = (TextView) view.findViewById(R.id.pavilion_name);
            pavillionName.setText(mContext.getString(R.string.pavillion_title_placeholder, mPavilions.get(position)
                    .getNomePadiglione()));

            return view;
        }
    }

    public interface OnPavilionCallbacks {
        void onPavilionChosen(PavilionGroup.PavilionGroupChild chosenStand);
    }

}
