package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table kept for the database schema only: it is created, listed and cleared, but nothing reads
 * its rows. The links between paths and exhibitors live in `PersonalPathExhibitorRelation`.
 */
@DatabaseTable
public class PersonalPathExhibitor {

    /**
     * The only column of the table. The database assigns it on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public PersonalPathExhibitor() {}
}
