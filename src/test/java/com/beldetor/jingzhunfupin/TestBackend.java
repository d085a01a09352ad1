package com.beldetor.jingzhunfupin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The backend stand-in, started once on a free port with the app's "fupin.server" setting pointed at it. */
public final class TestBackend {

    private static Backend backend;

    /** The stand-in, as seeded. */
    public static Backend fresh() throws Exception {
        if (backend == null) {
            backend = new Backend().start(0);
            System.setProperty("fupin.server", backend.url());
        }
        backend.reset();
        return backend;
    }

    /**
     * Runs the main looper until the condition holds (xUtils answers on it), for at most 20 s; the looper's clock
     * goes on with the waiting, so delayed messages come due. The condition is read while the stand-in answers
     * nothing, so what it sees of the stand-in is whole.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            synchronized (backend) {        // the stand-in answers under this lock: no half-done answer is seen
                if (condition.call()) {
                    return;
                }
            }
            Thread.sleep(25);
        }
        synchronized (backend) {
            assertTrue("timed out", condition.call());
        }
    }
}
