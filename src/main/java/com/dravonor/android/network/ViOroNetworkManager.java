/*
 * Wraps the app's REST backends behind one lazily created singleton: a caller passes a
 * ResultCallback, each method starts an asynchronous Retrofit call, and the Retrofit Callback
 * turns the reply into onSuccess or onError. Two Tallevio service proxies share the base URL and
 * the Gson date handling; the authenticated one also attaches the logged-in user's siglaLogin to
 * every request. A third proxy talks to the Juicer feed endpoint. Most replies arrive wrapped in
 * Result and go through manageResponse, which maps a null body, a non-OK code or the data payload
 * to the callback. On a token error it also logs the user out by clearing preferences, personal
 * database rows and any Facebook session. Methods that send the user token read it from
 * UserDataManager at call time, so they only carry a real token once a login has stored one.
 */
package com.dravonor.android.network;

import android.content.Context;

import com.et.pushlibrary.RegistrationIDService;
import com.facebook.login.LoginManager;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Appointment;
import com.dravonor.android.database.bean.AroundMeInfo;
import com.dravonor.android.database.bean.AroundVicenzaInfo;
import com.dravonor.android.database.bean.Beacon;
import com.dravonor.android.database.bean.BeaconGeo;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.EventChampion;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Hotpoint;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.PavilionGroup;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.database.bean.UpdatableImage;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.results.JsonHotPoint;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * One instance per process, reached through getInstance; the private constructor means every
 * service proxy is configured once from the application context.
 */
public class ViOroNetworkManager {

	private static final String TAG = ViOroNetworkManager.class.getSimpleName();
	/**
	 * Always the application context, because getInstance passes context.getApplicationContext(),
	 * so holding it in a static singleton keeps no Activity alive.
	 */
	private Context mContext;

	/**
	 * Set on the first getInstance call and reused afterwards; nothing in this class resets it.
	 */
	private static ViOroNetworkManager mViOroNetworkManager;

	/**
	 * Returns a fresh builder on each call, with a Date adapter for the backend's "yyyy-MM-dd
	 * HH:mm:ss" strings; callers can register more adapters on it before calling create().
	 */
	public static GsonBuilder getGsonBuilder() {
		GsonBuilder gson = new GsonBuilder();
		gson.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

			@Override
			public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
				// getAsJsonPrimitive throws if the date field is a JSON object or array, so only
				// scalar values reach the parser.
				String datestring = element.getAsJsonPrimitive().getAsString();
				// A new SimpleDateFormat is built per value because that class is not thread-safe;
				// it uses the device's default time zone, so "2015-01-20 09:30:00" is read as
				// local time.
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					return dateformat.parse(datestring);
				} catch (Exception e) {
					e.printStackTrace();
					// An unparseable value such as "2015-01-20" (no time part) becomes the current
					// moment instead of failing the whole response, so a caller cannot tell a bad
					// date from a real one.
					return new Date();
				}
			}

		});
		return gson;
	}

	/**
	 * Lazy singleton: the first caller's context is turned into the application context, and the
	 * contexts passed on later calls are ignored.
	 */
	public static ViOroNetworkManager getInstance(Context context) {
		if (mViOroNetworkManager == null) {
			mViOroNetworkManager = new ViOroNetworkManager(context.getApplicationContext());
		}
		return mViOroNetworkManager;
	}

	/**
	 * Anonymous Tallevio calls; its interceptor adds only sigla and anno.
	 */
	private final TallevioService mTallevioService;
	/**
	 * Tallevio calls made for the logged-in user; the methods pass the token explicitly and the
	 * interceptor also adds siglaLogin.
	 */
	private final TallevioAuthService mTallevioAuthService;
	/**
	 * Juicer feed client; it has no request interceptor, so sigla and anno are not sent there.
	 */
	private final JuicerIoService mJuicerIoService;

	/**
	 * Builds three Retrofit services. Tallevio and TallevioAuth share the base URL and date handling,
	 * differing only in their interceptor. Juicer has its own endpoint and ISO date format.
	 */
	private ViOroNetworkManager(Context context) {
		mContext = context;

		String baseApiUrl = mContext.getResources().getString(R.string.tallevio_api_base_url);

		GsonBuilder gsonBuilder = getGsonBuilder();

		// sigla and anno are read once here and captured by both interceptors, so they stay fixed
		// for the life of the singleton.
		final String sigla = mContext.getString(R.string.api_sigla);
		final String anno = mContext.getString(R.string.api_anno);

		RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				request.addQueryParam("sigla", sigla);
				request.addQueryParam("anno", anno);
			}
		};

		// Differs from the plain interceptor only by the siglaLogin parameter, placed between
		// sigla and anno.
		RequestInterceptor requestInterceptorAuth = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				request.addQueryParam("sigla", sigla);
				// Read inside intercept, so each request picks up the value stored at that moment,
				// for example after a login or a logout, without rebuilding the adapter.
				request.addQueryParam("siglaLogin", UserDataManager.getUserSigla(mContext));
				request.addQueryParam("anno", anno);
			}
		};

		// Registers a Date adapter with the same pattern and the same current-time fallback as the
		// one getGsonBuilder already added, on the builder that feeds both Tallevio converters.
		gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

			@Override
			public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
				String datestring = element.getAsJsonPrimitive().getAsString();
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					return dateformat.parse(datestring);
				} catch (Exception e) {
					e.printStackTrace();
					return new Date();
				}
			}

		});

		// create() is called once per service, so each Tallevio adapter gets its own Gson instance
		// built from the same configuration; logging is off for all three adapters.
		mTallevioService = new RestAdapter.Builder().setEndpoint(baseApiUrl).setConverter(new GsonConverter(gsonBuilder.create()))
				.setLogLevel(RestAdapter.LogLevel.NONE).setRequestInterceptor(requestInterceptor).build().create(TallevioService.class);
		mTallevioAuthService = new RestAdapter.Builder().setEndpoint(baseApiUrl).setConverter(new GsonConverter(gsonBuilder.create()))
				.setLogLevel(RestAdapter.LogLevel.NONE).setRequestInterceptor(requestInterceptorAuth).build().create(TallevioAuthService.class);
		// Juicer dates carry milliseconds and a numeric zone, e.g. "2015-01-20T09:30:00.000+0100";
		// because this is a new plain GsonBuilder, the Tallevio Date adapter and its fallback do
		// not apply here.
		mJuicerIoService = new RestAdapter.Builder().setEndpoint(mContext.getString(R.string.juicer_api_base_url))
				.setConverter(new GsonConverter(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create())).setLogLevel(RestAdapter.LogLevel.NONE)
				.build().create(JuicerIoService.class);

	}

	/**
	 * Returns "IT" for an Italian system locale, "EN" otherwise.
	 */
	private String getLanguage() {
		// Upper-casing with Locale.US keeps the check stable on devices whose locale has special
		// casing rules, such as Turkish, where "it" would not become "IT". Example: "it" gives
		// "IT" and LANG_IT; "de" gives "DE" and LANG_EN.
		if (Locale.getDefault().getLanguage().toUpperCase(Locale.US).startsWith("IT")) {
			return Constants.LANG_IT;
		}
		return Constants.LANG_EN;
	}

	/**
	 * Tallevio expects "IT" or "EN" in upper case.
	 */
	private String getLanguageTallevioService() {
		return getLanguage();
	}

	/**
	 * The lower-cased form of getLanguage's result, for endpoints that want the language code in
	 * small letters.
	 */
	private String getLanguagePimcoreService() {
		return getLanguage().toLowerCase(Locale.US);
	}

	/**
	 * Read from preferences on every call rather than cached, so it reflects the latest login or
	 * the wipe done by manageResponse.
	 */
	public String getUserToken() {
		return UserDataManager.getUserToken(mContext);
	}

	/*********************************************************
	 * TALLEVIO CALLS - - - - - - - - - - - - - - - - - - - - -
	 *********************************************************/

	public void getExhibitorList(final ResultCallback<List<ExhibitorSmall>> responseCallback) {
		// Shows the shape most methods below follow: the service call returns at once, and on
		// success the callback later hands the wrapped Result to manageResponse.
		mTallevioService.getExhibitorList(getLanguageTallevioService(), new Callback<Result<List<ExhibitorSmall>>>() {

			@Override
			public void success(Result<List<ExhibitorSmall>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				// Transport and parse failures are reported with the generic error code.
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getExhibitorInfo(final int exhibitorId, final ResultCallback<ExhibitorFull> responseCallback) {
		// A logged-in user goes through the auth service with the token, and siglaLogin is added
		// by its interceptor; anyone else gets the anonymous variant. Both branches report results
		// the same way.
		if (UserDataManager.isLogged(mContext))
			mTallevioAuthService.getExhibitorInfo(getLanguageTallevioService(), getUserToken(), exhibitorId, new Callback<Result<ExhibitorFull>>() {

				@Override
				public void success(Result<ExhibitorFull> result, Response response) {
					manageResponse(result, responseCallback);
				}

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
				}
			});
		else
			mTallevioService.getExhibitorInfo(getLanguageTallevioService(), exhibitorId, new Callback<Result<ExhibitorFull>>() {

				@Override
				public void success(Result<ExhibitorFull> result, Response response) {
					manageResponse(result, responseCallback);
				}

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
				}
			});
	}

	public void getExhibitorMerchandiseList(final ResultCallback<List<Merchandise>> responseCallback) {
		mTallevioService.getExhibitorMerchandiseList(getLanguageTallevioService(), new Callback<Result<List<Merchandise>>>() {
			@Override
			public void success(Result<List<Merchandise>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				// Unlike the calls above, a failure here reports the generic code without printing
				// the stack trace.
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	/**
	 * trim() is called on username and password, so both must be non-null or the method throws
	 * before any request is made.
	 */
	public void registerUser(String username, String password, String name, String surname, String phoneNumber, final ResultCallback<User> responseCallback) {
		// Only username and password are trimmed; name, surname and phone number are sent as given.
		mTallevioService.registerUser(username.trim(), password.trim(), name, surname, phoneNumber, new Callback<Result<User>>() {
			@Override
			public void success(Result<User> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void checkUserExists(String email, final ResultCallback<List<String>> responseCallback) {
		// The email is trimmed before sending. Unlike most calls, a transport failure here reports
		// RESULTCODE_KO_NETWORK, so the caller can tell a connectivity problem from a server-side
		// refusal.
		mTallevioService.checkUserExists(email.trim(), new Callback<Result<List<String>>>() {
			@Override
			public void success(Result<List<String>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_NETWORK);
			}
		});
	}

	public void login(String username, String password, String siglaLogin, final ResultCallback<User> responseCallback) {
		// Sends the push registration id and the UI language along with the credentials; username
		// and password are trimmed, while siglaLogin is passed as given.
		mTallevioService.login(username.trim(), password.trim(), siglaLogin, RegistrationIDService.getResgistrationId(mContext), getLanguageTallevioService(),
				new Callback<Result<User>>() {
					@Override
					public void success(Result<User> result, Response response) {
						manageResponse(result, responseCallback);
					}

					@Override
					public void failure(RetrofitError error) {
						error.printStackTrace();
						// As in checkUserExists, a transport failure maps to RESULTCODE_KO_NETWORK
						// rather than the generic code.
						responseCallback.onError(Constants.RESULTCODE_KO_NETWORK);
					}
				});
	}

	public void loginWithLinkedin(String token, final ResultCallback<User> responseCallback) {
		// The provider token is sent untrimmed, together with the same push registration id and
		// language that a password login sends.
		mTallevioService.loginWithLinkedin(token, RegistrationIDService.getResgistrationId(mContext), getLanguageTallevioService(), new Callback<Result<User>>() {
			@Override
			public void success(Result<User> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void loginWithFacebook(String token, final ResultCallback<User> responseCallback) {
		// Same flow as loginWithLinkedin with a Facebook token; in this class the Facebook SDK
		// session is closed only by manageResponse's token-error path.
		mTallevioService.loginWithFacebook(token, RegistrationIDService.getResgistrationId(mContext), getLanguageTallevioService(),
				new Callback<Result<User>>() {
					@Override
					public void success(Result<User> result, Response response) {
						manageResponse(result, responseCallback);
					}

					@Override
					public void failure(RetrofitError error) {
						error.printStackTrace();
						responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
					}
				});
	}

	public void resetUserPassword(String email, String siglaLogin, final ResultCallback<Void> responseCallback) {
		// Only the email is trimmed. With Result<Void>, the value passed to onSuccess can only be
		// null, because Void has no instances.
		mTallevioService.resetUserPassword(email.trim(), siglaLogin, new Callback<Result<Void>>() {
			@Override
			public void success(Result<Void> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void changeUserPassword(String oldPassword, String newPassword, final ResultCallback<Object> responseCallback) {
		// Both passwords are trimmed, so leading or trailing spaces in a new password are not
		// kept; the token comes from preferences at call time.
		mTallevioAuthService.changeUserPassword(getUserToken(), oldPassword.trim(), newPassword.trim(), new Callback<Result<Object>>() {
			@Override
			public void success(Result<Object> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getUserPreferredList(final ResultCallback<List<ExhibitorSmall>> responseCallback) {
		// Uses the auth service; if the server answers with the token-problem code, manageResponse
		// also logs the user out.
		mTallevioAuthService.getUserPreferredList(getUserToken(), new Callback<Result<List<ExhibitorSmall>>>() {
			@Override
			public void success(Result<List<ExhibitorSmall>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void addPreferedExhibitor(int exhibitorId, final ResultCallback<Object> responseCallback) {
		// Add, delete and move act on the user's preferred-exhibitor list by exhibitor id, each
		// needing the stored token.
		mTallevioAuthService.addPreferedExhibitor(getUserToken(), exhibitorId, new Callback<Result<Object>>() {
			@Override
			public void success(Result<Object> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void deletePreferred(int exhibitorId, final ResultCallback<Object> responseCallback) {
		mTallevioAuthService.deletePreferred(getUserToken(), exhibitorId, new Callback<Result<Object>>() {
			@Override
			public void success(Result<Object> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void moveExhibitor(int exhibitorId, int newOrder, final ResultCallback<Object> responseCallback) {
		// newOrder is passed through unchanged; its range and base are whatever the server
		// accepts.
		mTallevioAuthService.moveExhibitor(getUserToken(), exhibitorId, newOrder, new Callback<Result<Object>>() {
			@Override
			public void success(Result<Object> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getNationList(final ResultCallback<List<Nation>> responseCallback, String community, String merchandise, String pavilionCode, String standCode, String pavstand) {
		// The filter arguments go straight to the service. Each filtered list method below leaves
		// out the dimension it lists: nations take no nation filter, regions no region filter,
		// provinces no province filter, stands no stand code, and merchandise no merchandise
		// filter.
		mTallevioService.getNationList(getLanguageTallevioService(), community, merchandise, pavilionCode, standCode, pavstand, new Callback<Result<List<Nation>>>() {
			@Override
			public void success(Result<List<Nation>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getRegionList(final ResultCallback<List<Region>> responseCallback, String community, String merchandise, String nation, String pavilionCode, String standCode,
			String pavstand) {
		mTallevioService.getRegionList(getLanguageTallevioService(), community, merchandise, nation, pavilionCode, standCode, pavstand, new Callback<Result<List<Region>>>() {
			@Override
			public void success(Result<List<Region>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getProvinceList(final ResultCallback<List<Province>> responseCallback, String community, String merchandise, String nation, String regionName, String pavilionCode, String standCode,
			String pavstand) {
		mTallevioService.getProvinceList(getLanguageTallevioService(), community, merchandise, nation, regionName, pavilionCode, standCode, pavstand, new Callback<Result<List<Province>>>() {
			@Override
			public void success(Result<List<Province>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getPavilionList(
			final ResultCallback<List<Pavilion>> responseCallback,
			
			String community, String merchandise, String nation, String province, String pavstand) {
		// Takes neither a pavilion code nor a stand code, since the result is itself the pavilion
		// list.
		mTallevioService.getPavilionList(getLanguageTallevioService(), community, merchandise, nation, province, pavstand, new Callback<Result<List<Pavilion>>>() {
			@Override
			public void success(Result<List<Pavilion>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getStandList(
			final ResultCallback<List<Stand>> responseCallback, 
			String community, String merchandise, String nation, String province, String pavilionCode, String pavstand) {
		mTallevioService.getStandList(getLanguageTallevioService(), community, merchandise, nation, province, pavilionCode, pavstand, new Callback<Result<List<Stand>>>() {
			@Override
			public void success(Result<List<Stand>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getStandListForMap(String pavilionCode, final ResultCallback<List<Stand>> responseCallback) {
		// No community, merchandise or location filters: it lists the stands of the one given
		// pavilion for map drawing.
		mTallevioService.getStandListForMap(getLanguageTallevioService(), pavilionCode, new Callback<Result<List<Stand>>>() {
			@Override
			public void success(Result<List<Stand>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getMerchandiseList(final ResultCallback<List<Merchandise>> responseCallback, String community, String nation, String province, String pavilionCode,
			String standCode, String pavstand) {
		// Calls the filtered overload of getMerchandise; the one-argument getMerchandiseList below
		// calls the language-only overload.
		mTallevioService.getMerchandise(getLanguageTallevioService(), community, nation, province, pavilionCode, standCode, pavstand, new Callback<Result<List<Merchandise>>>() {
			@Override
			public void success(Result<List<Merchandise>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getMerchandiseList(final ResultCallback<List<Merchandise>> responseCallback) {
		mTallevioService.getMerchandise(getLanguageTallevioService(), new Callback<Result<List<Merchandise>>>() {
			@Override
			public void success(Result<List<Merchandise>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void askAppointment(String receiverId, String time, String message, String senderPhone, final ResultCallback<Appointment> responseCallback) {
		// receiverId, time, message and senderPhone are sent as given, without trimming.
		mTallevioAuthService.askAppointment(getUserToken(), receiverId, time, message, senderPhone, new Callback<Result<Appointment>>() {
			@Override
			public void success(Result<Appointment> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getAllMyAppointments(final ResultCallback<List<Appointment>> responseCallback) {
		mTallevioAuthService.getAllMyAppointments(getUserToken(), new Callback<Result<List<Appointment>>>() {
			@Override
			public void success(Result<List<Appointment>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void replyToAppointment(int appointmentId, String receiverId, String message, final ResultCallback<Appointment> responseCallback) {
		// Replies to an existing appointment by its id; the server's answer is the updated
		// Appointment.
		mTallevioAuthService.replyToAppointment(getUserToken(), appointmentId, receiverId, message, new Callback<Result<Appointment>>() {
			@Override
			public void success(Result<Appointment> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getAllNewProducts(final ResultCallback<List<NewProducts>> responseCallback) {
		mTallevioService.getNewProduct(getLanguageTallevioService(), new Callback<Result<List<NewProducts>>>() {
			@Override
			public void success(Result<List<NewProducts>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getEventsList(final ResultCallback<List<Event>> responseCallback) {
		// Same logged-in or anonymous split as getExhibitorInfo; in the auth call the token comes
		// before the language.
		if (UserDataManager.isLogged(mContext))
			mTallevioAuthService.getEventsList(getUserToken(), getLanguageTallevioService(), new Callback<Result<List<Event>>>() {

				@Override
				public void success(Result<List<Event>> result, Response response) {
					manageResponse(result, responseCallback);
				}

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
				}
			});
		else
			mTallevioService.getEventsList(getLanguageTallevioService(), new Callback<Result<List<Event>>>() {

				@Override
				public void success(Result<List<Event>> result, Response response) {
					manageResponse(result, responseCallback);
				}

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
				}
			});
	}

	public void getEventDetails(int eventId, final ResultCallback<Event> responseCallback) {
		// The anonymous branch is used whenever no user is logged in, so the event comes without
		// user-specific data in that case.
		if (UserDataManager.isLogged(mContext))
			mTallevioAuthService.getEventDetails(getUserToken(), getLanguageTallevioService(), eventId, new Callback<Result<Event>>() {

				@Override
				public void success(Result<Event> result, Response response) {
					manageResponse(result, responseCallback);
				}

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
				}
			});
		else
			mTallevioService.getEventDetails(getLanguageTallevioService(), eventId, new Callback<Result<Event>>() {

				@Override
				public void success(Result<Event> result, Response response) {
					manageResponse(result, responseCallback);
				}

				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
				}
			});
	}

	public void getEventChampionDetails(int championId, final ResultCallback<EventChampion> responseCallback) {
		// Always anonymous, even for a logged-in user, so no token or siglaLogin is sent.
		mTallevioService.getChampionDetails(getLanguageTallevioService(), championId, new Callback<Result<EventChampion>>() {

			@Override
			public void success(Result<EventChampion> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void addCheckin(int eventId, final ResultCallback<Object> responseCallback) {
		// Check-in calls need the stored token; a token error here also triggers the logout in
		// manageResponse.
		mTallevioAuthService.addCheckin(getUserToken(), eventId, new Callback<Result<Object>>() {
			@Override
			public void success(Result<Object> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void removeCheckin(int eventId, final ResultCallback<Object> responseCallback) {
		mTallevioAuthService.removeCheckin(getUserToken(), eventId, new Callback<Result<Object>>() {
			@Override
			public void success(Result<Object> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getAllUserCheckins(final ResultCallback<List<Event>> callback) {
		// The user's check-ins come back as Event objects in the chosen language.
		mTallevioAuthService.getAllUserCheckins(getUserToken(), getLanguageTallevioService(), new Callback<Result<List<Event>>>() {
			@Override
			public void success(Result<List<Event>> result, Response response) {
				manageResponse(result, callback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getAllBeacons(final ResultCallback<List<Beacon>> callback) {
		// Beacons are fetched in the UI language through the anonymous service.
		mTallevioService.getAllBeacons(getLanguageTallevioService(), new Callback<Result<List<Beacon>>>() {
			@Override
			public void success(Result<List<Beacon>> result, Response response) {
				manageResponse(result, callback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getMapUpdate(String mapType, final ResultCallback<UpdatableImage> callback) {
		// The map type string chooses which image to check; no language is sent, though the
		// interceptor still adds sigla and anno.
		mTallevioService.getMapUpdate(mapType, new Callback<Result<UpdatableImage>>() {
			@Override
			public void success(Result<UpdatableImage> result, Response response) {
				manageResponse(result, callback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void imageGetUpdate(final ResultCallback<List<UpdatableImage>> callback) {
		// No arguments besides the callback; the server decides which images are reported as
		// updated.
		mTallevioService.getImageUpdate(new Callback<Result<List<UpdatableImage>>>() {
			@Override
			public void success(Result<List<UpdatableImage>> result, Response response) {
				manageResponse(result, callback);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getGeoBeaconList(final ResultCallback<GeoBeaconList> callback) {
		// Handles the reply inline instead of through manageResponse, so a token-problem code here
		// goes to onError without the logout cleanup. On success the whole Result, not just its
		// data, is wrapped into a GeoBeaconList.
		mTallevioService.getGeoBeaconList(new Callback<Result<List<BeaconGeo>>>() {
			@Override
			public void success(Result<List<BeaconGeo>> result, Response response) {
				// result codes 0 and 1 are both accepted here
				if (result == null)
					callback.onError(Constants.RESULTCODE_EMPTY_RESPONSE);
				else if (result.getResultCode() == Constants.RESULTCODE_OK || result.getResultCode() == Constants.RESULTCODE_GEOBEACON_DISABLED)
					callback.onSuccess(new GeoBeaconList(result));
				else
					callback.onError(result.getResultCode());
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getHotpointsList(final ResultCallback<List<Hotpoint>> callback) {
		// The reply is a bare map keyed by pad, with no Result wrapper or result code, so
		// manageResponse is skipped and a token problem cannot show up here.
		mTallevioService.getHotpointList(new Callback<Map<String, List<JsonHotPoint>>>() {
			@Override
			public void success(Map<String, List<JsonHotPoint>> pointsByPad, Response response) {
				if (pointsByPad == null)
					callback.onError(Constants.RESULTCODE_EMPTY_RESPONSE);
				else {
					// Flattens the map into one list and copies the key into each point's pad. For
					// example, {"A":[p1,p2],"B":[p3]} gives three Hotpoints, two with pad "A".
					// Order follows the map's key iteration, and an empty map yields an empty list
					// passed to onSuccess.
					List<Hotpoint> pointsList = new ArrayList<Hotpoint>();
					for (String key : pointsByPad.keySet()) {
						// A key whose value is null would throw here, because the loop runs over
						// pointsByPad.get(key) directly.
						for (JsonHotPoint point : pointsByPad.get(key)) {
							Hotpoint hp = new Hotpoint();
							hp.setPad(key);
							hp.setCoord(point.getCoord());
							hp.setLink(point.getLink());
							pointsList.add(hp);
						}
					}
					callback.onSuccess(pointsList);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}
	
	

	public void getInstagramPosts(String feedName, int page, final ResultCallback<JuicerIoResult.JuicerPosts> callback) {
		// Juicer replies have no Result wrapper: on success getPosts() goes straight to the caller
		// without any result-code check, and a failure reports the generic code.
		mJuicerIoService.getPosts(feedName, page, new Callback<JuicerIoResult>() {
			@Override
			public void success(JuicerIoResult result, Response response) {
				callback.onSuccess(result.getPosts());
			}

			@Override
			public void failure(RetrofitError error) {
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getUserVcardList(final ResultCallback<List<VCard>> responseCallback) {
		// Vcard calls need the stored token; failures report the generic code without printing the
		// stack trace.
		mTallevioAuthService.getUserVcardList(getUserToken(), new Callback<Result<List<VCard>>>() {
			@Override
			public void success(Result<List<VCard>> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void addUserVcard(String vcardString, final ResultCallback<VCard> responseCallback) {
		// vcardString is sent as given; the server's stored VCard is what the callback receives.
		mTallevioAuthService.addUserVcard(getUserToken(), vcardString, new Callback<Result<VCard>>() {
			@Override
			public void success(Result<VCard> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void deleteUserVcard(String vcardId, final ResultCallback<Void> responseCallback) {
		// The vcard is named by its string id, and the success value is the null of a
		// Result<Void>.
		mTallevioAuthService.deleteUserVcard(getUserToken(), vcardId, new Callback<Result<Void>>() {
			@Override
			public void success(Result<Void> result, Response response) {
				manageResponse(result, responseCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				responseCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getInfoUtili(final ResultCallback<List<Info>> resultCallback) {
		// Uses the upper-case language code, unlike getAroundVicenzaInfo.
		mTallevioService.getInfoUtili(getLanguageTallevioService(), new Callback<Result<List<Info>>>() {
			@Override
			public void success(Result<List<Info>> result, Response response) {
				manageResponse(result, resultCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				resultCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getAroundVicenzaInfo(final ResultCallback<List<AroundVicenzaInfo>> resultCallback) {
		// This endpoint takes the language in lower case, unlike the other Tallevio calls.
		mTallevioService.getAroundVicenzaInfo(getLanguageTallevioService().toLowerCase(Locale.US), new Callback<Result<List<AroundVicenzaInfo>>>() {
			@Override
			public void success(Result<List<AroundVicenzaInfo>> result, Response response) {
				manageResponse(result, resultCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				resultCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getAroundMeInfo(final ResultCallback<List<AroundMeInfo>> resultCallback) {
		// No language argument; the list depends only on the server and the sigla and anno added
		// by the interceptor.
		mTallevioService.getAroundMeList(new Callback<Result<List<AroundMeInfo>>>() {
			@Override
			public void success(Result<List<AroundMeInfo>> result, Response response) {
				manageResponse(result, resultCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				resultCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getMyTickets(final ResultCallback<List<Ticket>> resultCallback) {
		// Backed by the service method getUserTicket and sent with the current token.
		mTallevioAuthService.getUserTicket(getUserToken(), new Callback<Result<List<Ticket>>>() {
			@Override
			public void success(Result<List<Ticket>> result, Response response) {
				manageResponse(result, resultCallback);
			}

			@Override
			public void failure(RetrofitError error) {
				resultCallback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	public void getPavilionGroupList(final ResultCallback<List<PavilionGroup>> callback) {
		// The pavilion groups come without language or filters.
		mTallevioService.getPavilionGroupList(new Callback<Result<List<PavilionGroup>>>() {
			@Override
			public void success(Result<List<PavilionGroup>> result, Response response) {
				manageResponse(result, callback);
			}

			@Override
			public void failure(RetrofitError error) {
				callback.onError(Constants.RESULTCODE_KO_GENERIC);
			}
		});
	}

	/**
	 * Central mapping for Result-wrapped replies. A null body goes to RESULTCODE_EMPTY_RESPONSE,
	 * any code other than RESULTCODE_OK goes to onError with that code, and otherwise onSuccess
	 * gets getData(). Example: a reply with the token-problem code first reaches the caller's
	 * onError, and only afterwards is session data cleared, so the callback still sees the old
	 * preferences while it runs.
	 */
	private <T> void manageResponse(Result<T> result, ResultCallback<T> responseCallback) {
		if (result == null)
			responseCallback.onError(Constants.RESULTCODE_EMPTY_RESPONSE);
		else if (result.getResultCode() != Constants.RESULTCODE_OK) {
			responseCallback.onError(result.getResultCode());
			// -3: session no longer valid, log the user out and wipe personal data
			if (result.getResultCode() == Constants.RESULTCODE_TOKEN_PROBLEM) {
				// The source must be read before deleteAllValues wipes preferences; read
				// afterwards, the "facebook" marker would be gone and the Facebook SDK session
				// would stay open.
				String source = UserDataManager.getUserSource(mContext);
				if ("facebook".equals(source))
					LoginManager.getInstance().logOut();
				// Preferences and personal database rows are cleared before the logout event is
				// posted, so subscribers that react to EventLogout find no user data left.
				UserDataManager.deleteAllValues(mContext);
				DatabaseManager.getInstance(mContext).deleteAllPersonalData();
				EventBus.getDefault().post(new MainActivity.EventLogout());
			}
		} else {
			// getData() may be null, for example for Result<Void>, and callers receive it
			// unchanged.
			responseCallback.onSuccess(result.getData());
		}
	}

}
