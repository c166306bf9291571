/*
 * Retrofit declarations for Tallevio endpoints that take the user's session token: saved vCards,
 * preferred exhibitors, tickets, password change, event check-ins, events, appointments and
 * exhibitor details. Each method is asynchronous: Retrofit sends the request and reports to the
 * Callback, decoding the body into a Result wrapper around the given data type. The token is sent
 * as the "token" query parameter on every method, so each call needs a token already held by the
 * caller.
 */
package com.dravonor.android.network;

import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.VCard;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Service that communicates with the Tallevio webservice. Provides access to authenticated TALLEVIO APIs
 */
public interface TallevioAuthService {
    @GET("/user-get-vcard-list.jsp")
    public void getUserVcardList(@Query("token") String token,
                                 Callback<Result<List<VCard>>> callback);

    /**
     * Returns Result<Void>, so only the result code tells whether the deletion worked; the vCard
     * is chosen by its barcode.
     */
    @GET("/user-delete-vcard.jsp")
    public void deleteUserVcard(@Query("token") String token,
                                @Query("barcode") String barcode,
                                Callback<Result<Void>> callback);

    /**
     * Adding by barcode returns the added VCard as the result's data.
     */
    @GET("/user-add-vcard.jsp")
    public void addUserVcard(@Query("token") String token,
                             @Query("barcode") String barcode,
                             Callback<Result<VCard>> callback);

    /**
     * The preferred-exhibitor calls name the exhibitor by its codiceCatalogo and return untyped
     * Result<Object> data.
     */
    @GET("/user-add-preferred.jsp")
    public void addPreferedExhibitor(@Query("token") String token,
                                     @Query("codiceCatalogo") int codiceCatalogo,
                                     Callback<Result<Object>> callback);

    /**
     * Moves one preferred exhibitor to the given position, with both values sent as query
     * parameters.
     */
    @GET("/user-move-preferred.jsp")
    public void moveExhibitor(@Query("token") String token,
                              @Query("codiceCatalogo") int codiceCatalogo,
                              @Query("position") int position,
                              Callback<Result<Object>> callback);

    @GET("/user-get-preferred-list.jsp")
    public void getUserPreferredList(@Query("token") String token,
                                     Callback<Result<List<ExhibitorSmall>>> callback);

    @GET("/user-delete-preferred.jsp")
    public void deletePreferred(@Query("token") String token,
                                @Query("codiceCatalogo") int codiceCatalogo,
                                Callback<Result<Object>> callback);


    @GET("/user-get-ticket-list.jsp")
    public void getUserTicket(@Query("token") String token, Callback<Result<List<Ticket>>> callback);


    /**
     * The old and new passwords travel as form fields in the POST body, while the token stays in
     * the query string.
     */
    @FormUrlEncoded
    @POST("/user-change-password.jsp")
    public void changeUserPassword(@Query("token") String token,
                                   @Field("oldPassword") String oldPassword,
                                   @Field("newPassword") String newPassword,
                                   Callback<Result<Object>> callback);

    @GET("/user-get-checked-event-list.jsp")
    public void getAllUserCheckins(@Query("token") String token,
                                   @Query("lang") String lang,
                                   Callback<Result<List<Event>>> callback);


    /**
     * Check-in and check-out take the same event code and differ only in endpoint.
     */
    @GET("/user-checkin-event.jsp")
    public void addCheckin(@Query("token") String token,
                           @Query("codiceEvento") int codiceEvento,
                           Callback<Result<Object>> callback);

    @GET("/user-checkout-event.jsp")
    public void removeCheckin(@Query("token") String token,
                              @Query("codiceEvento") int codiceEvento,
                              Callback<Result<Object>> callback);

    /**
     * Same endpoint as the public getEventsList in TallevioService, with the token added.
     */
    @GET("/event-get-list.jsp")
    public void getEventsList(@Query("token") String token,
                              @Query("lang") String lang,
                              Callback<Result<List<Event>>> callback);

    @GET("/event-get-info.jsp")
    void getEventDetails(@Query("token") String token,
                         @Query("lang") String lang,
                         @Query("eventId") int eventId,
                         Callback<Result<Event>> callback);


    @GET("/user-get-appointment-list.jsp")
    public void getAllMyAppointments(@Query("token") String token,
                                     Callback<Result<List<Appointment>>> callback);

    /**
     * The Java names differ from the query keys: codiceAppuntamento is sent as appointmentId and
     * customerUserPkMatchup as receiverId.
     */
    @GET("/user-reply-appointment.jsp")
    public void replyToAppointment(@Query("token") String token,
                                   @Query("appointmentId") int codiceAppuntamento,
                                   @Query("receiverId") String customerUserPkMatchup,
                                   @Query("message") String message,
                                   Callback<Result<Appointment>> callback);

    /**
     * appointmentTime is passed through as a plain string in the time parameter, with no
     * formatting or checking here.
     */
    @GET("/user-ask-appointment.jsp")
    public void askAppointment(@Query("token") String token,
                               @Query("receiverId") String customerUserPk,
                               @Query("time") String appointmentTime,
                               @Query("message") String message,
                               @Query("senderPhone") String phone,
                               Callback<Result<Appointment>> callback);

    /**
     * Here lang comes before token, the reverse of the other methods; the public getExhibitorInfo
     * in TallevioService calls the same endpoint without a token.
     */
    @GET("/exhibitor-get-info.jsp")
    public void getExhibitorInfo(@Query("lang") String lang,
                                 @Query("token") String token,
                                 @Query("codiceCatalogo") int exhibitorCatalogCode,
                                 Callback<Result<ExhibitorFull>> callback);

}
