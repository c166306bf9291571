package com.dravonor.android.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter chooser shown as a dialog: lists the items passed under "key_data" (nations, regions,
 * provinces, pavilions, stands or merchandise) and returns the tapped one under the same key.
 * ExhibitorsFragment reads the choice only with the result code RESULT_CANCELED and data, so the
 * choice comes back that way; Back returns RESULT_CANCELED without data, which changes nothing.
 */
public class ListDialogActivity extends AppCompatActivity {

    /**
     * The same key is used both ways: the items going in and the chosen item coming back.
     */
    public static final String KEY_DATA = "key_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);

        // Must be present. Labels are built one for one in the same order, so a tapped position
        // indexes both lists.
        final ArrayList<Parcelable> items = getIntent().getParcelableArrayListExtra(KEY_DATA);
        List<String> labels = new ArrayList<>();
        for (Parcelable item : items) {
            labels.add(label(item));
        }

        ListView list = (ListView) findViewById(R.id.list_dialog_items);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.adapter_list_dialog_item, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Returns the chosen object itself, not its label, so the caller can test its
                // type.
                data.putExtra(KEY_DATA, items.get(position));
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });
    }

    /** The name the user reads for each kind of filter item. */
    private static String label(Parcelable item) {
        if (item instanceof Nation) {
            return ((Nation) item).getNomeNazione();
        } else if (item instanceof Region) {
            return ((Region) item).getRegione();
        } else if (item instanceof Province) {
            return ((Province) item).getProvincia();
        } else if (item instanceof Pavilion) {
            return ((Pavilion) item).getNomePadiglione();
        } else if (item instanceof Stand) {
            return ((Stand) item).getNomeStand();
        } else if (item instanceof Merchandise) {
            return ((Merchandise) item).getDescriz();
        }
        // Any other kind shows its toString text, and a null item shows "null".
        return String.valueOf(item);
    }
}
