package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

/**
 * Appointment between a visitor and an exhibitor. `id` comes from the JSON and is the primary
 * key.
 */
@DatabaseTable
public class Appointment {

    /**
     * Assigned from the JSON, never generated, so ids must be unique across appointments.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String idMittente;

    @DatabaseField
    private String idDestinatario;

    @DatabaseField
    private String nomeMittente;

    @DatabaseField
    private String nomeDestinatario;

    @DatabaseField
    private String mailMittente;

    @DatabaseField
    private String telefonoMittente;

    /**
     * Start of the one-hour slot.
     */
    @DatabaseField
    private Date giornoOra;

    /**
     * Set locally by `DatabaseHelper.setAppointmentAsRead`.
     */
    @DatabaseField
    private boolean read;

    /**
     * From JSON a plain list; from the database the `AppointmentMessage` rows whose
     * `idAppuntamento` is this id, loaded with the appointment.
     */
    @ForeignCollectionField(eager = true)
    private Collection<AppointmentMessage> messaggi;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public Appointment() {}

    public int getId() {
        return id;
    }

    public String getIdMittente() {
        return idMittente;
    }

    public String getIdDestinatario() {
        return idDestinatario;
    }

    public String getNomeMittente() {
        return nomeMittente;
    }

    public String getNomeDestinatario() {
        return nomeDestinatario;
    }

    public String getMailMittente() {
        return mailMittente;
    }

    public String getTelefonoMittente() {
        return telefonoMittente;
    }

    public Date getGiornoOra() {
        return giornoOra;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Null for an appointment parsed from JSON with no messaggi field.
     */
    public Collection<AppointmentMessage> getMessaggi() {
        return messaggi;
    }
}
