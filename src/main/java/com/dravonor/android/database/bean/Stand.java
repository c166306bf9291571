/*
 * Stand rows are stored through ORMLite and passed between Android components as a Parcelable.
 * Stand(Parcel) reads back the same six strings, in the same order, that writeToParcel writes, and
 * CREATOR rebuilds instances from a parcel. The coordinate field holds a polygon as text, which
 * getCoordinateAsPoints turns into Point objects for the map code.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dravonor.android.map.Point;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class Stand implements Parcelable {

    public Stand(){

    }

    @DatabaseField(id = true)
    private String id;

    /**
     * Together with codiceStand this forms a unique combination in the table, so a stand code may
     * recur under different pavilion codes but not twice within one.
     */
    @DatabaseField(uniqueCombo = true)
    private String codicePadiglione;

    @DatabaseField(uniqueCombo = true)
    private String codiceStand;

    @DatabaseField
    private String nomePadiglione;

    @DatabaseField
    private String nomeStand;

    /**
     * Stored as semicolon-separated x,y pairs; it defaults to the empty string, so a new Stand
     * yields no points.
     */
    @DatabaseField
    private String coordinate = "";

    @DatabaseField
    private String espositori;

    public String getCodicePadiglione() {
        return codicePadiglione;
    }

    public void setCodicePadiglione(String codicePadiglione) {
        this.codicePadiglione = codicePadiglione;
    }

    public String getCodiceStand() {
        return codiceStand;
    }

    public void setCodiceStand(String codiceStand) {
        this.codiceStand = codiceStand;
    }

    public String getNomePadiglione() {
        return nomePadiglione;
    }

    public void setNomePadiglione(String nomePadiglione) {
        this.nomePadiglione = nomePadiglione;
    }

    public String getNomeStand() {
        return nomeStand;
    }

    public void setNomeStand(String nomeStand) {
        this.nomeStand = nomeStand;
    }

    /**
     * Splits the text on semicolons, then each pair on a comma, and parses both halves as
     * integers: "10,20;30,40" gives points (10,20) and (30,40). A null or empty value returns an
     * empty list; a pair without a comma or with a non-integer part throws while parsing.
     */
    public List<Point> getCoordinateAsPoints(){
        List<Point> points = new ArrayList<>();
        if (coordinate != null && !TextUtils.isEmpty(coordinate)){
            String[] pointsString = coordinate.split(";");
            for (String pointString : pointsString){
                String[] pContainer = pointString.split(",");
                points.add(new Point(Integer.parseInt(pContainer[0]), Integer.parseInt(pContainer[1])));
            }
        }

        return points;
    }

    @Override
    public String toString() {
        return "Stand{" +
                " codicePadiglione=" + codicePadiglione +
                ", codiceStand=" + codiceStand +
                ", nomePadiglione=" + nomePadiglione +
                ", nomeStand=" + nomeStand + "}";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected Stand(Parcel in) {
        this();
        codicePadiglione = in.readString();
        codiceStand = in.readString();
        nomePadiglione = in.readString();
        nomeStand = in.readString();
        coordinate = in.readString();
        espositori = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codicePadiglione);
        dest.writeString(codiceStand);
        dest.writeString(nomePadiglione);
        dest.writeString(nomeStand);
        dest.writeString(coordinate);
        dest.writeString(espositori);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<Stand> CREATOR = new Creator<Stand>() {
        @Override
        public Stand createFromParcel(Parcel in) {
            return new Stand(in);
        }

        @Override
        public Stand[] newArray(int size) {
            return new Stand[size];
        }
    };

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getEspositori() {
        return espositori;
    }

    public void setEspositori(String espositori) {
        this.espositori = espositori;
    }
}
