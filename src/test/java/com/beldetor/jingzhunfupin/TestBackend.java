package com.beldetor.jingzhunfupin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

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

    /** The stand-in's current handler of an endpoint, to put back after a test swaps it for another. */
    @SuppressWarnings("unchecked")
    public static Backend.Endpoint handler(String name) throws Exception {
        Field endpoints = Backend.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        return ((Map<String, Backend.Endpoint>) endpoints.get(backend)).get(name);
    }

    /**
     * Runs the main looper until the condition holds (xUtils answers on it), for at most 20 s; the looper's clock
     * goes on with the waiting, so delayed messages come due. The condition is read while the stand-in answers
     * nothing, so what it sees of the stand-in is whole. Once it holds, the requests under way end and their
     * callbacks run: xUtils posts a request's onFinished after its onSuccess, from another thread.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            boolean held;
            synchronized (backend) {        // the stand-in answers under this lock: no half-done answer is seen
                held = condition.call();
            }
            if (held) {
                for (int j = 0; j < 4000 && requestsUnderWay(); j++) {
                    Thread.sleep(5);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
        synchronized (backend) {
            assertTrue("timed out", condition.call());
        }
    }

    private static boolean requestsUnderWay() throws Exception {
        for (String name : new String[] {"HTTP_EXECUTOR", "CACHE_EXECUTOR"}) {
            Field executor = HttpTask.class.getDeclaredField(name);
            executor.setAccessible(true);
            if (((PriorityExecutor) executor.get(null)).getThreadPoolExecutor().getActiveCount() > 0) {
                return true;
            }
        }
        return false;
    }
}
