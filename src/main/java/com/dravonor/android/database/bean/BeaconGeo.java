/*
 * Table row that places a beacon, identified by its major and minor values, at a coordinate in a
 * pavilion with a map zoom level, and that can also travel as a Parcelable. The database keeps
 * each major and minor pair unique, and equals and hashCode use only those two fields. Two objects
 * for the same beacon therefore compare equal whatever their id or position.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BeaconGeo implements Parcelable {
    /**
     * Both columns share this index name, which makes the major and minor pair unique as a
     * combination rather than each column on its own.
     */
    private static final String UNIQUE_INDEX_MAJOR_MINOR = "index_maj_min";
    public static final String TAG = BeaconGeo.class.getSimpleName();

    @DatabaseField(id = true)
    private int id;
    @DatabaseField(uniqueIndexName = UNIQUE_INDEX_MAJOR_MINOR)
    private String major;
    @DatabaseField(uniqueIndexName = UNIQUE_INDEX_MAJOR_MINOR)
    private String minor;
    @DatabaseField
    private String codicePadiglione;
    @DatabaseField
    private String coordinate;

    /**
     * Rows stored without a zoom get 0 in the database.
     */
    @DatabaseField(defaultValue = "0")
    private float zoom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getCodicePadiglione() {
        return codicePadiglione;
    }

    public void setCodicePadiglione(String codicePadiglione) {
        this.codicePadiglione = codicePadiglione;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        // Lists id, major, minor, coordinate and pavilion code, leaving out zoom.
        return getId()+", "+getMajor()+", "+getMinor()+", "+getCoordinate()+", "+getCodicePadiglione();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BeaconGeo beaconGeo = (BeaconGeo) obj;
        if (major != null ? !major.equals(beaconGeo.major) : beaconGeo.major != null) {
            return false;
        }
        if (minor != null ? !minor.equals(beaconGeo.minor) : beaconGeo.minor != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with null counted as 0, so equal objects share
        // a hash, e.g. both null gives 31*0+0 = 0.
        int result = major != null ? major.hashCode() : 0;
        result = 31 * result + (minor != null ? minor.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order must match this write order.
        dest.writeInt(this.id);
        dest.writeString(this.major);
        dest.writeString(this.minor);
        dest.writeString(this.codicePadiglione);
        dest.writeString(this.coordinate);
        dest.writeFloat(this.zoom);
    }

    public BeaconGeo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected BeaconGeo(Parcel in) {
        this.id = in.readInt();
        this.major = in.readString();
        this.minor = in.readString();
        this.codicePadiglione = in.readString();
        this.coordinate = in.readString();
        this.zoom = in.readFloat();
    }

    public static final Parcelable.Creator<BeaconGeo> CREATOR = new Parcelable.Creator<BeaconGeo>() {
        @Override
        public BeaconGeo createFromParcel(Parcel source) {
            return new BeaconGeo(source);
        }

        @Override
        public BeaconGeo[] newArray(int size) {
            return new BeaconGeo[size];
        }
    };
}
