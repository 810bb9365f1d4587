/*
 * Test helper that gives each test a fresh in-process stub of the board's HTTP API and blocking
 * ways to use it. start resets App's static lists and the AppPreferences singleton by reflection.
 * It then launches ApiServer on port 0 once per JVM and publishes its URL in the officialboard.api
 * system property, which later starts find and skip. call and waitFor turn Retrofit's asynchronous
 * callbacks into plain return values by idling Robolectric's main looper until the callback has
 * run. pushId reads the server's private account map.
 */
package api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.ApiServer;

/**
 * Starts the stub API server once per JVM and points ApiClient at it; waits for callbacks, which
 * Retrofit posts to the main looper.
 */
public final class StubApi {

    private static ApiServer server;

    private StubApi() {
    }

    /**
     * Also clears the static state that App and AppPreferences keep from an earlier test, since the
     * same classes serve every test.
     */
    public static void start() {
        try {
            // The lists are cleared in place rather than replaced, so references already held to
            // these same list objects still see the emptied lists; the raw cast assumes each field
            // is a static List.
            for (String field : new String[]{"refreshListeners", "favoriteListeners", "favorites"}) {
                Field list = App.class.getDeclaredField(field);
                list.setAccessible(true);
                ((List) list.get(null)).clear();
            }
            Field instance = AppPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Setting the static field to null drops the instance an earlier test used.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Only the first start in a JVM creates a server; the property then stays set, so every
        // later call reuses that server and the data it holds.
        if (System.getProperty("officialboard.api") == null) {
            try {
                server = new ApiServer(0, "stubs/server/data.json").start();
                System.setProperty("officialboard.api", server.getUrl());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * The push id that the server holds for the device, or null.
     */
    public static String pushId(String device) {
        try {
            Field accounts = ApiServer.class.getDeclaredField("accounts");
            accounts.setAccessible(true);
            // The map is read while holding the server object's monitor.
            synchronized (server) {
                JsonObject account = ((Map<String, JsonObject>) accounts.get(server)).get(device);
                // Gives null when the device has no account or its account has no pushId entry.
                return account == null || !account.has("pushId") ? null : account.get("pushId").getAsString();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls for up to about 10 seconds, idling the main looper before each sleep so posted
     * Retrofit callbacks get to run. An interrupt is re-asserted but does not end the loop, which
     * keeps polling until the condition holds or time runs out.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last idle and check, so a condition met by the final posted work still passes
        // instead of timing out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Sends the request and returns what its callback got.
     */
    public static <T> T call(Consumer<Callback<T>> request) {
        // A one-element array lets the anonymous callback store a result that the enclosing method
        // reads; a success value of null never ends the wait, so such a call times out.
        final Object[] result = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
            }
        });
        waitFor(() -> result[0] != null);
        // A failure is rethrown as the RetrofitError itself, so a test expecting success stops
        // right at the call.
        if (result[0] instanceof RetrofitError) {
            throw (RetrofitError) result[0];
        }
        return (T) result[0];
    }
}
