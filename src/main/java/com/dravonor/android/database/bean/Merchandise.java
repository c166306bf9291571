/*
 * ORMLite row for a merchandise entry with its language, description, level and parent id. It can
 * be linked to an exhibitor in either its full or its small form. The primary key is not
 * generated: setMercId copies the merchandise id into it. Parcelling carries only the scalar
 * columns, and both exhibitor links are null after unparcelling.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Merchandise implements Parcelable  {

    /**
     * Assigned by the caller rather than generated, so two entries with the same mercId share one
     * key.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String sigla;

    @DatabaseField
    private int anno;

    @DatabaseField
    private String voce;

    @DatabaseField
    private int mercId;

    @DatabaseField
    private String lingua;

    @DatabaseField
    private String descriz;

    @DatabaseField
    private int livello;

    @DatabaseField
    private int fatherMercId;

    /**
     * Unlike the link in ExhibitorText, this one is not auto-refreshed. After a query only the
     * foreign id is filled in, until the object is refreshed.
     */
    @DatabaseField(foreign = true)
    private transient ExhibitorFull exhibitorFull;

    @DatabaseField(foreign = true)
    private transient ExhibitorSmall exhibitorSmall;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSigla() {
        return sigla;
    }

    public void setSigla(String sigla) {
        this.sigla = sigla;
    }

    public int getAnno() {
        return anno;
    }

    public void setAnno(int anno) {
        this.anno = anno;
    }

    public String getVoce() {
        return voce;
    }

    public void setVoce(String voce) {
        this.voce = voce;
    }

    public int getMercId() {
        return mercId;
    }

    /**
     * Keeps id and mercId in step: setMercId(42) sets both to 42. Calling setId afterwards can
     * make them differ.
     */
    public void setMercId(int mercId) {
        this.mercId = mercId;
        this.id = mercId;
    }

    public String getLingua() {
        return lingua;
    }

    public void setLingua(String lingua) {
        this.lingua = lingua;
    }

    public String getDescriz() {
        return descriz;
    }

    public void setDescriz(String descriz) {
        this.descriz = descriz;
    }

    public int getLivello() {
        return livello;
    }

    public void setLivello(int livello) {
        this.livello = livello;
    }

    public int getFatherMercId() {
        return fatherMercId;
    }

    public void setFatherMercId(int fatherMercId) {
        this.fatherMercId = fatherMercId;
    }

    /**
     * Leaves out id, livello, fatherMercId and both exhibitor links.
     */
    @Override
    public String toString() {
        return "Merchandise{" +
                "sigla=" + sigla +
                ", anno=" + anno +
                ", voce=" + voce +
                ", mercId=" + mercId +
                ", lingua=" + lingua +
                ", descriz=" + descriz +
                '}';
    }

    public ExhibitorSmall getExhibitorSmall() {
        return exhibitorSmall;
    }

    public void setExhibitorSmall(ExhibitorSmall exhibitorSmall) {
        this.exhibitorSmall = exhibitorSmall;
    }

    public ExhibitorFull getExhibitorFull() {
        return exhibitorFull;
    }

    public void setExhibitorFull(ExhibitorFull exhibitorFull) {
        this.exhibitorFull = exhibitorFull;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: id, sigla, anno, voce, mercId, lingua,
     * descriz, livello, fatherMercId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sigla);
        dest.writeInt(this.anno);
        dest.writeString(this.voce);
        dest.writeInt(this.mercId);
        dest.writeString(this.lingua);
        dest.writeString(this.descriz);
        dest.writeInt(this.livello);
        dest.writeInt(this.fatherMercId);
    }

    public Merchandise() {
    }

    /**
     * Restores id and mercId separately, so values that differed before parcelling still differ
     * afterwards.
     */
    protected Merchandise(Parcel in) {
        this.id = in.readInt();
        this.sigla = in.readString();
        this.anno = in.readInt();
        this.voce = in.readString();
        this.mercId = in.readInt();
        this.lingua = in.readString();
        this.descriz = in.readString();
        this.livello = in.readInt();
        this.fatherMercId = in.readInt();
    }

    public static final Creator<Merchandise> CREATOR = new Creator<Merchandise>() {
        @Override
        public Merchandise createFromParcel(Parcel source) {
            return new Merchandise(source);
        }

        @Override
        public Merchandise[] newArray(int size) {
            return new Merchandise[size];
        }
    };
}
