/*
 * Table row that links a beacon id to a community and to a message in one language, with setters
 * so the database library and callers can fill it. The beacon id is the primary key, so each
 * beacon has one row, and therefore one language and one message. toString lists every field for
 * logging.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Beacon {
    @DatabaseField(id = true)
    private String beaconId;
    @DatabaseField
    private String community;
    @DatabaseField
    private String lingua;
    @DatabaseField
    private String messaggio;

    public String getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getLingua() {
        return lingua;
    }

    public void setLingua(String lingua) {
        this.lingua = lingua;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    @Override
    public String toString() {
        return "Beacon{ beaconId="+beaconId+", community="+community+", lingua="+lingua+", messaggio="+messaggio+"}";
    }
}
