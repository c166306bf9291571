/*
 * ORMLite row for a user's named route through exhibitors, with fair code, year, user id,
 * catalogue codes, and creation and modification dates. The exhibitor list is not a column and is
 * filled separately; PersonalPathExhibitorRelation holds the stored links between a path and its
 * exhibitors. The Parcelable form carries every field, including the list. Null dates are encoded
 * as -1, and a presence byte marks a null list.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class PersonalPath implements Parcelable {

    /**
     * Assigned by the caller rather than generated, so it must be set before the row is created.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String sigla;

    @DatabaseField
    private int anno;

    @DatabaseField
    private String idUtente;

    @DatabaseField
    private String nomePercorso;

    @DatabaseField
    private String codiciCatalogo;

    @DatabaseField
    private Date dataCreazione;

    @DatabaseField
    private Date dataModifica;

    /**
     * Not persisted, so it stays null after a query until setExhibitors is called.
     */
    private List<ExhibitorSmall> exhibitors;

    public PersonalPath() {
    }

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

    public String getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(String idUtente) {
        this.idUtente = idUtente;
    }

    public String getNomePercorso() {
        return nomePercorso;
    }

    public void setNomePercorso(String nomePercorso) {
        this.nomePercorso = nomePercorso;
    }

    public String getCodiciCatalogo() {
        return codiciCatalogo;
    }

    public void setCodiciCatalogo(String codiciCatalogo) {
        this.codiciCatalogo = codiciCatalogo;
    }

    public Date getDataCreazione() {
        return dataCreazione;
    }

    public void setDataCreazione(Date dataCreazione) {
        this.dataCreazione = dataCreazione;
    }

    public Date getDataModifica() {
        return dataModifica;
    }

    public void setDataModifica(Date dataModifica) {
        this.dataModifica = dataModifica;
    }

    public List<ExhibitorSmall> getExhibitors() {
        return exhibitors;
    }

    public void setExhibitors(List<ExhibitorSmall> exhibitors) {
        this.exhibitors = exhibitors;
    }

    /**
     * Prints each exhibitor through its own toString, so the output grows with the list.
     */
    @Override
    public String toString() {
        return "PersonalPath{" +
                "id=" + id +
                ", sigla=" + sigla +
                ", anno=" + anno +
                ", idUtente=" + idUtente +
                ", nomePercorso=" + nomePercorso +
                ", codiciCatalogo=" + codiciCatalogo +
                ", dataCreazione=" + dataCreazione +
                ", dataModifica=" + dataModifica +
                ", exhibitors=" + exhibitors +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sigla);
        dest.writeInt(this.anno);
        dest.writeString(this.idUtente);
        dest.writeString(this.nomePercorso);
        dest.writeString(this.codiciCatalogo);
        // A null date is written as -1 and read back as null. A real date exactly 1 ms before the
        // epoch would also come back as null.
        dest.writeLong(this.dataCreazione != null ? this.dataCreazione.getTime() : -1);
        dest.writeLong(this.dataModifica != null ? this.dataModifica.getTime() : -1);
        // Flag byte 0 means a null list and 1 means a list follows. writeList stores each element
        // through writeValue, so every ExhibitorSmall must be a type that writeValue accepts.
        if (this.exhibitors == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.exhibitors);
        }
    }

    protected PersonalPath(Parcel in) {
        this.id = in.readInt();
        this.sigla = in.readString();
        this.anno = in.readInt();
        this.idUtente = in.readString();
        this.nomePercorso = in.readString();
        this.codiciCatalogo = in.readString();
        // Mirrors writeToParcel: a stored 5000 becomes a Date 5000 ms after the epoch, while -1
        // becomes null.
        long tmpDataCreazione = in.readLong();
        this.dataCreazione = tmpDataCreazione == -1 ? null : new Date(tmpDataCreazione);
        long tmpDataModifica = in.readLong();
        this.dataModifica = tmpDataModifica == -1 ? null : new Date(tmpDataModifica);
        // Checks for exactly 1, matching the writer, and the class loader lets readList rebuild
        // ExhibitorSmall objects. An empty list comes back as an empty list, not as null.
        if (in.readByte() == 1) {
            this.exhibitors = new ArrayList<ExhibitorSmall>();
            in.readList(this.exhibitors, ExhibitorSmall.class.getClassLoader());
        } else {
            this.exhibitors = null;
        }
    }

    public static final Parcelable.Creator<PersonalPath> CREATOR = new Parcelable.Creator<PersonalPath>() {
        @Override
        public PersonalPath createFromParcel(Parcel source) {
            return new PersonalPath(source);
        }

        @Override
        public PersonalPath[] newArray(int size) {
            return new PersonalPath[size];
        }
    };
}
