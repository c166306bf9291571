/*
 * UpdatableImage is an ORMLite row, also mapped by Gson with the id read from the JSON key type,
 * that records where an image lives and when it was last updated. One constructor derives the row
 * from a Pavilion, another from a map identifier; both start lastUpdate at zero.
 */
package com.dravonor.android.database.bean;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Contains an image
 */

@DatabaseTable
public class UpdatableImage{

    //this object represents the image type, as a string. It can be a pavilion identified with the form
    //"codpad" + pavilion code ("fiera" as is), or a multiresolutionMapIdentifier
    @SerializedName("type")
    @DatabaseField(id = true)
    private String id;

    public static final String TAG = UpdatableImage.class.getSimpleName();

    public static final String PREFIX_PAD = "codpad";

    public UpdatableImage(){

    }

    public UpdatableImage(Pavilion pavilion){
        // For pavilion code "X7" the id becomes "codpadX7", while a code equal to
        // Pavilion.QUARTIERE_FIERISTICO_ID is kept without the prefix.
        if (pavilion.getCodicePadiglione().equals(Pavilion.QUARTIERE_FIERISTICO_ID)){
            this.id = pavilion.getCodicePadiglione();
        } else {
            this.id = PREFIX_PAD + pavilion.getCodicePadiglione();
        }
        // Points at the bundled asset named by the pavilion, through a URI with the asset scheme.
        this.url = new Uri.Builder().scheme("asset").path(pavilion.getAssetName()).build().toString();
        lastUpdate = 0l;
    }

    public UpdatableImage(int type, String multiresolutionMapIdentifier){
        // Only when type equals TYPE_RIST does the identifier become the id; url stays null.
        if (type == TYPE_RIST)
            id = multiresolutionMapIdentifier;
        url = null;
        this.lastUpdate = 0l;
    }


    @DatabaseField
    private long lastUpdate;

    @DatabaseField
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final int TYPE_RIST = 1;


}
