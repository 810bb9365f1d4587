/*
 * Small checks on thread, array and time helpers. The thread test starts a NamedThreadFactory
 * thread, joins it, and compares what its task saw with what the test thread sees; the other tests
 * assert edge values directly.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.thread.NamedThreadFactory;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void namedThreadsRunTheirTaskOffTheMainThread() throws InterruptedException {
        AtomicReference<String> ranOn = new AtomicReference<>();
        AtomicReference<Boolean> main = new AtomicReference<>();
        // Name and main-thread flag are captured inside the task because they must be read on the
        // new thread; join makes those writes visible to the asserts.
        Thread thread = new NamedThreadFactory("loader").newThread(() -> {
            ranOn.set(Thread.currentThread().getName());
            main.set(ThreadUtils.isMainThread());
        });
        thread.start();
        thread.join();

        assertEquals("loader", thread.getName());
        assertEquals("loader", ranOn.get());
        assertFalse(main.get());
        // Under Robolectric the test thread itself counts as the main thread.
        assertTrue(ThreadUtils.isMainThread());
    }

    @Test
    public void arraySearches() {
        // Null elements are allowed and null can be searched for; a null array gives false.
        assertTrue(ArrayUtils.containsObject(new Object[]{"a", null, "b"}, "b"));
        assertTrue(ArrayUtils.containsObject(new Object[]{"a", null}, null));
        assertFalse(ArrayUtils.containsObject(null, "a"));
        assertTrue(ArrayUtils.containsInt(new int[]{1, 2}, 2));
        assertFalse(ArrayUtils.containsInt(new int[]{1, 2}, 3));
        assertFalse(ArrayUtils.containsInt(null, 1));
    }

    @Test
    public void secondsAreTruncatedAndMinusOneKept() {
        // 1999 ms truncates down to 1 second; -1 passes through unchanged.
        assertEquals(1, TimeUtils.toSeconds(1999));
        assertEquals(-1, TimeUtils.toSeconds(-1));
    }
}
