/*
 * Untitled dialog that lists exhibitors by getRagSoc in a ListView. Tapping a row passes that
 * ExhibitorFull to the optional callback and then closes the dialog. The adapter reads the same
 * list object the constructor received.
 */
package com.dravonor.android.map;

import android.app.Dialog;
import android.content.Context;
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
import com.dravonor.android.database.bean.ExhibitorFull;

import java.util.List;

public class ExhibitorChooserDialog extends Dialog {

    private static final String TAG = PavillionChooserDialog.class.getSimpleName();

    private final Context mContext;
    private final List<ExhibitorFull> mExhibitors;
    /**
     * May be null; a tap then only dismisses the dialog.
     */
    private OnExhibitorChooserDialog mCallbacks;

    public ExhibitorChooserDialog(Context context, List<ExhibitorFull> exhibitors, OnExhibitorChooserDialog callbacks) {
        super(context);
        this.mContext = context;
        this.mExhibitors = exhibitors;
        this.mCallbacks = callbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_dialog_exhibitor_chooser_layout);
        // The transparent window background leaves only the inflated layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        ListView listView = (ListView)findViewById(R.id.pavillion_choice_list);
        listView.setAdapter(new ExhibitorChoiceAdapter(mContext, mExhibitors));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem result, which is the list entry
                // at the same position.
                ExhibitorFull exhibitorFull = (ExhibitorFull)parent.getItemAtPosition(position);

                if(mCallbacks != null) {
                    mCallbacks.onExhibitorChosen(exhibitorFull);
                }
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                dismiss();
            }
        });
    }

    private static class ExhibitorChoiceAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<ExhibitorFull> mExhibitors;

        public ExhibitorChoiceAdapter(Context context, List<ExhibitorFull> exhibitors) {
            this.mContext = context;
            this.mExhibitors = exhibitors;
        }

        @Override
        public int getCount() {
            return mExhibitors.size();
        }

        @Override
        public Object getItem(int position) {
            return mExhibitors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since exhibitors carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view, and the convertView passed in is overwritten.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.map_dialog_chooser_layout_adapter, parent, false);
            TextView pavillionName = (TextView)convertView.findViewById(R.id.pavilion_name);

            pavillionName.setText(mExhibitors.get(position).getRagSoc());

            return convertView;
        }
    }

    /**
     * Implemented by the caller to receive the exhibitor picked from the list.
     */
    public interface OnExhibitorChooserDialog {
        void onExhibitorChosen(ExhibitorFull exhibitor);
    }
}
