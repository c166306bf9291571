/*
 * Map model of one fair hall, or of the whole fair ground, holding its code, name, image asset
 * name, stands and hotspot stands. The constants pair each known hall code with its image file.
 * Each Context constructor loads hotspots from HotPointsParser by hall code. The longer
 * constructors chain to that one and then add stands or replace the hotspots. Only the code, name
 * and filter flag survive parcelling.
 */
package com.dravonor.android.database.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dravonor.android.map.HotPointsParser;
import com.dravonor.android.map.beans.HotPointStand;

import java.util.List;

public class Pavilion implements Parcelable {

    /**
     * Id for the whole fair ground rather than a single hall, paired with the image below it.
     */
    public static final String QUARTIERE_FIERISTICO_ID = "fiera";
    public static final String QUARTIERE_FIERISTICO_ASSET = "fair_72dpi.png";

    /**
     * Hall codes do not follow hall numbers: hall 9 uses 100001 and hall 4 uses 1. Each asset file
     * name repeats its code after "cod".
     */
    public static final String PADIGLIONE_9_ID = "100001";
    public static final String PADIGLIONE_9_ASSET = "pad9-cod100001.png";

    public static final String PADIGLIONE_8_ID = "8";
    public static final String PADIGLIONE_8_ASSET = "pad8_cod8.png";

    public static final String PADIGLIONE_7_1_ID = "15";
    public static final String PADIGLIONE_7_1_ASSET = "pad7_1_cod15.png";

    public static final String PADIGLIONE_7_ID = "16";
    public static final String PADIGLIONE_7_ASSET = "pad7_cod16.png";

    public static final String PADIGLIONE_6_ID = "13";
    public static final String PADIGLIONE_6_ASSET = "pad6_cod13.png";

    public static final String PADIGLIONE_5_ID = "11";
    public static final String PADIGLIONE_5_ASSET = "pad5_cod11.png";

    public static final String PADIGLIONE_4_ID = "1";
    public static final String PADIGLIONE_4_ASSET = "pad4_cod1.png";

    public static final String PADIGLIONE_3_ID = "14";
    public static final String PADIGLIONE_3_ASSET = "pad3_cod14.png";

    public static final String PADIGLIONE_3_1_ID = "4";
    public static final String PADIGLIONE_3_1_ASSET = "pad3_1_cod4.png";

    public static final String PADIGLIONE_2_ID = "12";
    public static final String PADIGLIONE_2_ASSET = "pad2_cod12.png";

    public static final String PADIGLIONE_2_1_ID = "2";
    public static final String PADIGLIONE_2_1_ASSET = "pad2_1_cod2.png";

    public static final String PADIGLIONE_2_2_ID = "17";
    public static final String PADIGLIONE_2_2_ASSET = "pad2_2_cod17.png";

    public static final String PADIGLIONE_2_3_ID = "18";
    public static final String PADIGLIONE_2_3_ASSET = "pad2_3_cod18.png";

    public static final String PADIGLIONE_2_4_ID = "19";
    public static final String PADIGLIONE_2_4_ASSET = "pad2_4_cod19.png";

    public static final String PADIGLIONE_1_ID = "3";
    public static final String PADIGLIONE_1_ASSET = "pad1_cod3.png";

    private String codicePadiglione;
    private String nomePadiglione;
    private String assetName;
    private List<Stand> mStands;
    private List<HotPointStand> mHotPointStands;

    /**
     * The only field with a JSON name. If Gson builds a Pavilion, none of these constructors run,
     * so no hotspots are loaded.
     */
    @SerializedName("filtro")
    private boolean mFiltro;

    public boolean isFiltro() {
        return mFiltro;
    }

    public void setFiltro(boolean filtro) {
        mFiltro = filtro;
    }

    public String getCodicePadiglione() {
        return codicePadiglione;
    }

    public void setCodicePadiglione(String codicePadiglione) {
        this.codicePadiglione = codicePadiglione;
    }

    public String getNomePadiglione() {
        return nomePadiglione;
    }

    public void setNomePadiglione(String nomePadiglione) {
        this.nomePadiglione = nomePadiglione;
    }

    @Override
    public String toString() {
        return "StandSmall{" +
                "codicePadiglione=" + codicePadiglione +
                ", nomePadiglione=" + getNomePadiglione() +
                "}";
    }

    public Pavilion(Context context,
                    String codicePadiglione,
                    String nomePadiglione,
                    String assetName) {
        this.codicePadiglione = codicePadiglione;
        this.nomePadiglione = nomePadiglione;
        this.assetName = assetName;
        // Runs in every Context constructor, so each new Pavilion parses hotspots for its code,
        // even when a list is passed in later.
        setHotPointStands(HotPointsParser.getHotPoints(context, getCodicePadiglione()));
    }

    public Pavilion(Context context,
                    String codicePadiglione,
                    String nomePadiglione,
                    String assetName,
                    List<Stand> stands) {

        // Chains to the base constructor, so hotspots are loaded before the stands are set.
        this(context, codicePadiglione, nomePadiglione, assetName);

        mStands = stands;
    }

    public Pavilion(Context context,
                    String codicePadiglione,
                    String nomePadiglione,
                    String assetName,
                    List<Stand> stands,
                    List<HotPointStand> hotPointStands) {

        // Hotspots from the parser are loaded first and then overwritten by hotPointStands, so
        // passing null leaves the pavilion without hotspots.
        this(context, codicePadiglione, nomePadiglione, assetName, stands);

        this.mHotPointStands = hotPointStands;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the code, name and filter, in the order the Parcel constructor reads them. The
     * boolean travels as one byte: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codicePadiglione);
        dest.writeString(this.nomePadiglione);
        dest.writeByte(this.mFiltro ? (byte) 1 : (byte) 0);
    }

    /**
     * No Context is available here, so no hotspots are parsed. On the copy, getStands,
     * getHotPointStands and getAssetName return null.
     */
    protected Pavilion(Parcel in) {
        this.codicePadiglione = in.readString();
        this.nomePadiglione = in.readString();
        this.mFiltro = in.readByte() != 0;
    }

    public static final Creator<Pavilion> CREATOR = new Creator<Pavilion>() {
        @Override
        public Pavilion createFromParcel(Parcel source) {
            return new Pavilion(source);
        }

        @Override
        public Pavilion[] newArray(int size) {
            return new Pavilion[size];
        }
    };

    public List<Stand> getStands() {
        return mStands;
    }

    public void setStands(List<Stand> stands) {
        this.mStands = stands;
    }

    public List<HotPointStand> getHotPointStands() {
        return mHotPointStands;
    }

    public void setHotPointStands(List<HotPointStand> hotPointStands) {
        this.mHotPointStands = hotPointStands;
    }

    public String getAssetName() {
        return assetName;
    }

    public float getImageWidth() {
        return 0;
    }

    public float getImageHeight() {
        return 0;
    }
}
