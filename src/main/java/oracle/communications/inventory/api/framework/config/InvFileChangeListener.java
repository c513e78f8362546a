package oracle.communications.inventory.api.framework.config;

/**
 *
 *
 * This interface has to be implemented for any class which want to set FileChangeListener.
 * The methods of this interface will be called by InvFileMonitor 
 **/
public interface InvFileChangeListener {

    /**
     * Receives the name of the changed file; SystemConfig ignores the name and reloads every file.
     */
    public void fileChanged(final String fileName);

}
