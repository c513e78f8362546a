package oracle.communications.inventory.api;

import java.util.Iterator;

/**
 * Defines the methods that are used to exchange information with the TransitionRegistry.
 */
public interface TransitionRegistry {

    /**
     * Returns the transition with the given name from this registry.
     */
    public Transition getTransition(String transitionName);

    public Iterator<Transition> getTransitions();

}
