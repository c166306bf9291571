/*
 * Shows a list of strings in a dialog without a title and reports the tapped one to the callback
 * given to the constructor. The layout and adapter are set up in onCreate, so they exist only once
 * the dialog is first shown.
 */
package com.dravonor.android.exhibitors;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravonor.android.R;

import java.util.List;

/**
 * Single-choice list: a tap reports the chosen text and its index, then closes the dialog.
 */
public class ListDialog extends Dialog {

    public interface DialogChoiceCallback {
        void onChoice(String choice, int selectedIndex);
    }

    private final List<String> mChoices;
    private final DialogChoiceCallback mCallback;

    public ListDialog(Context context, List<String> choices, DialogChoiceCallback callback) {
        super(context);
        mChoices = choices;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);

        ListView list = (ListView) findViewById(R.id.list_dialog_items);
        // The adapter reads the same list held in mChoices, so a row's position is also its index
        // in that list.
        list.setAdapter(new ArrayAdapter<>(getContext(), R.layout.adapter_list_dialog_item, mChoices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismiss, while the dialog is still showing.
                mCallback.onChoice(mChoices.get(position), position);
                dismiss();
            }
        });
    }
}
