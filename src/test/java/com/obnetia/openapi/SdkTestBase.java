/*
 * Sets up each Robolectric test as a game on the SDK and gives it helpers for waiting. A
 * MockWebServer on the fixed port 18086 serves the whole class. Before each test, startGame puts
 * in a fresh SdkServer, drops requests left from the last test, resets the login fields and vivo
 * answer codes, and inits the SDK on a new activity. It passes a callback that records each
 * result. The helpers idle the main looper while polling, so posted callbacks run while HTTP
 * answers arrive.
 */
package com.obnetia.openapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.stub.SdkServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A game on the SDK: the stand-in server at JYSL_HOST, a new activity, init done, the results kept.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so one server serves every test of the class; expected URLs in the tests contain its
     * port.
     */
    static MockWebServer server;
    /**
     * The init callback appends a code and its data together, so an index in codes points at the
     * matching entry in results. Copy-on-write lets tests read while another thread adds.
     */
    protected final List<Integer> codes = new CopyOnWriteArrayList<>();
    protected final List<JSONObject> results = new CopyOnWriteArrayList<>();
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Keeps MockWebServer's info logging out of the test output.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server = new MockWebServer();
        server.start(18086);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void startGame() throws Exception {
        // A new dispatcher per test restarts order numbering at order1 and forgets the uids it
        // gave out.
        server.setDispatcher(new SdkServer(1));
        // Without this, requests left from the previous test would be taken by awaitRequest or
        // takeRequest.
        drain();
        PrileLorConfig.sUid = null;
        PrileLorConfig.sToken = null;
        // -2 is none of paid, cancelled or unknown, so pays end unpaid unless a test sets the
        // codes.
        VivoUnionSDK.payResultCode = -2;
        VivoUnionSDK.queryResultCode = -2;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JyslSDK.getInstance().applicationOnCreate(activity.getApplication());
        JyslSDK.getInstance().init(activity, (code, data) -> {
            codes.add(code);
            results.add(data);
        });
    }

    /** Runs the main looper until cond holds or the time is up; then tells whether it holds. */
    protected static boolean idleUntil(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Sleeping 10 ms between idles gives other threads time to post work. The final check
        // decides the answer even after time ran out.
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return cond.getAsBoolean();
    }

    protected static void await(BooleanSupplier cond) throws InterruptedException {
        assertTrue(idleUntil(cond, 5000));
    }

    /** Lets whatever is on its way arrive. */
    protected static void settle() throws InterruptedException {
        // The condition never holds, so this always idles the full 500 ms. Tests call it before
        // asserting that nothing more happened.
        idleUntil(() -> false, 500);
    }

    /** The data of the newest result with this code, once it came. */
    protected JSONObject awaitResult(int code) throws InterruptedException {
        await(() -> codes.contains(code));
        // lastIndexOf picks the newest entry when a code came more than once, such as code 1 from
        // both init and a later pay.
        return results.get(codes.lastIndexOf(code));
    }

    /** Takes the requests that came so far. */
    protected static void drain() throws InterruptedException {
        // takeRequest removes each request, so drained ones are gone for later checks. A 10 ms
        // wait with nothing queued ends the loop.
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
            // already handled
        }
    }

    /** The form body of the next request to the server's path. */
    protected static String awaitRequest(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            // Requests to other paths are taken and dropped, so a later call cannot see them.
            if (request != null && request.getPath().equals("/" + path)) {
                return request.getBody().readUtf8();
            }
        }
        throw new AssertionError("no request to " + path);
    }

    protected static long vivoLogs(String text) {
        // Counts the vivo stub's log lines, under its tag, that contain text.
        return ShadowLog.getLogsForTag("VivoUnionSDK").stream().filter(item -> item.msg.contains(text)).count();
    }

    protected JSONObject login() throws InterruptedException {
        // The vivo stub signs in at once, so waiting for code 3 covers the server's login check as
        // well.
        JyslSDK.getInstance().login();
        return awaitResult(3);
    }
}
