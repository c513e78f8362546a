/*
 * Checks the timers scheduled when the test server starts. Listeners must fire until the timers
 * are cancelled. A cluster member that is not the master must leave the schedule alone. Clock
 * times must become dates, and config mistakes must be logged. Recorder adds each expiry to the
 * static expired list, and the TimerFactory log goes into logged. Both lists are shared by all
 * tests, so counts add up across them.
 */
package oracle.communications.inventory.api.framework.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.platform.util.Utils;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * The timers of the timers bundle, set up at the start's postStart on the timer component.
 */
public class TimerTest {

    /**
     * Synchronized because timers fire on other threads.
     */
    static final List<String> expired = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records the name of each timer that expires.
     */
    public static class Recorder implements TimerListener {
        public void timerExpired(InventoryTimer timer) {
            expired.add(timer.getName());
        }
    }

    static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    static {
        LogFactory.getLog(TimerTest.class);
        // Set up in the static initialiser, so messages logged during the first server start are
        // captured.
        TestServer.record(Logger.getLogger(TimerFactory.class), logged, LoggingEvent::getRenderedMessage);
    }

    /**
     * Counts over a copy, so iteration does not race with timers that add names.
     */
    static int count(String name) {
        return Collections.frequency(new ArrayList<String>(expired), name);
    }

    /**
     * Maps each scheduled timer's name to its period. TreeMap sorts by name, so toString can be
     * compared as text.
     */
    static Map<String, Long> scheduled() throws Exception {
        Map<String, Long> periods = new TreeMap<String, Long>();
        for (Serializable timer : ((InventoryTimerBean) Utils.getInitialContext().lookup("uim.timerEJB")).getTimers()) {
            periods.put(((InventoryTimer) timer).getName(), ((InventoryTimer) timer).getPeriodMillis());
        }
        return periods;
    }

    @Test
    public void firesTheListenersOfTheBundlesTimersUntilCancelled() throws Exception {
        TestServer.start();
        assertTrue(TimerFactory.isStandaloneSetup());
        assertTrue(TimerFactory.areTimersAlreadyCreated());
        // At 2.6 seconds, the 1000 ms tick fires at least twice while once fires exactly once.
        Thread.sleep(2600);
        assertEquals(1, count("once"));
        assertTrue(expired.toString(), count("tick") >= 2);
        assertEquals(0, count("missing"));
        // once has already expired and is no longer scheduled.
        assertEquals("{clock=600000, hourly=600000, tick=1000}", scheduled().toString());

        TimerFactory.cancelTimers();
        assertFalse(TimerFactory.areTimersAlreadyCreated());
        // A snapshot after cancelling. 1.5 seconds later the count must not have grown.
        int ticks = count("tick");
        Thread.sleep(1500);
        assertEquals(ticks, count("tick"));

        TimerFactory.setupTimers();
        // Setting up again schedules once anew, with period 0.
        assertEquals("{clock=600000, hourly=600000, once=0, tick=1000}", scheduled().toString());
    }

    @Test
    public void leavesTheTimersToTheMasterOfACluster() throws Exception {
        TestServer.start();
        // UIMMaster names a different server than weblogic.Name, so this server is not standalone.
        // Cancelling and setting up must leave the schedule unchanged. The finally block clears
        // both properties for the other tests.
        System.setProperty("UIMMaster", "master");
        System.setProperty("weblogic.Name", "member");
        try {
            assertFalse(TimerFactory.isStandaloneSetup());
            Map<String, Long> timers = scheduled();
            TimerFactory.cancelTimers();
            TimerFactory.setupTimers();
            assertEquals(timers, scheduled());
        } finally {
            System.clearProperty("UIMMaster");
            System.clearProperty("weblogic.Name");
        }
    }

    @Test
    public void schedulesAClockTimeForTomorrowOnceItHasPassedToday() {
        java.util.GregorianCalendar now = new java.util.GregorianCalendar(2026, 0, 31, 12, 0, 0);
        // At 12:00 on 31 January, 11:00 has passed, so the result rolls over the month end to 1
        // February. 13:30:05 stays on the same day. An hour of 25 or a time without seconds gives
        // null. setOnTheHour moves 12:00 to 13:00.
        assertEquals("2026-02-01 11:00:00", format(TimerFactory.resetDate(now, "11:00:00")));
        assertEquals("2026-01-31 13:30:05", format(TimerFactory.resetDate(now, "13:30:05")));
        assertEquals(null, TimerFactory.resetDate(now, "25:00:00"));
        assertEquals(null, TimerFactory.resetDate(now, "12:00"));
        assertEquals("2026-01-31 13:00:00", format(TimerFactory.setOnTheHour(now)));
    }

    @Test
    public void logsTheValuesOfTheTimersMistakes() throws Exception {
        TestServer.start();
        // These calls log the range and format messages. The listener and period messages come
        // from the timer config read at start-up.
        TimerFactory.resetDate(new java.util.GregorianCalendar(), "25:61:00");
        TimerFactory.resetDate(new java.util.GregorianCalendar(), "12:00");
        String log = logged.toString();
        assertTrue(log, log.contains("The timer listener class oracle.communications.inventory.api.framework.timer.NoSuchListener does not exist."));
        assertTrue(log, log.contains("The period value ten of the timer badperiod has the wrong format."));
        assertTrue(log, log.contains("The timer time 25:61:00 is out of range."));
        assertTrue(log, log.contains("The timer time 12:00 is not in the HH:MM:SS format."));
    }

    static String format(java.util.GregorianCalendar date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime());
    }
}
