/*
 * Retrofit declarations for the public Tallevio endpoints, which take no session token: local
 * info, registration and login, password reset, news, the exhibition filter lists, map data,
 * beacons, events and exhibitors. Each call is asynchronous and reports to its Callback, and all
 * but the hot-point call decode into a Result wrapping the requested type. Most filter endpoints
 * come in pairs: a full form with many nullable criteria and a short form sending little more than
 * the language. Retrofit leaves out any query parameter whose value is null, so passing null drops
 * that criterion from the request.
 */
package com.dravonor.android.network;

import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.network.results.JsonHotPoint;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Service that communicates with the Tallevio webservice. Provides access to public TALLEVIO APIs.
 */
public interface TallevioService {

    @GET("/ieg_aroundvicenza_{lang}.json")
    public void getAroundVicenzaInfo(@Path("lang") String language,
                                     Callback<Result<List<AroundVicenzaInfo>>> callback);

    @GET("/aroundme-get-list.jsp")
    public void getAroundMeList(Callback<Result<List<AroundMeInfo>>> callback);

    @GET("/info.jsp")
    public void getInfoUtili(@Query("lang") String language,
                             Callback<Result<List<Info>>> callback);

    /**
     * Only the password is a form field in the POST body; username, name, surname and phone number
     * are query parameters and so appear in the URL.
     */
    @FormUrlEncoded
    @POST("/user-register.jsp")
    public void registerUser(@Query("username") String username,
                             @Field("password") String password,
                             @Query("nome") String name,
                             @Query("cognome") String surname,
                             @Query("telefono") String phoneNumber,
                             Callback<Result<User>> callback);


    /**
     * As with registration, only the password goes in the body. siglaLogin, lang and GCMToken
     * (sent under the key token_android) go in the query string.
     */
    @FormUrlEncoded
    @POST("/user-login.jsp")
    public void login(@Query("username") String username,
                      @Field("password") String password,
                      @Query("siglaLogin") String siglaLogin,
                      @Query("token_android") String GCMToken,
                      @Query("lang") String lang,
                      Callback<Result<User>> callback);

    /**
     * The social logins send the provider token plus the same token_android and lang values as the
     * password login, and return a User in the same way.
     */
    @GET("/user-login-facebook.jsp")
    public void loginWithFacebook(@Query("facebook_token") String facebookToken,
                                  @Query("token_android") String GCMToken,
                                  @Query("lang") String lang,
                                  Callback<Result<User>> callback);

    @GET("/user-login-linkedin.jsp")
    public void loginWithLinkedin(@Query("linkedin_token") String linkedinToken,
                                  @Query("token_android") String GCMToken,
                                  @Query("lang") String lang,
                                  Callback<Result<User>> callback);

    /**
     * The answer comes back as a list of strings rather than a boolean.
     */
    @GET("/user-exists.jsp")
    public void checkUserExists(@Query("username") String username,
                                Callback<Result<List<String>>> callback);

    /**
     * Result<Void>: only the result code reports whether the reset request succeeded.
     */
    @GET("/user-reset-password.jsp")
    public void resetUserPassword(@Query("username") String username,
                                  @Query("siglaLogin") String siglaLogin,
                                  Callback<Result<Void>> callback);

    @GET("/news-get-list.jsp")
    public void getNewProduct(@Query("lang") String language,
                              Callback<Result<List<NewProducts>>> callback);


    /**
     * Full merchandise filter: every criterion is nullable and dropped when null. For example,
     * passing only a nation value sends just lang and nation.
     */
    @GET("/filter-get-merchandise-list.jsp")
    public void getMerchandise(@Query("lang") String language,
                               @Nullable @Query("community") String community,
                               @Nullable @Query("nation") String nation,
                               @Nullable @Query("province") String province,
                               @Nullable @Query("codicePadiglione") String pavilionCode,
                               @Nullable @Query("codiceStand") String standCode,
                               @Nullable @Query("pavstand") String pavstand,
                               Callback<Result<List<Merchandise>>> callback);

    /**
     * Short overload of the same endpoint; it builds the same request as the full form with every
     * criterion null.
     */
    @GET("/filter-get-merchandise-list.jsp")
    public void getMerchandise(@Query("lang") String language,
                               Callback<Result<List<Merchandise>>> callbackResult);


    /**
     * Each filter list leaves its own dimension out of the criteria. The nation list, for example,
     * can be narrowed by community, merchandise, pavilion and stand, but not by nation.
     */
    @GET("/filter-get-nation-list.jsp")
    public void getNationList(@Query("lang") String language,
                              @Nullable @Query("community") String community,
                              @Nullable @Query("merchandise") String merchandise,
                              @Nullable @Query("codicePadiglione") String pavilionCode,
                              @Nullable @Query("codiceStand") String standCode,
                              @Nullable @Query("pavstand") String pavstand,
                              Callback<Result<List<Nation>>> callback);



    @GET("/filter-get-nation-list.jsp")
    public void getNationList(@Query("lang") String language,
                              Callback<Result<List<Nation>>> callback);

    @GET("/filter-get-region-list.jsp")
    public void getRegionList(@Query("lang") String language,
                              @Nullable @Query("community") String community,
                              @Nullable @Query("merchandise") String merchandise,
                              @Nullable @Query("nation") String nation,
                              @Nullable @Query("codicePadiglione") String pavilionCode,
                              @Nullable @Query("codiceStand") String standCode,
                              @Nullable @Query("pavstand") String pavstand,
                              Callback<Result<List<Region>>> callback);

    /**
     * This short form also marks lang as nullable, so a null language sends the request with no
     * parameters at all.
     */
    @GET("/filter-get-region-list.jsp")
    public void getRegionList(@Nullable @Query("lang") String language,
                              Callback<Result<List<Region>>> callback);


    /**
     * Province is the only filter list that also accepts a region, given by its name.
     */
    @GET("/filter-get-province-list.jsp")
    public void getProvinceList(@Query("lang") String language,
                                @Nullable @Query("community") String community,
                                @Nullable @Query("merchandise") String merchandise,
                                @Nullable @Query("nation") String nation,
                                @Nullable @Query("regionName") String regionName,
                                @Nullable @Query("codicePadiglione") String pavilionCode,
                                @Nullable @Query("codiceStand") String standCode,
                                @Nullable @Query("pavstand") String pavstand,
                                Callback<Result<List<Province>>> callback);


    /**
     * The short province form keeps regionName so provinces can be listed for one region; with a
     * null region it sends lang alone.
     */
    @GET("/filter-get-province-list.jsp")
    public void getProvinceList(@Query("lang") String language,
                                @Nullable @Query("regionName") String regionName,
                                Callback<Result<List<Province>>> callback);

    /**
     * The pavilion filter takes no separate pavilion or stand code, only the combined pavstand
     * value.
     */
    @GET("/filter-get-pavilion-list.jsp")
    public void getPavilionList(@Query("lang") String language,
                                @Nullable @Query("community") String community,
                                @Nullable @Query("merchandise") String merchandise,
                                @Nullable @Query("nation") String nation,
                                @Nullable @Query("province") String province,
                                @Nullable @Query("pavstand") String pavstand,
                                Callback<Result<List<Pavilion>>> callback);

    @GET("/filter-get-pavilion-list.jsp")
    public void getPavilionList(@Nullable @Query("lang") String language,
                                Callback<Result<List<Pavilion>>> callback);

    /**
     * Takes no parameters, not even a language.
     */
    @GET("/map-get-paviliongroup-list.jsp")
    public void getPavilionGroupList(Callback<Result<List<PavilionGroup>>> callback);

    @GET("/filter-get-stand-list.jsp")
    public void getStandList(@Query("lang") String language,
                             @Nullable @Query("community") String community,
                             @Nullable @Query("merchandise") String merchandise,
                             @Nullable @Query("nation") String nation,
                             @Nullable @Query("province") String province,
                             @Nullable @Query("codicePadiglione") String pavilionCode,
                             @Nullable @Query("pavstand") String pavstand,
                             Callback<Result<List<Stand>>> callback);

    /**
     * Short stand form that lists the stands of one pavilion, sending only lang and
     * codicePadiglione.
     */
    @GET("/filter-get-stand-list.jsp")
    public void getStandList(@Query("lang") String language,
                             @Query("codicePadiglione") String pavilionCode,
                             Callback<Result<List<Stand>>> callback);

    /**
     * Unlike the other calls, this body is not wrapped in Result: it decodes straight into a map
     * from string keys to lists of JsonHotPoint.
     */
    @GET("/hotpoints.json")
    public void getHotpointList(Callback<Map<String, List<JsonHotPoint>>> callback);

    @GET("/image-get-update.jsp")
    public void getImageUpdate(Callback<Result<List<UpdatableImage>>> callback);

    /**
     * Returns a single UpdatableImage selected by type, whereas getImageUpdate returns a list.
     */
    @GET("/map-get-update.jsp")
    public void getMapUpdate(@Query("type") String type,
                             Callback<Result<UpdatableImage>> callback);

    /**
     * The response type matches what GeoBeaconList's Result constructor accepts; there, only
     * RESULTCODE_OK marks the feature available.
     */
    @GET("/beacongeo-get-list.jsp")
    public void getGeoBeaconList(Callback<Result<List<BeaconGeo>>> callback);

    /**
     * Token-free twin of TallevioAuthService.getEventsList on the same endpoint.
     */
    @GET("/event-get-list.jsp")
    public void getEventsList(@Query("lang") String lang,
                              Callback<Result<List<Event>>> callback);

    /**
     * Takes the same codicePadiglione key as getStandList but calls a separate map endpoint.
     */
    @GET("/map-get-stand-list.jsp")
    public void getStandListForMap(@Query("lang") String lang,
                                   @Query("codicePadiglione") String pavilionCode,
                                   Callback<Result<List<Stand>>> callback);

    @GET("/beacon-get-list.jsp")
    public void getAllBeacons(@Query("lang") String language,
                                  Callback<Result<List<Beacon>>> callback);

    @GET("/exhibitor-get-list.jsp")
    public void getExhibitorList(@Query("lang") String lang,
                                 Callback<Result<List<ExhibitorSmall>>> callback);

    /**
     * Public twin of the authenticated getExhibitorInfo: same endpoint and catalogue code, no
     * token.
     */
    @GET("/exhibitor-get-info.jsp")
    public void getExhibitorInfo(@Query("lang") String lang,
                                   @Query("codiceCatalogo") int exhibitorCatalogCode,
                                   Callback<Result<ExhibitorFull>> callback);

    /**
     * Fetches one EventChampion, sending championId under the key protagonistId.
     */
    @GET("/event-get-protagonist.jsp")
    public void getChampionDetails(@Query("lang") String lang,
                                   @Query("protagonistId") int championId,
                                   Callback<Result<EventChampion>> callback);

    /**
     * Token-free twin of TallevioAuthService.getEventDetails on the same endpoint.
     */
    @GET("/event-get-info.jsp")
    void getEventDetails(@Query("lang") String lang,
                         @Query("eventId") int eventId,
                         Callback<Result<Event>> callback);

    /**
     * Sends only lang, with no exhibitor identifier.
     */
    @GET("/exhibitor-get-merchandise-list.jsp")
    public void getExhibitorMerchandiseList(@Query("lang") String lang,
                                 Callback<Result<List<Merchandise>>> callback);
}
