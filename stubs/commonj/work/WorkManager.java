/* Stand-in for CommonJ's WorkManager, which WebLogic serves at a JNDI name: only its type is used. */
package commonj.work;

/**
 * Declares no methods, unlike CommonJ's WorkManager, which declares schedule.
 */
public interface WorkManager {
}
