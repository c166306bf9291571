package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * Fair event, read from the event endpoints and stored by ORMLite. `codiceEvento` comes from the
 * JSON and is the primary key (`EventChampionAppointment.event_id` points to it).
 */
@DatabaseTable
public class Event {

    /**
     * Assigned from the JSON, not generated; the same code saved again refers to the same row.
     */
    @DatabaseField(id = true)
    private int codiceEvento;

    @DatabaseField
    private String titolo;

    /**
     * Stored as ORMLite's default date text, which SQLite's date() in
     * `DatabaseManager.getEventsDays` can read.
     */
    @DatabaseField
    private Date dataInizio;

    /**
     * Stored the same way as dataInizio.
     */
    @DatabaseField
    private Date dataFine;

    @DatabaseField
    private String luogo;

    @DatabaseField
    private String categoriaTag;

    /**
     * Filter name of the fair the event belongs to.
     */
    @DatabaseField
    private String sigla;

    /**
     * Event type, filtered by `DatabaseManager.getAllEvents(int)`.
     */
    @DatabaseField
    private int tipo;

    /**
     * True for the user's check-ins (`DatabaseManager.getAllMyEvents`).
     */
    @DatabaseField
    private boolean checked;

    /**
     * Description, shown by the event detail.
     */
    @DatabaseField
    private String descrizione;

    /**
     * Filled only from JSON and not stored. The persisted link to champions is
     * `EventChampionAppointment`.
     */
    private List<EventChampion> champions;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public Event() {}

    public int getCodiceEvento() {
        return codiceEvento;
    }

    public String getTitolo() {
        return titolo;
    }

    public Date getDataInizio() {
        return dataInizio;
    }

    public Date getDataFine() {
        return dataFine;
    }

    public String getLuogo() {
        return luogo;
    }

    public String getCategoriaTag() {
        return categoriaTag;
    }

    public String getSigla() {
        return sigla;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only changes the object; the event must be saved for it to reach the database.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Null for events read from the database, as the field is not stored.
     */
    public List<EventChampion> getChampions() {
        return champions;
    }
}
