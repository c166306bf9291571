/*
 * Wraps the ORMLite DAOs held by DatabaseHelper, a Paper key-value store and bundled JSON assets
 * behind one lazily created object. Most list readers return a fresh empty list when a
 * SQLException occurs; writers log the stack trace and continue. Several bulk loaders replace a
 * whole table inside one transaction, so a failed refill keeps the previous rows. Pavilion groups
 * come from Paper when stored and otherwise from an asset, while communities and fairs are parsed
 * from assets on each call. Callers obtain the object through getInstance, which keeps the
 * application context for asset access.
 */
package com.dravonor.android.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AppointmentMessage;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventAlarm;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.ExhibitorStandSmallRelation;
import com.dravonor.android.database.bean.ExhibitorText;
import com.dravonor.android.database.bean.Fair;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.PersonalPath;
import com.dravonor.android.database.bean.PersonalPathExhibitor;
import com.dravonor.android.database.bean.PersonalPathExhibitorRelation;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.Result;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.utils.TextUtils;

import io.paperdb.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Facade over the local store; getters mostly turn SQLException into an empty result, while the
 * one-line delegates to the helper pass their behaviour through unchanged.
 */
public class DatabaseManager {


	/**
	 * Built on the first getInstance call and reused afterwards for the life of the process.
	 */
	private static DatabaseManager instance = null;

	/**
	 * Owns the connection source and every DAO; all table access in this class goes through it.
	 */
	private DatabaseHelper helper;
	private static final String TAG = DatabaseManager.class.getSimpleName();


	/**
	 * Stores the application context rather than the one passed in, so an Activity handed to the
	 * first call is not kept alive by the shared instance.
	 */
	public static DatabaseManager getInstance(Context ctx){
		if(instance == null){
			instance = new DatabaseManager(ctx.getApplicationContext());
		}

		return instance;
	}


	/**
	 * Application context, used only to open asset files in the JSON loaders.
	 */
	private Context mCtx;
	/**
	 * Private so that getInstance is the only way to build the object and its single
	 * DatabaseHelper.
	 */
	private DatabaseManager(Context ctx){
		this.mCtx = ctx;
		helper = new DatabaseHelper(ctx);
	}


	//////GETTERS

	public List<Event> getAllEvents(){
		// Sorted ascending by dataInizio; on error the caller gets an empty list, never null.
		try {
			return helper.getEventDao().queryBuilder().orderBy("dataInizio", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<>();

	}

	public List<Event> getAllEvents(int tipo){
		try {
			// Same ordering as the unfiltered version, limited to rows whose tipo equals the
			// argument.
			return helper.getEventDao().queryBuilder().orderBy("dataInizio", true).where().eq("tipo", tipo).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<>();

	}

	public List<ExhibitorFull> getAllExhibitorFull(){
		try {
			return helper.getExhibitorFullDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public List<ExhibitorSmall> getAllExhibitorSmall(){
		try {
			return helper.getExhibitorSmallDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();

	}


	public List<ExhibitorSmall> getAllMyExhibitors(){
		try {
			// Favourites are the ExhibitorSmall rows whose PREFERITO_COLUMN is true.
			return helper.getExhibitorSmallDao().queryBuilder().where().eq(ExhibitorSmall.PREFERITO_COLUMN, true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public void clearAllMyExhibitors(){
		// Only rows currently marked as favourite are loaded, so unmarked rows are never
		// rewritten; an empty result hands an empty list to the helper.
		List<ExhibitorSmall> exhibitors = getAllMyExhibitors();


		for(ExhibitorSmall exhibitor : exhibitors){
			exhibitor.setPreferito(false);
		}

		// The flag was changed only in memory, so this write-back is what persists the change.
		addExhibitorSmall(exhibitors);
	}


	public void clearAllMyEventsChecked(){
		// Same read-modify-write pattern as clearAllMyExhibitors, applied to the checked flag of
		// events.
		List<Event> events = getAllMyEvents();


		for(Event event : events){
			event.setChecked(false);
		}

		addEvents(events);
	}

	public List<Event> getAllMyEvents(){
		try {
			// Checked events are those whose checked column is true, as set by setEventAsChecked.
			return helper.getEventDao().queryBuilder().where().eq("checked", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}


	public List<ExhibitorText> getAllExhibitorText(){
		try {
			return helper.getExhibitorTextDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}


	public List<Merchandise> getAllMerchandise(){
		try {
			return helper.getMerchandiseDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();

	}

	public List<PersonalPath> getAllPersonalPath(){
		try {
			return helper.getPersonalPathDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();


	}

	public List<Merchandise> getMerchandiseById(int id){
		try {
			// Returns a list rather than one object; it is empty when no row has that id or when
			// the query fails.
			return helper.getMerchandiseDao().queryBuilder().where().eq("id", id).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();

	}


	public long getAllExhibitorsForPathCount(PersonalPath path){
		try {
			// Counts relation rows whose path column refers to the given path; a failure also
			// yields 0, so it cannot be told apart from a path with no exhibitors.
			return helper.getPersonalPathExhibitorRelationDao().queryBuilder().where().eq(PersonalPathExhibitorRelation.PATH_ID_FIELD_NAME, path).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}


	public List<ExhibitorSmall> getAllExhibitorsForPath(PersonalPath path){
		try {
			// Reads the join rows for the path and unwraps each one, so the order follows the
			// relation query and a repeated relation yields a repeated exhibitor.
			List<PersonalPathExhibitorRelation> relations = helper.getPersonalPathExhibitorRelationDao().queryForEq(PersonalPathExhibitorRelation.PATH_ID_FIELD_NAME, path);
			List<ExhibitorSmall> resultExhibitors = new ArrayList<>();

			for(PersonalPathExhibitorRelation relation  : relations){
				resultExhibitors.add(relation.getExhibitor());
			}

			return resultExhibitors;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}


	public List<PersonalPathExhibitor> getAllPersonalPathExhibitor(){
		try {
			return helper.getPersonalPathExhibitorDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}



	public List<User> getAllUser(){
		try {
			return helper.getUserDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}



	public List<NewProducts> getAllNewProduct(String categoria){

		try {
			QueryBuilder<NewProducts, Integer> queryBuilder = helper.getNewProductDao().queryBuilder();

			// Placeholders are bound after the where clause is built, and their values are filled
			// in before prepare() runs.
			SelectArg arg_ita = new SelectArg();
			SelectArg arg_eng = new SelectArg();
			// Matches either stored language: with the Italian translation A and the English
			// translation B the query becomes category = A OR category = B.
			queryBuilder.where().eq("category", arg_ita).or().eq("category", arg_eng);

			arg_ita.setValue(TextUtils.translateNewProductCategoryFromLocalIta(categoria));
			arg_eng.setValue(TextUtils.translateNewProductCategoryFromLocalEng(categoria));
			PreparedQuery<NewProducts> preparedQuery = queryBuilder.prepare();

			return  helper.getNewProductDao().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();

	}




	public List<NewProducts> getAllCategory(){

		try {
			// Only the category column is selected, so each returned NewProducts carries its
			// category and leaves the other fields at their defaults.
			return helper.getNewProductDao().queryBuilder().selectColumns("category").distinct().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<>();


	}


	/**
	 * The single-row getters below delegate straight to the helper and add no exception handling
	 * of their own.
	 */
	public Event getEvent(int id){
		return helper.getEvent(id);
	}

	public List<EventChampion> getChampionsInEvent(int id){
		return helper.getChampionsInEvent(id);
	}


	public List<Event> getEventsWithChampion(int championId) {
		return helper.getEventsWithChampion(championId);
	}

	public EventChampion getEventChampion(int id){
		return helper.getEventChampion(id);
	}

	public ExhibitorFull getExhibitorFull(int id){
		return helper.getExhibitorFull(id);
	}

	public ExhibitorSmall getExhibitorSmall(int id){
		return helper.getExhibitorSmall(id);
	}


	public ExhibitorText getExhibitorText(int id){
		return helper.getExhibitorText(id);
	}

	public Merchandise getMerchandise(int id){
		return helper.getMerchandise(id);
	}

	public PersonalPath getPersonalPath(int id){
		return helper.getPersonalPath(id);
	}

	public User getUser(int id){
		return  helper.getUser(id);
	}


	///ADDERS

	public void addExhibitorSmall(ExhibitorSmall exh){
		try {
			helper.addExhibitorSmall(exh);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void addAllNewProducts(List<NewProducts> list){
		try {
			helper.addAllNewProducts(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addAllMerchandise(List<Merchandise> list){
		try {
			helper.addAllMerchandise(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the helper's rewrite; errors are logged and the call returns normally.
	 */
	public void rewriteAllExhibitorSmall(List<ExhibitorSmall> exh){
		try {
			helper.rewriteAllExhibitorSmall(exh);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addExhibitorSmall(List<ExhibitorSmall> exh){
		try {
			helper.addExhibitorSmall(exh);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addExhibitorFull(ExhibitorFull exh){
		try {
			helper.addExhibitorFull(exh);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void setExhibitorPreferred(boolean value, int id){
		// Unlike the adders around it, this call has no try block here.
		helper.setExhibitorPreferred(value, id);
	}

	public List<String> getCommunitiesOfExhibitor(ExhibitorSmall exhibitor) {
		// The pipe is escaped because split takes a regex; "a|b|" gives [a, b] since trailing
		// empty strings are dropped, a null communities string throws NullPointerException, and
		// the returned list is fixed-size.
		return Arrays.asList(exhibitor.getCommunities().split("\\|"));
	}

	public boolean isExhibitorFullInDb(int id){
		return helper.isExhibitorFullInDb(id);
	}

	public void addPersonalPath(PersonalPath path){
		try {
			helper.addPersonalPath(path);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void addPersonalPath(PersonalPath path, List<ExhibitorSmall> exhibitors){


		try {
			// The exhibitors are attached to the path object first, so the helper persists them
			// together with the path.
			path.setExhibitors(exhibitors);
			helper.addPersonalPath(path);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void deleteAllPersonalPath() {
		try {
			// Paths are removed before their relations; if the first delete throws, the relation
			// rows stay.
			helper.deleteAllPaths();
			helper.deleteAllPathsExhibitorRelations();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void deletePersonalPath(int id){

		try {
			// The path row is deleted first; if this throws, its relation rows are left in place.
			helper.getPersonalPathDao().deleteById(id);

			DeleteBuilder<PersonalPathExhibitorRelation, Integer> deleteBuilder = helper.getPersonalPathExhibitorRelationDao().deleteBuilder();
			// Compares the foreign path column with the raw id, removing every exhibitor link of
			// that path.
			deleteBuilder.where().eq(PersonalPathExhibitorRelation.PATH_ID_FIELD_NAME, id);
			deleteBuilder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addPersonalPath(List<PersonalPath> paths){

		try {
			helper.addPersonalPath(paths);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addPersonalPathExhibitorRelation(PersonalPathExhibitorRelation relation){
		try {
			// Inserts or updates by the relation's own id.
			helper.getPersonalPathExhibitorRelationDao().createOrUpdate(relation);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void removePersonalPathExhibitorRelation(PersonalPathExhibitorRelation relation){

		try {
			DeleteBuilder<PersonalPathExhibitorRelation, Integer> deleteBuilder = helper.getPersonalPathExhibitorRelationDao().deleteBuilder();
			// Matches on the exhibitor and path pair rather than the relation id, so every row
			// linking the same pair is removed.
			deleteBuilder.where().eq(PersonalPathExhibitorRelation.EXHIBITOR_ID_FIELD_NAME, relation.getExhibitor()).and().eq(PersonalPathExhibitorRelation.PATH_ID_FIELD_NAME, relation.getPath());
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void addAllEvents(List<Event> events){
		// A null list becomes empty, so the helper never receives null.
		if(events == null)
			events = new ArrayList<>();
		try {
			helper.addAllEvents(events);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addEvents(List<Event> events){
		// Same null guard as addAllEvents, before the helper's addEvents.
		if(events == null)
			events = new ArrayList<>();
		try {
			helper.addEvents(events);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addEvent(Event event){
		try {
			helper.addEvent(event);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addEventChampion(EventChampion champion){
		try {
			helper.addEventChampion(champion);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void setEventAsChecked(Event event, boolean isChecked){
		try {
			UpdateBuilder<Event, Integer> updateBuilder = helper.getEventDao().updateBuilder();
			// Targets rows by codiceEvento, so every row sharing that code is updated; the passed
			// Event object itself is not changed.
			updateBuilder.where().eq("codiceEvento", event.getCodiceEvento());
			updateBuilder.updateColumnValue("checked", isChecked);
			updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}




	public List<Stand> getStandsForExhibitor(ExhibitorFull exhibitor){
		try {
			// Same join-table unwrapping as getAllExhibitorsForPath, here over exhibitor-stand
			// relations.
			List<ExhibitorStandSmallRelation> relations= helper.getExhibitorStandSmallDao().queryForEq(ExhibitorStandSmallRelation.EXHIBITOR_COLUMN_NAME, exhibitor);
			List<Stand> resultStands = new ArrayList<>();

			for(ExhibitorStandSmallRelation relation  : relations){
				resultStands.add(relation.getStand());
			}


			return resultStands;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public void addAppointment(Appointment ap){
		try {
			helper.addAppointment(ap);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateAppointments(List<Appointment> appointments){

		// A null list throws NullPointerException; the try sits inside the loop, so one failing
		// appointment does not stop the rest.
		for(Appointment ap : appointments){
			try {
				// Unknown appointments are inserted whole; known ones only get their messages
				// replaced, and their other stored fields are not rewritten here.
				if(helper.getAppointmentDao().queryForId(ap.getId()) == null){
					helper.addAppointment(ap);
				}else{
					// Old messages are deleted before the new set is added, so messages dropped on
					// the server side disappear locally.
					helper.deleteMessagesForAppointment(ap);
					helper.addAppointmentMessages(ap, ap.getMessaggi());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	public void addAppointmentMessage(Appointment appointment, AppointmentMessage message){
		try {
			helper.addAppointmentMessage(appointment, message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addAppointmentMessages(Appointment appointment, Collection<AppointmentMessage> messaggi){
		try {
			helper.addAppointmentMessages(appointment, messaggi);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public List<Appointment> getAllMyAppointments(){
		try {
			return helper.getAppointmentDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public Appointment getAppointment(int appId){
		try {
			// Returns null both when no row has this id and when the query fails.
			return helper.getAppointmentDao().queryForId(appId);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void deleteAllAppointments(){
		try {
			helper.deleteAllAppointments();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void setAppointmentAsRead(Appointment app){
		try {
			helper.setAppointmentAsRead(app);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addEventAlarm(EventAlarm alarm){
		try {
			// Inserts or updates by the alarm's id.
			helper.getEventAlarmDao().createOrUpdate(alarm);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}

	public void removeEventAlarm(EventAlarm alarm){
		try {
			DeleteBuilder<EventAlarm, Integer> deleteBuilder = helper.getEventAlarmDao().deleteBuilder();
			// Matches on title and trigger time instead of id, so all alarms sharing both values
			// are removed together.
			deleteBuilder.where().eq("titolo", alarm.getTitolo()).and().eq("triggerAt", alarm.getTriggerAt());
			// now delete them all with only one call to the database
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<EventAlarm> getAllEventAlarms(){
		try {
			return helper.getEventAlarmDao().queryForAll();
		}catch(SQLException e){
			e.printStackTrace();
		}
		return new ArrayList<>();
	}



	public List<Beacon> getAllBeacons(){
		try {
			return helper.getBeaconDao().queryForAll();
		}catch(SQLException e){
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public void addBeacons(List<Beacon> beacons){

		// No transaction: each beacon is written on its own, and one that fails is logged and
		// skipped.
		for(Beacon beacon : beacons){
			try {
				helper.getBeaconDao().createOrUpdate(beacon);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}


	}

	public UpdatableImage getUpdatableImage(final String url) {

		try {
			// Rows are keyed by the URL string; a missing URL or a query failure both give null.
			if(helper.getUpdatableImageDao().idExists(url)){
				return helper.getUpdatableImageDao().queryForId(url);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void addUpdatableImage(UpdatableImage image){
		try {
			helper.getUpdatableImageDao().createOrUpdate(image);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteUpdatableImage(){
		try {
			// Empties the whole UpdatableImage table, not a single image.
			TableUtils.clearTable(helper.getConnectionSource(), UpdatableImage.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addUpdatableImage(List<UpdatableImage> list){
		// Each image is written separately through the single-image overload, so failures are
		// logged per image.
		for(UpdatableImage img : list){
			addUpdatableImage(img);
		}
	}

	public void addBeaconGeo(final List<BeaconGeo> beaconGeoList) {


		try {
			// Clear and refill run in one transaction; if any insert throws, ORMLite rolls back
			// and rethrows as SQLException, and the old rows stay.
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Object>() {
						public Object call() throws Exception {

							TableUtils.clearTable(helper.getConnectionSource(), BeaconGeo.class);
							for(BeaconGeo beacon : beaconGeoList){
								helper.getBeaconGeoDao().createOrUpdate(beacon);
							}

							return null;
						}
					});

		} catch (SQLException e) {
			e.printStackTrace();
		}


	}

	public BeaconGeo getBeaconGeo(final int major, final int minor) {

		// The helper looks codes up as strings, so 12 and 345 are passed as "12" and "345".
		return helper.getBeaconGeo(String.valueOf(major), String.valueOf(minor));
	}

	public void addHotpoints(final List<Hotpoint> hotpointList) {


		try {
			// Same transactional replace as addBeaconGeo, for hotpoints.
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Object>() {
						public Object call() throws Exception {

							TableUtils.clearTable(helper.getConnectionSource(), Hotpoint.class);
							for(Hotpoint hotpoint : hotpointList){
								helper.getHotpointDao().createOrUpdate(hotpoint);
							}

							return null;
						}
					});

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Hotpoint> getHotpoints(final String padiglione) {

		try {
			// Exact match on the pad column; an unknown pavilion yields an empty list.
			return helper.getHotpointDao().queryForEq("pad", padiglione);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}

	public void addInfo(final List<Info> infoList) {
		try {
			// Transactional replace of the Info table, as for beacons and hotpoints.
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Object>() {
						public Object call() throws Exception {

							TableUtils.clearTable(helper.getConnectionSource(), Info.class);
							for(Info info : infoList){
								helper.getInfoDao().createOrUpdate(info);
							}

							return null;
						}
					});

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Info> getInfo(){
		try {
			// Sorted by id so the screen order follows the ids of the loaded rows.
			return helper.getInfoDao().queryBuilder().orderBy("id", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public void addAroundVicenza(final List<AroundVicenzaInfo> infoList) {
		try {
			// Transactional replace of the AroundVicenzaInfo table.
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Object>() {
						public Object call() throws Exception {

							TableUtils.clearTable(helper.getConnectionSource(), AroundVicenzaInfo.class);
							for(AroundVicenzaInfo info : infoList){
								helper.getAroundVicenzaDao().createOrUpdate(info);
							}

							return null;
						}
					});

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<AroundVicenzaInfo> getAroundVicenzaInfo(String type){
		try {
			// Filtered by tipo and sorted alphabetically by nome.
			return helper.getAroundVicenzaDao().queryBuilder().orderBy("nome", true).where().eq("tipo", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public AroundVicenzaInfo getAroundVicenzaInfo(int id){
		try {
			// queryForFirst returns null when no row matches.
			return helper.getAroundVicenzaDao().queryBuilder().where().eq("id", id).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


	public void deleteAllPersonalData(){

		try {
			// Nine tables are cleared one after another without a transaction; a failure stops the
			// sequence and leaves the earlier tables empty. Exhibitor favourites, beacons, images
			// and info tables are not touched.
			TableUtils.clearTable(helper.getConnectionSource(), Appointment.class);
			TableUtils.clearTable(helper.getConnectionSource(), AppointmentMessage.class);
			TableUtils.clearTable(helper.getConnectionSource(), Event.class);
			TableUtils.clearTable(helper.getConnectionSource(), EventAlarm.class);
			TableUtils.clearTable(helper.getConnectionSource(), PersonalPath.class);
			TableUtils.clearTable(helper.getConnectionSource(), PersonalPathExhibitor.class);
			TableUtils.clearTable(helper.getConnectionSource(), PersonalPathExhibitorRelation.class);
			TableUtils.clearTable(helper.getConnectionSource(), VCard.class);
			TableUtils.clearTable(helper.getConnectionSource(), Ticket.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void clearAllVcards(){
		try {
			TableUtils.clearTable(helper.getConnectionSource(), VCard.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addVcard(List<VCard> cards){
		try {
			helper.addVcard(cards);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void addVcard(VCard card){
		try {
			helper.addVcard(card);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void removeVCard(String barcode){
		try {
			helper.removeVcard(barcode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public List<VCard> getAllMyVCards(){
		try {
			// An unfiltered query builder, which returns every stored card.
			return helper.getVCardDao().queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	/**
	 * Paper key under which the pavilion group list is stored.
	 */
	private static final String KEY_PAVILION_GROUP_LIST="KEY_PAVILION_GROUP_LIST";
	public void setPavilionGroupList(List<PavilionGroup> pavilionGroupList){
		// Writing under the same key replaces any list stored before.
		Paper.book().write(KEY_PAVILION_GROUP_LIST, pavilionGroupList);
	}

	public List<PavilionGroup> getPavilionGroupList(){
		// Paper returns null when nothing has been stored under the key yet.
		List<PavilionGroup> result = Paper.book().read(KEY_PAVILION_GROUP_LIST);

		if(result == null) {
			Log.d(TAG, "Loading pavilion groups from assets");
			// The asset is wrapped in a Result, so its TypeToken must include the wrapper.
			Type dataType = new TypeToken<Result<List<PavilionGroup>>>() {}.getType();

			// The parsed list is not written back to Paper, so the asset is read again on each
			// call until setPavilionGroupList stores a list.
			Result<List<PavilionGroup>> groups = loadJsonFromAssets(mCtx, "paviliongroup.json", dataType);
			if(groups == null) {
				Log.e(TAG, "Error loading paviliongroup.json asset");
			} else {
				result = groups.getData();
			}
		}

		// Can still be null when both Paper and the asset yield nothing.
		return result;
	}

	public PavilionGroup.PavilionGroupChild getPavilion(int pavilionCode) {

		// Linear scan returning the first child with a matching code; a null group list makes this
		// loop throw NullPointerException.
		for(PavilionGroup group : getPavilionGroupList()) {
			for(PavilionGroup.PavilionGroupChild child : group.getPadiglioni()) {
				if(child.getCodicePadiglione() == pavilionCode) {
					return child;
				}
			}
		}


		return null;
	}

	public void addTicket(final List<Ticket> ticketList) {
		try {
			// Transactional replace of the Ticket table, as for the other bulk loaders.
			TransactionManager.callInTransaction(helper.getConnectionSource(),
					new Callable<Object>() {
						public Object call() throws Exception {

							TableUtils.clearTable(helper.getConnectionSource(), Ticket.class);
							for(Ticket ticket : ticketList){
								helper.getTicketDao().createOrUpdate(ticket);
							}

							return null;
						}
					});

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Ticket> getAllMyTickets(){
		try {
			// Only tickets with a non-null tipo are returned.
			return helper.getTicketDao().queryBuilder().where().isNotNull("tipo").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public List<Community> getCommunities() {
		// The asset is parsed again on every call; nothing is cached.
		Type dataType = new TypeToken<List<Community>>() {}.getType();

		List<Community> result = loadJsonFromAssets(mCtx, "communities.json", dataType);

		if(result == null) {
			// An unreadable or missing asset is treated as a hard error, unlike
			// getPavilionGroupList which returns null.
			throw new RuntimeException("Communities requested but no communities.json file provided in assets");
		}

		return result;
	}

	public Community getCommunity(String filterName) {

		// Returns before any asset is read, so a null name costs no parsing.
		if(filterName == null) {
			return null;
		}

		for(Community c : getCommunities()) {
			// Compares against the community's filter name; the first match wins.
			if(filterName.equals(c.getFilterName())) {
				return c;
			}
		}

		return null;
	}

	public List<Fair> getFairs() {
		Type dataType = new TypeToken<List<Fair>>() {}.getType();

		List<Fair> result = loadJsonFromAssets(mCtx, "fairs.json", dataType);

		if(result == null) {
			throw new RuntimeException("Fairs requested but no fairs.json file provided in assets");
		}

		return result;
	}

    public Fair getFair(String fairId) {
        for(Fair f : getFairs()) {
            // Matches the fair's filter name, and a null fairId throws NullPointerException here.
            if(fairId.equals(f.getFilterName())) {
                return f;
            }
        }

        return null;
    }

	public List<String> getEventsCategories() {
		try {
			// The builder is used only to produce SQL text, which then runs as a raw query so each
			// row maps to a plain string.
			GenericRawResults<String> rawResults =
					helper.getEventDao().queryRaw(helper.getEventDao().queryBuilder()
							.selectColumns("categoriaTag")
							.distinct()
							.orderBy("categoriaTag", true)
							.prepareStatementString(),
							new RawRowMapper<String>() {
								public String mapRow(String[] columnNames, String[] resultColumns) {
									// Only categoriaTag is selected, so the first column is the
									// whole row.
									return resultColumns[0];
								}
							});
			return rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Unlike the list getters above, failure returns null, so callers must check for it.
		return null;
	}

	public List<Date> getEventsDays() {
		// The pattern matches the yyyy-MM-dd text produced by the SQL date() function below, and
		// parsing yields midnight in the device's time zone.
		final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);

		// date() drops the time of day, so two events at 09:00 and 17:00 on the same day collapse
		// into one entry.
		String query = "SELECT DISTINCT date(" +
				"dataInizio" +
				") as " +
				"dataInizio" +
				" FROM " +
				"Event" +
				" WHERE " +
				"dataInizio" +
				" IS NOT NULL order by dataInizio ASC";

		try {
			GenericRawResults<Date> rawResults =
					helper.getEventDao().queryRaw(query,
							new RawRowMapper<Date>() {
								public Date mapRow(String[] columnNames, String[] resultColumns) {
									try {
										return df.parse(resultColumns[0]);
									} catch (ParseException e) {
										Log.e(TAG, "Unable to parse date " + resultColumns[0], e);
									}

									// A row that fails to parse becomes the current moment instead
									// of being skipped, so the list length always matches the row
									// count.
									return new Date();
								}
							});
			return rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Failure returns null rather than an empty list.
		return null;
	}

	public List<String> getEventsHalls() {

		// Distinct non-null values of luogo, sorted by the database's default text ordering.
		String query = "SELECT DISTINCT luogo FROM Event WHERE luogo IS NOT NULL ORDER BY luogo";

		try {
			GenericRawResults<String> rawResults =
					helper.getEventDao().queryRaw(query,
							new RawRowMapper<String>() {
								public String mapRow(String[] columnNames, String[] resultColumns) {
									return resultColumns[0];
								}
							});
			return rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// As with the other raw queries, failure returns null.
		return null;
	}


	/**
	 * Returns null on I/O errors so each caller decides how to handle them. The stream is
	 * closed here; JSON parse errors are not caught.
	 */
	private static <T> T loadJsonFromAssets(Context ctx, String assetName, Type dataType) {

		try {
			// If open fails no stream exists, and the IOException path returns null directly.
			InputStream is = ctx.getAssets().open(assetName);
			// No charset is given, so the reader uses the platform default, which is UTF-8 on
			// Android.
			JsonReader reader = new JsonReader(new InputStreamReader(is));

			try {
				// Uses the Gson configuration exposed by the network layer, so assets go through
				// the same type adapters as server responses.
				return ViOroNetworkManager.getGsonBuilder().create().fromJson(reader, dataType);
			} finally {
				// Closing the reader also closes the wrapped asset stream, even when parsing
				// throws.
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Error loading " + assetName + " asset", e);
			return null;
		}
	}



}
