package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One message of an appointment. The row id is generated; the link to the appointment is the
 * column `idAppuntamento`.
 */
@DatabaseTable
public class AppointmentMessage {

    /**
     * Generated on insert, so saving the same message twice makes two rows.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String idMittente;

    @DatabaseField
    private String messaggio;

    /**
     * Epoch milliseconds.
     */
    @DatabaseField
    private long timestamp;

    /**
     * Set before saving. Transient, so Gson leaves it alone.
     */
    @DatabaseField(columnName = "idAppuntamento", foreign = true)
    private transient Appointment appointment;

    public AppointmentMessage() {}

    public String getIdMittente() {
        return idMittente;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Without it the row has no idAppuntamento and is missing from the appointment's messaggi.
     */
    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }
}
