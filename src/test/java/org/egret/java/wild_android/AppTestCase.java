/*
 * Base for the app's Robolectric tests. Before each test it puts a new GPApi into GPApiFactory, so
 * codes and recorded calls never carry over between tests. It also installs a SecurityManager that
 * allows everything but turns System.exit into an ExitBlocked throw, and restores the previous
 * manager afterwards. Subclasses start MainActivity, play script calls through the newest engine,
 * read its recorded replies and check exits with assertExits.
 */
package org.egret.java.wild_android;

import static org.junit.Assert.fail;

import com.flamingo.sdk.access.GPApi;
import com.flamingo.sdk.access.GPApiFactory;

import java.security.Permission;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity under Robolectric with a fresh SDK stand-in, keeps the app's System.exit
 * out of the test JVM, and plays the script side through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The exception that marks a blocked System.exit; assertExits looks for this exact type.
     */
    static class ExitBlocked extends SecurityException {
    }

    protected GPApi sdk;
    private SecurityManager previous;

    @Before
    public void setUpSdkAndExit() {
        sdk = GPApiFactory.api = new GPApi();
        previous = System.getSecurityManager();
        // The empty checkPermission overrides let every other permission pass, so only exit is
        // affected while the manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Runtime.exit consults checkExit before ending the JVM, so the throw stops the
                // exit and unwinds into the calling code instead.
                throw new ExitBlocked();
            }
        });
    }

    @After
    public void restoreSecurityManager() {
        // The security manager is JVM-wide, so without this every later System.exit in the same
        // JVM would keep throwing ExitBlocked.
        System.setSecurityManager(previous);
    }

    protected MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected EgretGameEngine engine() {
        // The engine constructor sets this, so after a reload it is the new engine, not the one
        // the activity first built.
        return EgretGameEngine.last;
    }

    /** The script side calls a runtime interface, or a Nest method with its params as JSON. */
    protected void call(String name, String message) {
        engine().scriptCall(name, message);
    }

    /** The last reply that reached the script side under that name. */
    protected JSONObject reply(String name) throws Exception {
        // Scans from the end so the newest reply wins. The "=" in the prefix keeps "iap.pay" from
        // matching another name that begins with it. For example, "user.login={...}" with name
        // "user.login" parses from index 11.
        for (int i = engine().sent.size() - 1; i >= 0; i--) {
            String sent = engine().sent.get(i);
            if (sent.startsWith(name + "=")) {
                return new JSONObject(sent.substring(name.length() + 1));
            }
        }
        throw new AssertionError("no reply to " + name);
    }

    /** The app ended its process: System.exit was called and blocked. */
    protected static void assertExits(ThrowingRunnable run) {
        try {
            run.run();
        } catch (Throwable thrown) {
            // The cause chain is walked because an exit reached through a plugin arrives wrapped,
            // as RuntimeException, then InvocationTargetException, then ExitBlocked.
            for (Throwable t = thrown; t != null; t = t.getCause()) {
                if (t instanceof ExitBlocked) {
                    return;
                }
            }
            throw new AssertionError(thrown);
        }
        // This sits after the try, so its AssertionError is not caught by the catch above.
        fail("the app did not exit");
    }
}
