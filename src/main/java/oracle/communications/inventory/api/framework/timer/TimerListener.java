package oracle.communications.inventory.api.framework.timer;

/**
 * Interface which objects should implement, in order to be assigned
 * to self-owning timers
 */
public interface TimerListener {

    /**
     * Called when a timer owned by this object expires
     * @param timer The timer that expired
     */
    public void timerExpired(InventoryTimer timer);
}
