package oracle.communications.inventory.api.framework.timer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

/**
 * The timer component at JNDI uim.timerEJB that TimerFactory hands its timers to. It schedules each
 * InventoryTimer on a timer of the JDK and, whenever one expires, calls TimerListener.timerExpired on a new
 * instance of the timer's listener class: once for a period of 0, else every period.
 */
public class InventoryTimerBean {

    private static final Log log = LogFactory.getLog(InventoryTimerBean.class);

    /**
     * Daemon thread shared by all timers; a listener that runs long delays every other timer.
     */
    private final Timer timer = new Timer("uim.timerEJB", true);

    /**
     * Keyed by task so cancelAllTimers can cancel each one; insertion order keeps getTimers in
     * creation order.
     */
    private final Map<TimerTask, Serializable> timers = new LinkedHashMap<TimerTask, Serializable>();

    public void createTimerService(Date firstTime, Long period, Serializable info) {
        // A first time in the past becomes delay 0, since Timer.schedule rejects a negative delay.
        createTimerService(Long.valueOf(Math.max(0, firstTime.getTime() - System.currentTimeMillis())), period, info);
    }

    public synchronized void createTimerService(Long delay, Long period, final Serializable info) {
        // A period of 0 or less gives a single run; a null period throws NullPointerException.
        final boolean periodic = period.longValue() > 0;
        TimerTask task = new TimerTask() {
            public void run() {
                // A one-shot timer leaves the list before its listener runs, so getTimers never
                // shows an expired one.
                if (!periodic) {
                    remove(this);
                }
                InventoryTimer inventoryTimer = (InventoryTimer) info;
                // A new listener instance per expiry; any failure, including instantiation, is
                // logged so that the shared timer thread keeps running.
                try {
                    ((TimerListener) inventoryTimer.getListener().newInstance()).timerExpired(inventoryTimer);
                } catch (Throwable t) {
                    log.error("", t);
                }
            }
        };
        timers.put(task, info);
        if (!periodic) {
            timer.schedule(task, delay.longValue());
        } else if (((InventoryTimer) info).isFixedRate()) {
            timer.scheduleAtFixedRate(task, delay.longValue(), period.longValue());
        } else {
            timer.schedule(task, delay.longValue(), period.longValue());
        }
    }

    private synchronized void remove(TimerTask task) {
        timers.remove(task);
    }

    public synchronized void cancelAllTimers() {
        for (TimerTask task : timers.keySet()) {
            task.cancel();
        }
        // Cancelled tasks cannot be scheduled again; the JDK timer itself stays usable for new
        // timers.
        timers.clear();
    }

    /** The InventoryTimers that are still scheduled. */
    public synchronized Collection<Serializable> getTimers() {
        return new ArrayList<Serializable>(timers.values());
    }

    /** A server that is not in a cluster with a timer master (-DUIMMaster) is standalone. */
    public boolean isStandaloneSetup() {
        return System.getProperty("UIMMaster") == null;
    }
}
