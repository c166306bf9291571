/*
 * Describes a champion record that Gson fills from JSON keys such as nome and immagine, and that
 * ORMLite stores in its own table under the id taken from JSON. listaAppuntamenti arrives from
 * JSON but has no DatabaseField, so it is not stored. The stored link to events goes through the
 * EventChampionAppointment join table, which ORMLite exposes as the championAppointments foreign
 * collection.
 */
package com.dravonor.android.database.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.List;

@DatabaseTable
public class EventChampion {

    @SerializedName("id")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("nome")
    @DatabaseField
    private String nome;

    @SerializedName("qualifica")
    @DatabaseField
    private String qualifica;

    @SerializedName("sigla")
    @DatabaseField
    private String sigla;

    /**
     * Named immagine in JSON but stored under the column ORMLite derives from the field name
     * urlImmagine.
     */
    @SerializedName("immagine")
    @DatabaseField
    private String urlImmagine;

    @SerializedName("testo")
    @DatabaseField
    private String testo;

    @SerializedName("listaAppuntamenti")
    private List<Event> listaAppuntamenti;

    /**
     * Filled by ORMLite on query with the EventChampionAppointment rows whose eventChampion refers
     * to this champion.
     */
    @ForeignCollectionField
    private Collection<EventChampionAppointment> championAppointments;

    public Collection<EventChampionAppointment> getChampionAppointments() {
        return championAppointments;
    }

    public void setChampionAppointments(Collection<EventChampionAppointment> championAppointments) {
        this.championAppointments = championAppointments;
    }

    public String getQualifica() {
        return qualifica;
    }

    public void setQualifica(String qualifica) {
        this.qualifica = qualifica;
    }

    public List<Event> getListaAppuntamenti() {
        return listaAppuntamenti;
    }

    public void setListaAppuntamenti(List<Event> list) {
        listaAppuntamenti = list;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public String getUrlImmagine() {
        return urlImmagine;
    }

    public void setUrlImmagine(String urlImmagine) {
        this.urlImmagine = urlImmagine;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }
}
