/*
 * Shows a two-button menu for one exhibitor and reports the choice to the fragment set as its
 * target. Each button adds an action code to an intent built from this dialog's arguments, passes
 * it to the target's onActivityResult with the target request code and RESULT_OK, then dismisses
 * the dialog. The caller must set the arguments and a target fragment before showing it.
 */
package com.dravonor.android.myarea.exhibitors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravonor.android.R;
import com.dravonor.android.views.dialog.InfoDialog;

public class MyExhibitorsDialogActionMode extends DialogFragment {
    public static final String TAG = InfoDialog.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_exhibitors_dialog_action_mode, container, false);

        final Intent intent = new Intent();
        // The caller's arguments are copied once, so each result also carries the values passed
        // in, such as exhibitor_cod and key_exhibitor_id from MyExhibitorsFragment.
        intent.putExtras(getArguments());

        View askAppointment = rootView.findViewById(R.id.ask_appointment);
        // The appointment button is removed from the layout, not just disabled, when
        // section_appointments_enabled is false.
        askAppointment.setVisibility(getResources().getBoolean(R.bool.section_appointments_enabled) ? View.VISIBLE : View.GONE);
        askAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 selects the appointment case in MyExhibitorsFragment.onActivityResult,
                // and the delete button sends 2.
                intent.putExtra(MyExhibitorsFragment.KEY_ACTION_MODE_ACTION, 1);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });

        final View delete = rootView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra(MyExhibitorsFragment.KEY_ACTION_MODE_ACTION, 2);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });

        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is removed here rather than in onCreateView because a window feature must be
        // requested before the dialog's content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
