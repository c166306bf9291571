/*
 * Stores one alarm row with ORMLite, keyed by a generated id, and the pair of triggerAt and titolo
 * must be unique in the table. equals and hashCode compare the same two fields and ignore id, so
 * an unsaved alarm equals a stored one with the same title and time.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EventAlarm {

    @SuppressWarnings("unused")
    private final static String TAG = EventAlarm.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * uniqueCombo on both fields makes the database reject a second row with the same time and
     * title, while either value may repeat on its own.
     */
    @DatabaseField(uniqueCombo = true)
    private long triggerAt;
    @DatabaseField(uniqueCombo = true)
    private String titolo;

    public EventAlarm() {}

    public EventAlarm(String titolo, long triggerAt) {
        this.titolo = titolo;
        this.triggerAt = triggerAt;
    }

    public long getTriggerAt() {
        return triggerAt;
    }

    public void setTriggerAt(long triggerAt) {
        this.triggerAt = triggerAt;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventAlarm)) return false;

        EventAlarm that = (EventAlarm) o;

        if (triggerAt != that.triggerAt) return false;
        // Null-aware comparison in which two null titles count as equal.
        return !(titolo != null ? !titolo.equals(that.titolo) : that.titolo != null);

    }

    @Override
    public int hashCode() {
        int result = titolo != null ? titolo.hashCode() : 0;
        // Folds the 64-bit time into an int by XORing its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + (int) (triggerAt ^ (triggerAt >>> 32));
        return result;
    }
}
