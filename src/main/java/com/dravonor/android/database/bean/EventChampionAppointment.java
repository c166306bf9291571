/*
 * Join row linking one Event to one EventChampion; the two foreign columns form a unique
 * combination, so a given pair is stored only once, while either side may appear in many rows.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EventChampionAppointment {

    @DatabaseField(generatedId = true)
    int id;
    /**
     * Only the foreign id is stored, and without foreignAutoRefresh a loaded Event has only its id
     * set.
     */
    @DatabaseField(foreign = true, uniqueCombo = true)
    private Event event;
    @DatabaseField(foreign = true, uniqueCombo = true)
    private EventChampion eventChampion;

    public EventChampionAppointment() {}

    public EventChampionAppointment(Event event, EventChampion eventChampion) {
        this.event = event;
        this.eventChampion = eventChampion;
    }

    public Event getEvent() {
        return event;
    }

    public EventChampion getEventChampion() {
        return eventChampion;
    }
}
