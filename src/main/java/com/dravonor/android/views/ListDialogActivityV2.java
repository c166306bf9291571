/*
 * Shows a list of key/value choices passed in an intent and returns the tapped one. Callers build
 * the intent with getIntent and read the result with getData. Both use the same KEY_DATA extra,
 * which carries the whole list going in and the single chosen pair coming back.
 * ListDialogV2Adapter reports taps to onItemClick, which sets the result and finishes.
 */
package com.dravonor.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists the given key/value pairs and returns the one picked with RESULT_OK (see getData).
 */
public class ListDialogActivityV2 extends BaseActivity implements ListDialogV2Adapter.ItemClickListener {

    private static final String KEY_DATA = "key_data";

    public static Intent getIntent(Context context, ArrayList<ListDialogKeyValue> values) {
        Intent intent = new Intent(context, ListDialogActivityV2.class);
        intent.putExtra(KEY_DATA, values);
        return intent;
    }

    /**
     * The pair picked, from the result intent.
     */
    public static ListDialogKeyValue getData(Intent data) {
        // Reads the pair that onItemClick put under KEY_DATA.
        return (ListDialogKeyValue) data.getSerializableExtra(KEY_DATA);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_dialog_v2);

        // getIntent stored the list as a Serializable ArrayList, so it is read back as one; the
        // generic cast cannot be checked, hence the suppression above.
        ArrayList<ListDialogKeyValue> values = (ArrayList<ListDialogKeyValue>) getIntent().getSerializableExtra(KEY_DATA);

        RecyclerView list = (RecyclerView) findViewById(R.id.list_dialog_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ListDialogV2Adapter(values, this));
    }

    @Override
    public void onItemClick(ListDialogKeyValue item) {
        Intent result = new Intent();
        result.putExtra(KEY_DATA, item);
        // RESULT_OK is sent only from here, so the result is RESULT_OK only when an item was
        // tapped.
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * A choice: the key the caller filters on (a String or a Date) and the label shown.
     */
    public static class ListDialogKeyValue implements Serializable {

        /**
         * Must itself be Serializable, as a String or a Date is, for the pair to travel inside an
         * Intent.
         */
        private final Object mKey;
        private final String mValue;

        public ListDialogKeyValue(Object key, String value) {
            mKey = key;
            mValue = value;
        }

        public Object getKey() {
            return mKey;
        }

        public String getValue() {
            return mValue;
        }
    }
}
