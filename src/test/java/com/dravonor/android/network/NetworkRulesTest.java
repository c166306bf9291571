/*
 * Checks how ViOroNetworkManager turns server answers into callback results: an empty body and a
 * negative resultCode reach the caller as error codes, a token problem logs the user out, and
 * dates are read in the server's format, with a badly formatted one set to the current time. Two
 * tests stop the rule's server and answer every request from answerWith's HttpServer on the same
 * port, then start StubServer there again. Outcome records what a callback received, and awaited
 * idles until one of its methods has run.
 */
package com.dravonor.android.network;

import static com.dravonor.android.StubServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.Info;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.preferences.UserDataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

import stubserver.StubServer;

/** The rules every server answer goes through: the envelope's codes and the dates. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    /**
     * The Robolectric application, given to the network manager and to UserDataManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a callback was given: the data, or the error code. */
    private static class Outcome<T> implements ResultCallback<T> {
        T data;
        /**
         * Null means no answer yet; success sets it to 0, so awaited can wait on this one field
         * for both callbacks.
         */
        Integer error;

        @Override
        public void onSuccess(T value) {
            data = value;
            error = 0;
        }

        @Override
        public void onError(int code) {
            error = code;
        }
    }

    /** Puts a server that answers every path with this body in the stand-in server's place. */
    private HttpServer answerWith(String body) throws Exception {
        // The rule's server is stopped first to free port 8765, which the new server binds and
        // which StubServer is started on again afterwards.
        rule.server.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With the JDK HttpServer, a length of -1 means no body; 0 would mean a chunked body
            // of unknown length.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private <T> Outcome<T> awaited(Outcome<T> outcome) throws Exception {
        idleUntil(() -> outcome.error != null);
        return outcome;
    }

    @Test
    public void anEmptyBodyOrAnErrorCodeReachTheCallerAsErrors() throws Exception {
        HttpServer empty = answerWith("");
        Outcome<List<Info>> none = new Outcome<>();
        ViOroNetworkManager.getInstance(app).getInfoUtili(none);
        // An empty body reaches the caller as RESULTCODE_EMPTY_RESPONSE.
        assertEquals(Constants.RESULTCODE_EMPTY_RESPONSE, (int) awaited(none).error);
        empty.stop(0);

        HttpServer wrong = answerWith("{\"resultCode\":-2,\"resultMessage\":\"no\"}");
        Outcome<List<Info>> refused = new Outcome<>();
        ViOroNetworkManager.getInstance(app).getInfoUtili(refused);
        // A body with resultCode -2 reaches the caller as RESULTCODE_KO_WRONG_INPUT.
        assertEquals(Constants.RESULTCODE_KO_WRONG_INPUT, (int) awaited(refused).error);
        wrong.stop(0);
        // StubServer is started again on the same port and stored back in the rule.
        rule.server = StubServer.start(8765);
    }

    @Test
    public void aTokenProblemLogsTheUserOut() throws Exception {
        Outcome<User> login = new Outcome<>();
        ViOroNetworkManager.getInstance(app).login("mario.rossi@example.com", "secret1", "EXPO", login);
        // The login's user is saved, so the app counts as logged in before the tokens are revoked.
        UserDataManager.saveUser(awaited(login).data, app);
        assertTrue(UserDataManager.isLogged(app));

        // After the server revokes the tokens, the next authenticated request must fail with
        // RESULTCODE_TOKEN_PROBLEM and clear the login.
        rule.server.revokeTokens();
        Outcome<List<Event>> checkins = new Outcome<>();
        ViOroNetworkManager.getInstance(app).getAllUserCheckins(checkins);
        assertEquals(Constants.RESULTCODE_TOKEN_PROBLEM, (int) awaited(checkins).error);
        assertFalse(UserDataManager.isLogged(app));
    }

    @Test
    public void datesAreReadInTheServersFormatAndABadOneBecomesNow() throws Exception {
        HttpServer events = answerWith("{\"resultCode\":0,\"data\":["
                + "{\"codiceEvento\":1,\"titolo\":\"A\",\"dataInizio\":\"2027-01-15 10:30:00\"},"
                + "{\"codiceEvento\":2,\"titolo\":\"B\",\"dataInizio\":\"15/01/2027\"}]}");
        // Taken before the request, so a date set to the current time while reading the answer is
        // at least this value.
        long before = System.currentTimeMillis();
        Outcome<List<Event>> list = new Outcome<>();
        ViOroNetworkManager.getInstance(app).getEventsList(list);
        List<Event> read = awaited(list).data;
        events.stop(0);
        rule.server = StubServer.start(8765);

        // The first date fits "yyyy-MM-dd HH:mm:ss"; it equals this parse of the same minute
        // because its seconds are 00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2027-01-15 10:30"), read.get(0).getDataInizio());
        // The second date is in another format and ends up no earlier than the time taken before
        // the request.
        assertTrue(read.get(1).getDataInizio().getTime() >= before);
    }
}
