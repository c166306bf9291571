/*
 * Keeps the app's local SQLite database through ORMLite. It builds the tables, migrates older
 * layouts and offers DAOs plus helper methods to save and read the app's entities. On construction
 * it checks for the database file, and if none is there it copies a prebuilt file picked by the
 * db_locale string from the assets, so the first open finds that data already in place. onCreate
 * makes every table for a new empty file, while onUpgrade runs version steps from the stored
 * version up to DATABASE_VERSION. Batch saves such as addAllEvents or addUser wrap the whole list
 * in one transaction on the shared connection source, so a failure rolls back the batch. The
 * lookups print errors and return null, except isExhibitorFullInDb, which returns false.
 */
package com.dravonor.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.EventChampionAppointment;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorMerchandiseRelation;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.ExhibitorSocial;
import com.dravonor.android.database.bean.ExhibitorStandSmallRelation;
import com.dravonor.android.database.bean.ExhibitorText;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.PersonalPath;
import com.dravonor.android.database.bean.PersonalPathExhibitor;
import com.dravonor.android.database.bean.PersonalPathExhibitorRelation;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.preferences.UserDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Subclasses OrmLiteSqliteOpenHelper, so SQLiteOpenHelper's rules apply on the first real open of
 * the connection. onCreate runs for a file with no stored version, and onUpgrade runs when the
 * stored version is lower than DATABASE_VERSION. Both run inside a transaction, and the new
 * version is written only if they return normally.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The same name is used for the file on disk and as the prefix of the seed assets that initDb
     * looks for, so renaming it changes both at once.
     */
    private static final String DATABASE_NAME = "dravonor.sqlite";
    /**
     * Raising this number makes the framework call onUpgrade with the installed version as
     * oldVersion, so each raise needs a matching step at the end of onUpgrade. A new table also
     * has to be listed in onCreate, because a fresh file with no stored version only goes through
     * onCreate.
     */
    private static final int DATABASE_VERSION = 24;
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Used by onUpgrade, which gets no context of its own, and by assetExists and the asset opens
     * inside initDb, which read this field rather than their parameter. The constructor therefore
     * has to set it before it calls initDb.
     */
    private Context mContext;

    /**
     * Each DAO field starts null and is filled by its getter. Getters that test for null keep the
     * first DAO they get. The others assign the field again on every call, and when a lookup fails
     * the field keeps whatever it held before.
     */
    private Dao<Event, Integer> eventDao = null;

    private Dao<NewProducts, Integer> newProdDao = null;

    private Dao<ExhibitorFull, Integer> exhibitorFullDao = null;

    private Dao<ExhibitorSmall, Integer> exhibitorSmallDao = null;

    private Dao<ExhibitorText, Integer> exhibitorTextDao = null;

    private Dao<ExhibitorSocial, Integer> exhibitorSocialDao = null;

    private Dao<Merchandise, Integer> merchandiseDao = null;

    private Dao<PersonalPath, Integer> personalPathDao = null;

    private Dao<PersonalPathExhibitor, Integer> personalPathExhibitorDao = null;

    private Dao<User, Integer> userDao = null;

    private Dao<Nation, Integer> nationDao = null;

    private Dao<Region, Integer> regionDao = null;

    private Dao<Province, Integer> provinceDao = null;

    private Dao<ExhibitorMerchandiseRelation, Integer> exhibitorMerchandiseRelationDao = null;

    private Dao<PersonalPathExhibitorRelation, Integer> personalPathExhibitorRelationDao = null;

    private Dao<Stand, Integer> standSmallDao = null;

    private Dao<ExhibitorStandSmallRelation, Integer> exhibitorStandSmallDao = null;

    private Dao<Appointment, Integer> appointmentDao = null;

    private Dao<AppointmentMessage, Integer> appointmentMessageDao = null;

    private Dao<EventAlarm, Integer> eventAlarmDao = null;

    private Dao<Beacon, Integer> beaconDao = null;

    /**
     * The only DAO here keyed by a String id, which matches getUpdatableImage(String).
     */
    private Dao<UpdatableImage, String> updatableImageDao = null;

    private Dao<BeaconGeo, Integer> beaconGeoDao = null;

    private Dao<Hotpoint, Integer> hotpointDao = null;

    private Dao<VCard, Integer> vCardDao = null;

    private Dao<Info, Integer> infoDoa = null;

    // Prepares the DB connection
    protected DatabaseHelper(Context context) {
        // The full path comes from getDatabasePath, so the helper, checkdatabase and initDb all
        // point at the same file. The super constructor does not open the database, which leaves
        // room for the copy in the lines below to run before the first open.
        super(context, context.getDatabasePath(DATABASE_NAME).getPath(), null,
                DATABASE_VERSION);
        mContext = context;
        // Seeding happens only when no file exists at all. An existing file, whatever it contains,
        // is left to onCreate or onUpgrade when the connection is first opened.
        if (!checkdatabase(context)) {
            initDb(context);
        }
    }

    /**
     * Checks only whether the file is on disk, not its contents or stored version. A zero-length
     * file still counts as present.
     */
    private boolean checkdatabase(Context context) {
        String DB_PATH = context.getDatabasePath(DATABASE_NAME).getPath();
        File dbfile = new File(DB_PATH);
        return dbfile.exists();
    }

    /**
     * Picks the asset named after the database plus "-" plus the db_locale string. For example, a
     * locale value of "it" selects "dravonor.sqlite-it". IO errors are only printed; a file whose
     * copy failed is deleted, so no partial database is opened.
     */
    private void initDb(Context context) {
        InputStream is;
        String dbName;
        String dbPath;
        try {

            // Checking if DB for specific locale exists on assets. If yes it will be copied in internal storage
            dbName = DATABASE_NAME + "-" + context.getResources().getString(R.string.db_locale);
            // When no asset matches, nothing is copied and no file is created. The first open then
            // makes an empty database and onCreate builds all the tables.
            if (assetExists(dbName)) {
                is = mContext.getAssets().open(dbName);
                dbPath = context.getDatabasePath(DATABASE_NAME).getPath();
                // The asset is written under the plain database name, not under its
                // locale-suffixed asset name, so the helper opens it as its own database.
                overwriteFile(is, new File(dbPath));

                // Checking if journal file for DB for specific locale exists on assets. If yes it will be copied in internal storage
                if (assetExists(dbName + "-journal")) {
				    is = mContext.getAssets().open(dbName + "-journal");
				    dbPath = context.getDatabasePath(DATABASE_NAME).getPath() + "-journal";
				    overwriteFile(is, new File(dbPath));
                } else {
                    Log.i(TAG, "No database journal file available for DB init");
                }
            } else {
                Log.i(TAG, "No database file available for DB init, skipping");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists only the top level of the assets folder, so a name matches only an exact file at that
     * level. The listing is rebuilt on every call, and initDb calls this up to twice.
     */
    private boolean assetExists(String asset) throws IOException {
        List<String> filesList = Arrays.asList(mContext.getResources().getAssets().list(""));
        return filesList.contains(asset);
    }

    /**
     * Replaces the target with the stream's bytes. The caller hands over the stream, and this
     * method closes it whether or not the copy succeeds.
     */
    private void overwriteFile(InputStream is, File fileToOverwrite) throws IOException {
        if (fileToOverwrite.exists()) {
            fileToOverwrite.delete();
        }
        // mkdirs creates the app's databases folder, which may not exist before any database has
        // been opened on a new install. createNewFile then makes the empty target that the output
        // stream writes into.
        fileToOverwrite.getParentFile().mkdirs();
        fileToOverwrite.createNewFile();
        OutputStream os = new FileOutputStream(fileToOverwrite);
        // Copies in chunks of 1024 bytes. For example, a 3000-byte asset is read as 1024, 1024 and
        // 952 bytes, and the next read returns -1 and ends the loop.
        byte[] buffer = new byte[1024];
        int length;
        // The loop stops at a read of 0 or -1. Both streams are closed, and a failed copy deleted.
        try {
            while((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (IOException e) {
            fileToOverwrite.delete();
            throw e;
        } finally {
            os.close();
            is.close();
        }
    }

    /**
     * Builds the full current schema for a new file with one createTable per bean class, thirty in
     * all. Unlike the upgrade path, nothing is dropped or altered here, because the file is
     * expected to hold none of these tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            // createTable, unlike its IfNotExists form, throws when the table is already there. A
            // failure stops the remaining creates, and the exception below ends the whole call.
            TableUtils.createTable(connectionSource, Event.class);
            TableUtils.createTable(connectionSource, ExhibitorFull.class);
            TableUtils.createTable(connectionSource, ExhibitorSmall.class);
            TableUtils.createTable(connectionSource, ExhibitorText.class);
            TableUtils.createTable(connectionSource, Merchandise.class);
            TableUtils.createTable(connectionSource, PersonalPath.class);
            TableUtils.createTable(connectionSource,
                    PersonalPathExhibitor.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Nation.class);
            TableUtils.createTable(connectionSource, Region.class);
            TableUtils.createTable(connectionSource, Province.class);
            TableUtils.createTable(connectionSource,
                    ExhibitorMerchandiseRelation.class);
            TableUtils.createTable(connectionSource,
                    PersonalPathExhibitorRelation.class);
            TableUtils.createTable(connectionSource, Stand.class);
            TableUtils.createTable(connectionSource,
                    ExhibitorStandSmallRelation.class);
            TableUtils.createTable(connectionSource, Appointment.class);
            TableUtils.createTable(connectionSource, AppointmentMessage.class);
            TableUtils.createTable(connectionSource, EventAlarm.class);
            TableUtils.createTable(connectionSource, Beacon.class);
            TableUtils.createTable(connectionSource, UpdatableImage.class);
            TableUtils.createTable(connectionSource, BeaconGeo.class);
            TableUtils.createTable(connectionSource, Hotpoint.class);
            TableUtils.createTable(connectionSource, VCard.class);
            TableUtils.createTable(connectionSource, Info.class);
            TableUtils.createTable(connectionSource, AroundVicenzaInfo.class);
            TableUtils.createTable(connectionSource, Ticket.class);
            TableUtils.createTable(connectionSource, EventChampion.class);
            TableUtils.createTable(connectionSource, EventChampionAppointment.class);
            TableUtils.createTable(connectionSource, NewProducts.class);
            TableUtils.createTable(connectionSource, ExhibitorSocial.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Applies version steps in order, from oldVersion towards newVersion. The steps up to 17 test
     * ranges, and some fire only for certain targets: the recopy after 5 needs a target of 6 or 7,
     * and the one after 7 needs a target from 8 to 11. Upgrading straight to 24 skips both.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {

        try {
            // A start of 1 recopies the seed, resets the refresh time and carries on. The next
            // block needs exactly 2, so it does not match, and the later range checks such as the
            // zoom column for starts of 4 or less still apply.
            if (oldVersion == 1 && newVersion >= 2) {
                // Upgrade db to v2
                initDb(mContext);

                // Setting last exhibitors timestamp to -1
                UserDataManager.saveLastExhibitorsRefresh(-1,mContext);
            }
            if (oldVersion == 2 && newVersion >= 3) {
                Log.d(TAG, "Upgrading DB from v. 2");
                // Upgrade db to v3
                initDb(mContext);

                // Setting last exhibitors timestamp to -1
                UserDataManager.saveLastExhibitorsRefresh(-1,mContext);

                // Returning here ends the upgrade for a start of exactly 2, whatever the target.
                // Going from 2 to 24 copies the seed and runs none of the later steps.
                return;
            }
            // Starts from 1 to 4 get the zoom column. executeRaw runs plain SQL on the shared
            // connection, so the DAO it is called on only supplies that connection. The same
            // applies further down, where other tables are altered through unrelated DAOs.
            if (oldVersion <= 4 && newVersion >= 5) {
                Log.d(TAG, "Upgrading DB from v. 4");
                getBeaconGeoDao().executeRaw("ALTER TABLE `BeaconGeo` ADD COLUMN zoom REAL default 0;");
            }
            // Only targets 6 and 7 match, so this recopy is skipped when the app jumps further,
            // for example from 5 to 24.
            if (oldVersion <= 5 && (newVersion == 6 || newVersion == 7)) {
                Log.d(TAG, "Upgrading DB from v. 5");
                // Upgrade db to v6-v7
                initDb(mContext);

                // Setting last exhibitors timestamp to -1
                UserDataManager.saveLastExhibitorsRefresh(-1,mContext);
            }
            // For targets 8 to 11, the seed is copied first and VCard is created after it.
            // createTable throws when the table already exists, and that failure is caught, logged
            // and passed over so the upgrade goes on.
            if (oldVersion <= 7 && newVersion >= 8 && newVersion <= 11) {
                Log.d(TAG, "Upgrading DB to v. " + newVersion);
                // Upgrade db to v8-v11
                initDb(mContext);

                // Setting last exhibitors timestamp to -1
                UserDataManager.saveLastExhibitorsRefresh(-1,mContext);

                try {
                    TableUtils.createTable(connectionSource, VCard.class);
                } catch (java.sql.SQLException e) {
                    Log.d(TAG, "Unable to create VCard table, probably already exists", e);
                }
            }
            // Starts from 8 to 10 already have a VCard table in an older layout. Dropping with
            // ignoreErrors true and then recreating gives it the current schema, and it loses any
            // stored cards. Older starts have none, unless the block above has just made it.
            if (oldVersion <= 10 && newVersion >= 9) {
                // Drop and recreate the VCard table
                TableUtils.dropTable(connectionSource, VCard.class, true);
                TableUtils.createTable(connectionSource, VCard.class);
            }
            // The tables that came in at versions 12, 13 and 14 are created for any start below
            // those versions. A start at or above a version already has that table, and
            // createTable would throw on it, so that step is skipped.
            if (oldVersion < 12) {
                TableUtils.createTable(connectionSource, Info.class);
            }
            if (oldVersion < 13) {
                TableUtils.createTable(connectionSource, AroundVicenzaInfo.class);
            }
            if (oldVersion < 14) {
                TableUtils.createTable(connectionSource, Ticket.class);
            }
            // Starts of 13 and 14 already had AroundVicenzaInfo and get the two new columns here.
            // A lower start has just created the table in the step above from the class as it now
            // stands, so it is left alone.
            if (oldVersion >= 13 && oldVersion < 15) {
                getBeaconGeoDao().executeRaw("ALTER TABLE `AroundVicenzaInfo` ADD COLUMN telefono VARCHAR;");
                getBeaconGeoDao().executeRaw("ALTER TABLE `AroundVicenzaInfo` ADD COLUMN mail VARCHAR;");
            }
            // Starts up to 15 drop and rebuild Event, which loses any stored events, and create
            // the two champion tables. With ignoreErrors set to true, the drop goes through even
            // where no Event table exists.
            if (oldVersion <= 15 && newVersion >= 16) {
                TableUtils.dropTable(connectionSource, Event.class, true);
                TableUtils.createTable(connectionSource, Event.class);
                TableUtils.createTable(connectionSource, EventChampion.class);
                TableUtils.createTable(connectionSource, EventChampionAppointment.class);
            }
            // Starts up to 16 rebuild Event and EventChampion again. A start of 15 therefore drops
            // Event twice, the second time while it is still empty from the rebuild just above.
            if (oldVersion <= 16 && newVersion >= 17) {
                TableUtils.dropTable(connectionSource, Event.class, true);
                TableUtils.createTable(connectionSource, Event.class);
                TableUtils.dropTable(connectionSource, EventChampion.class, true);
                TableUtils.createTable(connectionSource, EventChampion.class);
            }
            // From here on the migration steps run one version at a time. Any start at or below 17
            // is treated as 17, and each later step bumps oldVersion so the next block sees the
            // version it expects. For example, an upgrade from 18 to 24 runs the steps for 19, 20,
            // 21, 22, 23 and 24 in turn. Keep each block's lower bound in line with the value the
            // previous block leaves. The start version is kept: a table recreated above with the
            // current schema already has the columns that the later steps add.
            int startVersion = oldVersion;
            if (oldVersion <= 17) {
                oldVersion = 17;
            }
            // A start below 17 would otherwise miss the 18 step, which tests for exactly 17. The
            // clamp above makes every older start arrive at 17.
            if (oldVersion == 17 && newVersion >= 18) {
                getExhibitorSmallDao().executeRaw("ALTER TABLE ExhibitorSmall ADD COLUMN posizione INT default 0;");
                oldVersion++;
            }
            if (oldVersion == 18 && newVersion >= 19) {
                getExhibitorSmallDao().executeRaw("ALTER TABLE ExhibitorFull ADD COLUMN posizione INT default 0;");
                oldVersion++;
            }
            if (oldVersion == 19 && newVersion >= 20) {
                getExhibitorFullDao().executeRaw("ALTER TABLE ExhibitorFull ADD COLUMN shareUrl VARCHAR;");
                oldVersion++;
            }
            if (oldVersion <= 20 && newVersion >= 21) {
                TableUtils.createTable(connectionSource, NewProducts.class);
                // Starts below 17 rebuilt Event above with the class's current columns, so only
                // older-existing tables get tipo. For example, an upgrade from 16 to 24 skips this
                // line, while one from 20 to 24 adds the column.
                if (startVersion >= 17) {
                    getExhibitorFullDao().executeRaw("ALTER TABLE Event ADD COLUMN tipo INTEGER default 0;");
                }
                oldVersion++;
            }
            if (oldVersion <= 21 && newVersion >= 22) {
                getMerchandiseDao().executeRaw("ALTER TABLE Merchandise ADD COLUMN livello INT default 1;");
                getMerchandiseDao().executeRaw("ALTER TABLE Merchandise ADD COLUMN fatherMercId INT default 0;");
                oldVersion++;
            }
            if (oldVersion <= 22 && newVersion >= 23) {
                // Starts below 13 created AroundVicenzaInfo during this same upgrade. Only a table
                // kept from before, for example from a start of 14, gets sito added here.
                if (startVersion >= 13) {
                    getMerchandiseDao().executeRaw("ALTER TABLE AroundVicenzaInfo ADD COLUMN sito VARCHAR;");
                }
                oldVersion++;
            }
            // Creates the table for social links for any start of 23 or below. No later step reads
            // oldVersion, so it is not bumped here.
            if (oldVersion <= 23 && newVersion >= 24) {
                TableUtils.createTable(connectionSource, ExhibitorSocial.class);
            }

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(),
                    "exception during onUpgrade", e);
            throw new RuntimeException(e);

        } catch (java.sql.SQLException e) {
            Log.e(DatabaseHelper.class.getName(),
                    "exception during onUpgrade", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns the Database Access Object (DAO) for the User class. It will
     * create it or just give the cached value.
     */
    public Dao<User, Integer> getUserDao() {
        // When getDao fails, the error is only printed and null is returned. The field stays null,
        // so the next call tries again.
        if (userDao == null) {
            try {
                userDao = getDao(User.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return userDao;
    }

    /**
     * Same lazy caching as getUserDao. Callers such as addEventInTransaction use the result
     * straight away, so a failed lookup shows up there as a NullPointerException rather than as an
     * SQLException.
     */
    public Dao<Event, Integer> getEventDao() {
        if (eventDao == null) {
            try {
                eventDao = getDao(Event.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return eventDao;
    }

    public Dao<NewProducts, Integer> getNewProductDao() {
        if (newProdDao == null) {
            try {
                newProdDao = getDao(NewProducts.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return newProdDao;
    }

    public Dao<ExhibitorFull, Integer> getExhibitorFullDao() {
        if (exhibitorFullDao == null) {
            try {
                exhibitorFullDao = getDao(ExhibitorFull.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return exhibitorFullDao;
    }

    public Dao<ExhibitorSmall, Integer> getExhibitorSmallDao() {
        if (exhibitorSmallDao == null) {
            try {
                exhibitorSmallDao = getDao(ExhibitorSmall.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return exhibitorSmallDao;
    }

    /**
     * Asks getDao on every call and stores the result. On a failure the field keeps the DAO from
     * an earlier call, or null if none has ever succeeded.
     */
    public Dao<ExhibitorText, Integer> getExhibitorTextDao() {
        try {
            exhibitorTextDao = getDao(ExhibitorText.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorTextDao;
    }

    public Dao<ExhibitorSocial, Integer> getExhibitorSocialDao() {
        try {
            exhibitorSocialDao = getDao(ExhibitorSocial.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorSocialDao;
    }

    public Dao<Merchandise, Integer> getMerchandiseDao() {
        try {
            merchandiseDao = getDao(Merchandise.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return merchandiseDao;
    }

    public Dao<PersonalPath, Integer> getPersonalPathDao() {
        try {
            personalPathDao = getDao(PersonalPath.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return personalPathDao;
    }

    public Dao<PersonalPathExhibitor, Integer> getPersonalPathExhibitorDao() {
        try {
            personalPathExhibitorDao = getDao(PersonalPathExhibitor.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return personalPathExhibitorDao;
    }

    public Dao<Nation, Integer> getNationDao() {
        try {
            nationDao = getDao(Nation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return nationDao;
    }

    public Dao<Region, Integer> getRegionDao() {
        try {
            regionDao = getDao(Region.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return regionDao;
    }

    public Dao<Province, Integer> getProvinceDao() {
        try {
            provinceDao = getDao(Province.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return provinceDao;
    }

    public Dao<ExhibitorMerchandiseRelation, Integer> getExhibitorMerchandiseRelation() {
        try {
            exhibitorMerchandiseRelationDao = getDao(ExhibitorMerchandiseRelation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorMerchandiseRelationDao;
    }

    public Dao<PersonalPathExhibitorRelation, Integer> getPersonalPathExhibitorRelationDao() {
        try {
            personalPathExhibitorRelationDao = getDao(PersonalPathExhibitorRelation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return personalPathExhibitorRelationDao;
    }

    public Dao<Stand, Integer> getStandSmallDao() {
        try {
            standSmallDao = getDao(Stand.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return standSmallDao;
    }

    public Dao<ExhibitorStandSmallRelation, Integer> getExhibitorStandSmallDao() {
        try {
            exhibitorStandSmallDao = getDao(ExhibitorStandSmallRelation.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return exhibitorStandSmallDao;
    }

    public Dao<Appointment, Integer> getAppointmentDao() {
        try {
            appointmentDao = getDao(Appointment.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return appointmentDao;
    }

    public Dao<AppointmentMessage, Integer> getAppointmentMessageDao() {
        try {
            appointmentMessageDao = getDao(AppointmentMessage.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return appointmentMessageDao;
    }

    public Dao<EventAlarm, Integer> getEventAlarmDao() {
        try {
            eventAlarmDao = getDao(EventAlarm.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return eventAlarmDao;
    }

    public Dao<Beacon, Integer> getBeaconDao() {
        try {
            beaconDao = getDao(Beacon.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return beaconDao;
    }

    public Dao<UpdatableImage, String> getUpdatableImageDao() {
        try {
            updatableImageDao = getDao(UpdatableImage.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return updatableImageDao;
    }

    public Dao<BeaconGeo, Integer> getBeaconGeoDao() {
        try {
            beaconGeoDao = getDao(BeaconGeo.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return beaconGeoDao;
    }

    public Dao<Hotpoint, Integer> getHotpointDao() {
        try {
            hotpointDao = getDao(Hotpoint.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return hotpointDao;
    }

    /**
     * Cached like getUserDao. A null return means the lookup failed on this call and on every
     * earlier one.
     */
    public Dao<VCard, Integer> getVCardDao() {
        if (vCardDao == null) {
            try {
                vCardDao = getDao(VCard.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return vCardDao;
    }

    public Dao<Info, Integer> getInfoDao() {
        if (infoDoa == null) {
            try {
                infoDoa = getDao(Info.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return infoDoa;
    }

    /**
     * Keeps no field. Each call asks getDao again and returns null on failure.
     */
    public Dao<AroundVicenzaInfo, Integer> getAroundVicenzaDao() {
        try {
            return getDao(AroundVicenzaInfo.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Dao<Ticket, Integer> getTicketDao() {
        try {
            return getDao(Ticket.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empties only the Event table, with no transaction of its own. Rows in
     * EventChampionAppointment that point at these events are not touched.
     */
    public void deleteAllEvents() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), Event.class);
    }

    public void deleteAllPaths() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), PersonalPath.class);
    }

    public void deleteAllPathsExhibitorRelations() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), PersonalPathExhibitorRelation.class);
    }

    /**
     * Makes the Event table match the list. It deletes every event whose codiceEvento is not in
     * the list, then saves each one with its champions. For example, stored ids 1, 2 and 3 with a
     * list of 2 and 4 delete 1 and 3, update 2 and insert 4, all in one transaction.
     */
    public void addAllEvents(final List<Event> events) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                List<Integer> eventIds = new ArrayList<>();
                for (Event event : events) {
                    eventIds.add(event.getCodiceEvento());
                }
                DeleteBuilder<Event, Integer> db = getEventDao().deleteBuilder();
                db.where().notIn("codiceEvento", eventIds);
                db.delete();

                for (Event event : events) {
                    addEventInTransaction(event);
                }
                return null;
            }
        });
    }

    /**
     * Adds or updates the given events and their champions without removing any others, all in one
     * transaction.
     */
    public void addEvents(final List<Event> events) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                for (Event event : events) {
                    addEventInTransaction(event);
                }
                return null;
            }
        });
    }

    /**
     * Also used from addEventChampionInTransaction, so it can be called while an outer save is
     * already inside callInTransaction.
     */
    public void addEvent(final Event event) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                addEventInTransaction(event);
                return null;
            }
        });
    }
    
    /**
     * Saves the event row first, then each champion with its own appointments, then the link
     * between the two. A null or empty champion list saves just the event.
     */
    private void addEventInTransaction(Event event) throws java.sql.SQLException {
        getEventDao().createOrUpdate(event);
        if (event.getChampions() != null && event.getChampions().size() > 0) {
            for (EventChampion champ : event.getChampions()) {
                addEventChampionInTransaction(champ);
                addEventChampionAppointment(event, champ);
            }
        }
    }

    /**
     * The link row has a generated id, so createOrUpdate of a new object always inserts, and a
     * pair saved again (a second refresh, an event's details) would break the unique pair and roll
     * back the whole save: the link is inserted only when the pair is not there yet.
     */
    private void addEventChampionAppointment(Event event, EventChampion champ) throws java.sql.SQLException {
        Dao<EventChampionAppointment, Integer> dao = getDao(EventChampionAppointment.class);
        // Both values go through SelectArg, so they are bound as query parameters rather than
        // written into the SQL text.
        if (dao.queryBuilder().where().eq("event_id", new SelectArg(event.getCodiceEvento()))
                .and().eq("eventChampion_id", new SelectArg(champ.getId())).countOf() == 0) {
            dao.create(new EventChampionAppointment(event, champ));
        }
    }

    /**
     * Saves the champion, then every event in its appointment list through addEvent, which saves
     * those events' own champions in the same way, and links each one back to this champion.
     */
    private void addEventChampionInTransaction(EventChampion champ) throws java.sql.SQLException {
        getDao(EventChampion.class).createOrUpdate(champ);
        if (champ.getListaAppuntamenti() != null && champ.getListaAppuntamenti().size() > 0) {
            for (Event appointment : champ.getListaAppuntamenti()) {
                addEvent(appointment);
                addEventChampionAppointment(appointment, champ);
            }
        }
    }

    /**
     * Returns null both when no event has this id and when the query fails.
     */
    public Event getEvent(int codEvent) {
        try {
            return getEventDao().queryForId(codEvent);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks champions up through the link table. The inner query selects the champion ids linked
     * to the event, and the outer one loads the champions whose id is in that set. No links give
     * an empty list, while null means the query failed.
     */
    public List<EventChampion> getChampionsInEvent(int eventId) {
        try {
            Dao<EventChampionAppointment, Integer> relDao = getDao(EventChampionAppointment.class);
            QueryBuilder<EventChampionAppointment, Integer> qbRel = relDao.queryBuilder();
            qbRel.selectColumns("eventChampion_id");
            qbRel.where().eq("event_id", eventId);

            Dao<EventChampion, Integer> championDao = getDao(EventChampion.class);
            QueryBuilder<EventChampion, Integer> qb = championDao.queryBuilder();
            qb.where().in("id", qbRel);
            return qb.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The mirror of getChampionsInEvent. It selects event ids linked to the champion, then loads
     * events whose codiceEvento is among them. Null signals a failure, and an empty list means no
     * links.
     */
    public List<Event> getEventsWithChampion(int championId) {
        try {
            Dao<EventChampionAppointment, Integer> relDao = getDao(EventChampionAppointment.class);
            QueryBuilder<EventChampionAppointment, Integer> qbRel = relDao.queryBuilder();
            qbRel.selectColumns("event_id");
            qbRel.where().eq("eventChampion_id", championId);

            QueryBuilder<Event, Integer> qb = getEventDao().queryBuilder();
            qb.where().in("codiceEvento", qbRel);
            return qb.query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public EventChampion getEventChampion(int championId) {
        try {
            Dao<EventChampion, Integer> championDao = getDao(EventChampion.class);
            return championDao.queryForId(championId);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the champion row alone. Unlike the event path, its appointment list is not saved and
     * no link rows are written.
     */
    public void addEventChampion(final EventChampion eventChampion) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                getDao(EventChampion.class).createOrUpdate(eventChampion);
                return null;
            }
        });
    }


    /**
     * Rewrites one exhibitor and its child rows in a single transaction. Stand links are replaced
     * only when a stand list is given. Text and social rows are always deleted and then rewritten
     * from the object. Merchandise rows are only added or updated, and the exhibitor row itself is
     * saved last.
     */
    public void addExhibitorFull(final ExhibitorFull exhibitor) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                if (exhibitor.getStandFullList()!=null){
                    // A null stand list keeps the old links, while an empty list removes all of
                    // them and adds none.
                    DeleteBuilder<ExhibitorStandSmallRelation, Integer> deleteBuilder=getExhibitorStandSmallDao().deleteBuilder();
                    deleteBuilder.where().eq(ExhibitorStandSmallRelation.EXHIBITOR_COLUMN_NAME,exhibitor);
                    deleteBuilder.delete();

                    for (Stand stand : exhibitor.getStandFullList()) {
                        // The stand row is saved before its link, so a link that fails, and is
                        // skipped below, still leaves the stand in place.
                        getStandSmallDao().createOrUpdate(stand);
                        ExhibitorStandSmallRelation rel=new ExhibitorStandSmallRelation();
                        rel.setExhibitor(exhibitor);
                        rel.setStand(stand);
                        try {
                            getExhibitorStandSmallDao().createOrUpdate(rel);
                        } catch (Exception e) {
                            // Errors on a single relation are ignored
                        }
                    }
                }

                // The delete comes before the null check, so an exhibitor whose text list is null
                // ends up with no text rows at all.
                DeleteBuilder<ExhibitorText, Integer> textDeleteBuilder=getExhibitorTextDao().deleteBuilder();
                textDeleteBuilder.where().eq("mExhibitorFull_id",exhibitor);
                textDeleteBuilder.delete();

                if (exhibitor.getText() != null) {
                    for (ExhibitorText text : exhibitor.getText()) {
                        text.setExhibitorFull(exhibitor);
                        getExhibitorTextDao().createOrUpdate(text);
                    }
                }
                if (exhibitor.getMerchandiseFullList()!=null){
                    for (Merchandise mer : exhibitor.getMerchandiseFullList()) {
                        // Each merchandise is pointed at this exhibitor before it is saved. No
                        // delete comes before this loop, so rows not in the list stay as they
                        // were.
                        mer.setExhibitorFull(exhibitor);
                        getMerchandiseDao().createOrUpdate(mer);
                    }
                }

                // Same delete-then-refill as the texts: a null social list leaves the exhibitor
                // with no social rows.
                DeleteBuilder<ExhibitorSocial, Integer> socialDeleteBuilder=getExhibitorSocialDao().deleteBuilder();
                socialDeleteBuilder.where().eq("mExhibitorFull_id",exhibitor);
                socialDeleteBuilder.delete();

                if (exhibitor.getSocials() != null) {
                    for (ExhibitorSocial social : exhibitor.getSocials()) {
                        social.setExhibitorFull(exhibitor);
                        getExhibitorSocialDao().createOrUpdate(social);
                    }
                }

                getExhibitorFullDao().createOrUpdate(exhibitor);
                return null;
            }
        });
    }

    public ExhibitorFull getExhibitorFull(int id) {
        try {
            return getExhibitorFullDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the table and refills it inside one transaction, so a failure partway restores the
     * old rows rather than leaving the table empty. Each row's community and merchandise values
     * pass through their getters and setters before createOrUpdate, the same step the
     * addExhibitorSmall methods use.
     */
    public void rewriteAllExhibitorSmall(final List<ExhibitorSmall> exhibitorSmallList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                TableUtils.clearTable(connectionSource, ExhibitorSmall.class);
                for (ExhibitorSmall esmall : exhibitorSmallList) {
                    String communityList = esmall.getCommunities();
                    String merchandiseList = esmall.getMerchandiseList();
                    esmall.setCommunityList(communityList);
                    esmall.setMerchandiseList(merchandiseList);
                    getExhibitorSmallDao().createOrUpdate(esmall);
                }
                return null;
            }
        });
    }

    /**
     * Replaces the whole table in one transaction. A null list leaves it empty, because only the
     * loop checks for null. Plain create is enough here, since the clear leaves no rows to update.
     */
    public void addAllNewProducts(final List<NewProducts> newProductsList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {

                TableUtils.clearTable(connectionSource, NewProducts.class);

                if (newProductsList!= null){
                    for (NewProducts prod : newProductsList) {
                        getNewProductDao().create(prod);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Unlike addAllNewProducts there is no null check: a null list throws inside the transaction,
     * and the clear is rolled back along with it.
     */
    public void addAllMerchandise(final List<Merchandise> merchandiseList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {

                TableUtils.clearTable(connectionSource, Merchandise.class);

                for (Merchandise merc : merchandiseList) {
                    getMerchandiseDao().create(merc);
                }
                return null;
            }
        });
    }

    /**
     * Merges into the existing rows with createOrUpdate and never clears the table, unlike
     * rewriteAllExhibitorSmall.
     */
    public void addExhibitorSmall(final List<ExhibitorSmall> exhibitorSmallList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                for (ExhibitorSmall esmall : exhibitorSmallList) {
                    String communityList = esmall.getCommunities();
                    String merchandiseList = esmall.getMerchandiseList();
                    esmall.setCommunityList(communityList);
                    esmall.setMerchandiseList(merchandiseList);
                    getExhibitorSmallDao().createOrUpdate(esmall);
                }
                return null;
            }
        });
    }

    /**
     * Single-row form of the merge above, with the same getter-to-setter copy before the save.
     */
    public void addExhibitorSmall(final ExhibitorSmall esmall) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                String communityList = esmall.getCommunities();
                String merchandiseList = esmall.getMerchandiseList();
                esmall.setCommunityList(communityList);
                esmall.setMerchandiseList(merchandiseList);
                getExhibitorSmallDao().createOrUpdate(esmall);
                return null;
            }
        });
    }

    public ExhibitorSmall getExhibitorSmall(int id) {
        try {
            return getExhibitorSmallDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the texts as given. Their exhibitor link is not set here, unlike the text loop in
     * addExhibitorFull.
     */
    public void addExhibitorText(final List<ExhibitorText> exhibitorTexts) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                for (ExhibitorText text : exhibitorTexts) {
                    getExhibitorTextDao().createOrUpdate(text);
                }
                return null;
            }
        });
    }

    public void addExhibitorText(final ExhibitorText text) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                getExhibitorTextDao().createOrUpdate(text);
                return null;
            }
        });
    }

    public ExhibitorText getExhibitorText(int id) {
        try {
            return getExhibitorTextDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds or updates each merchandise in one transaction and keeps any rows not in the list.
     */
    public void addMerchandise(final List<Merchandise> merchandises) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                for (Merchandise merchandise : merchandises) {
                    getMerchandiseDao().createOrUpdate(merchandise);
                }
                return null;
            }
        });
    }

    public void addMerchandise(final Merchandise merchandise) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                getMerchandiseDao().createOrUpdate(merchandise);
                return null;
            }
        });
    }

    public Merchandise getMerchandise(int id) {
        try {
            return getMerchandiseDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void changePersonalPathExhibitorRelationPosition(int from) {
    }

    /**
     * Runs without a transaction, so each row is committed as soon as it is written, and a failure
     * partway keeps the paths already saved. Each exhibitor is saved as an ExhibitorSmall and
     * linked with its zero-based list position, so the third exhibitor gets position 2.
     */
    public void addPersonalPath(List<PersonalPath> personalPaths) throws java.sql.SQLException {
        for (PersonalPath path : personalPaths) {
            getPersonalPathDao().createOrUpdate(path);

            if (path.getExhibitors() != null) {
                for (int i = 0; i < path.getExhibitors().size(); i++) {
                    getExhibitorSmallDao().createOrUpdate(path.getExhibitors().get(i));
                    PersonalPathExhibitorRelation rel=new PersonalPathExhibitorRelation();
                    rel.setExhibitor(path.getExhibitors().get(i));
                    rel.setPath(path);
                    rel.setPosition(i);
                    try {
                        getPersonalPathExhibitorRelationDao().createOrUpdate(rel);
                    } catch (Exception e) {
                        // Errors on a single relation are ignored
                    }
                }
            }
        }
    }

    /**
     * Same steps as the list version for a single path. A failure on one link is ignored, and the
     * remaining exhibitors are still saved.
     */
    public void addPersonalPath(PersonalPath path) throws java.sql.SQLException{
        getPersonalPathDao().createOrUpdate(path);

        if (path.getExhibitors() != null) {
            for (int i = 0; i < path.getExhibitors().size(); i++) {
                getExhibitorSmallDao().createOrUpdate(path.getExhibitors().get(i));
                PersonalPathExhibitorRelation rel=new PersonalPathExhibitorRelation();
                rel.setExhibitor(path.getExhibitors().get(i));
                rel.setPath(path);
                rel.setPosition(i);
                try {
                    getPersonalPathExhibitorRelationDao().createOrUpdate(rel);
                }catch (Exception e){

                }
            }
        }
    }

    public PersonalPath getPersonalPath(int codPath) {
        try {
            return getPersonalPathDao().queryForId(codPath);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds or updates every user in one transaction, so one failure leaves none of them written.
     */
    public void addUser(final List<User> users) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                for (User user : users) {
                    getUserDao().createOrUpdate(user);
                }
                return null;
            }
        });
    }

    public void addUser(final User user) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                getUserDao().createOrUpdate(user);
                return null;
            }
        });
    }

    public User getUser(int codUser) {
        try {
            return getUserDao().queryForId(codUser);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false both when the id is absent and when the lookup fails, so the two cases cannot
     * be told apart.
     */
    public boolean isExhibitorFullInDb(int id) {
        try {
            return getExhibitorFullDao().idExists(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the favourite flag by catalogue code in both exhibitor tables. Each update has its own
     * try, so a failure on the small table still lets the full table be updated. No matching row
     * just updates nothing.
     */
    public void setExhibitorPreferred(boolean favorite, int codExhibitor){
        try {
            UpdateBuilder<ExhibitorSmall, Integer> smallUpdateBuilder = getExhibitorSmallDao().updateBuilder();
            smallUpdateBuilder.where().eq("codiceCatalogo",codExhibitor);
            smallUpdateBuilder.updateColumnValue(ExhibitorSmall.PREFERITO_COLUMN,favorite); // value is of type boolean
            smallUpdateBuilder.update();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        try {
            UpdateBuilder<ExhibitorFull, Integer> fullUpdateBuilder = getExhibitorFullDao().updateBuilder();
            fullUpdateBuilder.where().eq("codiceCatalogo",codExhibitor);
            // The full table's update names the column through ExhibitorSmall.PREFERITO_COLUMN, so
            // both tables are expected to use that same column name.
            fullUpdateBuilder.updateColumnValue(ExhibitorSmall.PREFERITO_COLUMN,favorite); // value is of type boolean
            fullUpdateBuilder.update();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the appointment and then, if there are any, its messages, in one transaction. Stored
     * messages not in the list are kept, and deleteMessagesForAppointment is the way to remove
     * them.
     */
    public void addAppointment(final Appointment appointment) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                getAppointmentDao().createOrUpdate(appointment);
                if (appointment.getMessaggi() != null)
                    addAppointmentMessages(appointment, appointment.getMessaggi());
                return null;
            }
        });
    }

    /**
     * Deletes by the idAppuntamento column using the appointment's id, with no transaction of its
     * own. No matching rows deletes nothing.
     */
    public void deleteMessagesForAppointment(Appointment appointment) throws java.sql.SQLException {
        DeleteBuilder<AppointmentMessage, Integer> db = getAppointmentMessageDao().deleteBuilder();
        db.where().eq("idAppuntamento", appointment.getId());
        db.delete();
    }

    public void addAppointmentMessage(Appointment appointment, AppointmentMessage message) throws java.sql.SQLException {
        // The link is set on the caller's message object before the save, so that object keeps its
        // new appointment afterwards.
        message.setAppointment(appointment);
        getAppointmentMessageDao().createOrUpdate(message);
    }

    /**
     * Has no transaction of its own. Called from addAppointment, it runs inside that method's
     * transaction, but called directly each message is committed on its own.
     */
    public void addAppointmentMessages(Appointment appointment, Collection<AppointmentMessage> messages) throws java.sql.SQLException {
        for (AppointmentMessage message : messages) {
            message.setAppointment(appointment);
            getAppointmentMessageDao().createOrUpdate(message);
        }
    }

    /**
     * Clears the two tables one after the other without a shared transaction. If the second clear
     * fails, the appointments are already gone while their messages remain.
     */
    public void deleteAllAppointments() throws java.sql.SQLException {
        TableUtils.clearTable(getConnectionSource(), Appointment.class);
        TableUtils.clearTable(getConnectionSource(), AppointmentMessage.class);
    }

    /**
     * Sets read to true for the matching id. Nothing here sets it back to false, and an unknown id
     * updates zero rows without error.
     */
    public void setAppointmentAsRead(Appointment appointment) throws java.sql.SQLException {
        UpdateBuilder<Appointment, Integer> fb = getAppointmentDao().updateBuilder();
        fb.where().eq("id", appointment.getId());
        fb.updateColumnValue("read", true);
        fb.update();
    }

    /**
     * Adds or replaces the image row keyed by its String id, inside a transaction on the same
     * connection source.
     */
    public void addUpdatableImage(final UpdatableImage image) throws java.sql.SQLException {
        TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
            public Void call() throws Exception {
                getUpdatableImageDao().createOrUpdate(image);
                return null;
            }
        });
    }

    public UpdatableImage getUpdatableImage(String id) {
        try {
            return getUpdatableImageDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row matching both values, or null when none matches or the query fails.
     * minor is bound through SelectArg, while major is passed directly.
     */
    public BeaconGeo getBeaconGeo(String major, String minor) {
        try {
            return getBeaconGeoDao().queryBuilder().where()
                                                   .eq("major", major)
                                                   .and().eq("minor", new SelectArg(minor))
                                                   .queryForFirst();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds or updates each card in one transaction, so either every card in the list is written or
     * none is.
     */
    public void addVcard(final List<VCard> vCardList) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                for (VCard vCard : vCardList) {
                    getVCardDao().createOrUpdate(vCard);
                }
                return null;
            }
        });
    }

    public void addVcard(final VCard vCard) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                getVCardDao().createOrUpdate(vCard);
                return null;
            }
        });
    }

    /**
     * Deletes every card with this barcode inside a transaction. No match deletes nothing and
     * raises no error.
     */
    public void removeVcard(final String barcode) throws java.sql.SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            public Void call() throws Exception {
                DeleteBuilder<VCard, Integer> deleteBuilder = getVCardDao().deleteBuilder();
                deleteBuilder.where().eq("barcode", barcode);
                deleteBuilder.delete();
                return null;
            }
        });
    }

}
