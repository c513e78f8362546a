/*
 * Exercises the transition model the way a registry keyed by generateKey uses it: TransitionKey,
 * StatesKey and LifeCycleManagedActionsKey serve as hash-map keys, business state transitions
 * yield live state keys, and business interaction states are looked up. After changing a field of
 * a key that was already looked up, the tests call resetHashCode before the next lookup. The
 * helpers build every transition on spec name "Fibre", and BI state transitions from a target
 * value and any number of source values.
 */
package oracle.communications.inventory.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.entity.Gadget;
import oracle.communications.inventory.api.entity.GadgetDAO;

import org.junit.Test;

/**
 * The transition model, as a caller's transition registry keys and looks it up.
 */
public class TransitionTest {

    /** A caller's registry: transitions by their keys. */
    static class Registry implements TransitionRegistry {
        /**
         * Keyed by each transition's generated key, so a later transition with an equal key
         * replaces the earlier one.
         */
        final Map<TransitionKey, Transition> byKey = new HashMap<TransitionKey, Transition>();

        Registry(Transition... transitions) {
            for (Transition transition : transitions) {
                byKey.put(transition.generateKey(), transition);
            }
        }

        /**
         * Linear scan by name: with duplicate names the result depends on HashMap iteration order,
         * and an unknown name gives null.
         */
        public Transition getTransition(String transitionName) {
            for (Transition transition : byKey.values()) {
                if (transition.getTransitionName().equals(transitionName)) {
                    return transition;
                }
            }
            return null;
        }

        public Iterator<Transition> getTransitions() {
            return byKey.values().iterator();
        }
    }

    static Transition transition(String name, Class<?> entityType, Object businessAction, Activity activity) {
        Transition transition = new Transition();
        transition.setTransitionName(name);
        transition.setEntityType(entityType);
        // A fixed spec name, so keys built here differ only by entity type, business action,
        // activity and assignability.
        transition.setSpecName("Fibre");
        transition.setBusinessAction(businessAction);
        transition.setObjectActivity(activity);
        return transition;
    }

    static BIStateTransition biState(String biSpecName, Object to, Object... from) {
        BIStateTransition state = new BIStateTransition();
        state.setBiSpecName(biSpecName);
        state.setToValue(to);
        for (Object value : from) {
            state.addFromValue(value);
        }
        return state;
    }

    @Test
    public void looksUpTransitionsByTheirKeys() {
        Transition activate = transition("activate", Gadget.class, null, Activity.ACTIVATE);
        Transition assign = transition("assign", Gadget.class, "ASSIGN", null);
        Registry registry = new Registry(activate, assign);

        TransitionKey key = new TransitionKey();
        key.setEntityType(Gadget.class);
        key.setSpecName("Fibre");
        key.setObjectActivity(Activity.ACTIVATE);
        // A fresh key with the same entity type, spec name and activity, and no business action,
        // finds the stored transition.
        assertSame(activate, registry.byKey.get(key));
        key.setSpecName("Copper");
        // Called after changing the spec name so the lookup uses the new value; "Copper" then
        // misses.
        key.resetHashCode();
        assertNull(registry.byKey.get(key));
        assertSame(assign, registry.getTransition("assign"));
        // A business action makes a business transition, and an activity without one makes an
        // object transition.
        assertTrue(assign.isBusinessTransition());
        assertTrue(activate.isObjectTransition());

        TransitionKey forSubtypes = activate.generateKey();
        forSubtypes.setAssignable(true);
        TransitionKey ofSubtype = transition("a", GadgetDAO.class, null, Activity.ACTIVATE).generateKey();
        // With assignable set, a key for Gadget equals and hashes like a key for its implementing
        // class GadgetDAO; without assignable, the two keys differ.
        assertTrue(ofSubtype.equals(forSubtypes));
        assertEquals(forSubtypes.hashCode(), ofSubtype.hashCode());
        assertFalse(ofSubtype.equals(activate.generateKey()));
        // Adding business action "ACTIVATE" to the same activity gives a different key.
        assertFalse(activate.generateKey().equals(transition("b", Gadget.class, "ACTIVATE", Activity.ACTIVATE).generateKey()));
    }

    @Test
    public void keysTheLiveStatesOfBusinessStateTransitions() {
        Transition transition = transition("install", Gadget.class, "INSTALL", null);
        BusinessStateTransition byState = new BusinessStateTransition();
        StateTransition live = new StateTransition();
        live.addFromValue("PENDING");
        live.addFromValue("UNAVAILABLE");
        live.setToValue("INSTALLED");
        byState.setLiveState(live);
        transition.addBusinessStateTransition(byState);
        // A BusinessStateTransition with no live state adds no keys: the two keys come from the
        // two from values.
        transition.addBusinessStateTransition(new BusinessStateTransition());

        // One StatesKey per from value of the live state, each carrying the transition's entity
        // type and spec name and the live to value.
        List<StatesKey> keys = new ArrayList<StatesKey>(transition.generateLiveBusinessStateKeys());
        assertEquals(2, keys.size());
        StatesKey expected = new StatesKey();
        expected.setEntityType(Gadget.class);
        expected.setSpecName("Fibre");
        expected.setFrom("PENDING");
        expected.setTo("INSTALLED");
        assertTrue(keys.contains(expected));
        assertEquals(expected.hashCode(), expected.clone().hashCode());
        assertEquals(new HashSet<StatesKey>(keys).size(), 2);
        StatesKey hashed = expected.clone();
        // hashCode is taken before setFrom, with no resetHashCode; the assert shows the set still
        // finds the key with from "UNAVAILABLE".
        hashed.hashCode();
        hashed.setFrom("UNAVAILABLE");
        assertTrue(new HashSet<StatesKey>(keys).contains(hashed));
    }

    @Test
    public void findsTheBusinessInteractionStateByCurrentStateAndSpecification() {
        ObjectStateTransition states = new ObjectStateTransition();
        BIStateTransition general = biState(null, "PENDING_REMOVE", ObjectState.ACTIVE);
        BIStateTransition change = biState("Change", "PENDING_UNASSIGN", "QUEUED");
        states.addBIStateTransition(general);
        states.addBIStateTransition(change);
        // Matches by the BI state transition's from values, whether the value is an ObjectState or
        // a string.
        assertSame(general, states.getBIState(ObjectState.ACTIVE));
        assertSame(change, states.getBIState("QUEUED"));
        assertSame(change, states.getBusinessInteractionState("Change"));
        // An unknown spec name or null falls back to the BI state transition that has no spec
        // name.
        assertSame(general, states.getBusinessInteractionState("Other"));
        assertSame(general, states.getBusinessInteractionState(null));
    }

    @Test
    public void keysLifeCycleManagedActionsByEntitySpecTypeAndName() {
        LifeCycleManagedActions actions = new LifeCycleManagedActions();
        actions.setEntityType(Gadget.class);
        actions.setSpecName("Fibre");
        actions.setAssignable(true);
        Map<LifeCycleManagedActionsKey, LifeCycleManagedActions> registry = new HashMap<LifeCycleManagedActionsKey, LifeCycleManagedActions>();
        registry.put(actions.generateKey(), actions);
        LifeCycleManagedActionsKey key = new LifeCycleManagedActionsKey();
        key.setEntityType(Gadget.class);
        key.setSpecName("Fibre");
        // A key with only entity type and spec name finds actions stored as assignable; setting a
        // spec type afterwards makes the lookup miss.
        assertSame(actions, registry.get(key));
        key.setSpecType(Gadget.class);
        key.resetHashCode();
        assertNull(registry.get(key));

        Dependant dependant = new Dependant();
        dependant.setTransitionName("activate");
        // Setting null leaves the name list as it was, so it holds only "activate".
        dependant.setTransitionName(null);
        assertEquals("[activate]", dependant.getTransitionNames().toString());
    }
}
