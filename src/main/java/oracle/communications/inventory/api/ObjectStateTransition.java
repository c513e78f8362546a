package oracle.communications.inventory.api;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class holds business information about a state. Each state has a live 
 * state transition and a set of BI mappings.
 */
public class ObjectStateTransition implements Serializable {
	private static final long serialVersionUID = 1L;
	private static String LS = System
			.getProperty("line.separator");
	/**
	 * This set is protected so subclasses can reach it. Its HashSet order decides which transition
	 * the lookups below meet first.
	 */
	protected HashSet<BIStateTransition> biStates = new HashSet<BIStateTransition>();
	private StateTransition liveState;

	/**
	 * Return a BIStateTransition that has from values matching current status.
	 * If none matches, the last transition examined is returned.
	 * 
	 * @param currentState
	 *            The current status of an object.
	 * @return the BIStateTransition that has from values matching current
	 *         status.
	 */
	public BIStateTransition getBIState(Object currentState) {
		// An empty set gives null. A null currentState never matches, so the result is then
		// whichever transition was iterated last.
		BIStateTransition defaultState = null;
		Iterator itr = biStates.iterator();
		while (itr.hasNext()) {
			BIStateTransition biState = (BIStateTransition) itr.next();
			defaultState = biState;
			Iterator itr2 = biState.getFromValues().iterator();
			while (itr2.hasNext()) {
				Object fromState = itr2.next();
				if (currentState != null) {
					// When either side is a String, both sides are compared by toString, so a
					// state enum matches its text. ObjectState's toString is the localized value.
					if (currentState instanceof String
							|| fromState instanceof String) {
						if (currentState.toString().equals(fromState.toString())) {
							defaultState = biState;
							return defaultState;
						}
					} else {
						if (currentState.equals(fromState)) {
							defaultState = biState;
							return defaultState;
						}
					}
				}
			}
		}
		return defaultState;
	}

	/**
	 * Get the BIStateTransition corresponding to the current object state and
	 * the specification name of the business interaction used, if any.
	 * 
	 * @param biSpecName  The name of a business interaction specification.
	 * @return the matching transition, or the one without a specification name.
	 */
	public BIStateTransition getBusinessInteractionState(String biSpecName) {
		// A null biSpecName returns the first transition without a spec name. Otherwise an exact
		// name match wins, then the last unnamed transition seen, then null.
		BIStateTransition defaultState = null;
		Iterator itr = biStates.iterator();
		while (itr.hasNext()) {
			BIStateTransition biState = (BIStateTransition) itr.next();
			String targetSpecName = biState.getBiSpecName();
			if (targetSpecName == null) {
				defaultState = biState;
				if (biSpecName == null) {
					return defaultState;
				}
			}
			if (biSpecName != null && biSpecName.equals(targetSpecName)) {
				return biState;
			}
		}
		return defaultState;
	}

	/**
	 * Retrieve a collection of BIStateTransition. 
	 * 
	 * @return a collection of BIStateTransition.
	 */
	public HashSet<BIStateTransition> getBiStates() {
		return biStates;
	}

	/**
	 * Assign a collection of BIStateTransition.
	 * 
	 * @param biStates An HashSet of BIStateTransition
	 */
	public void setBiStates(HashSet<BIStateTransition> biStates) {
		this.biStates = biStates;
	}

	/**
	 * Retrieve a live status for an entity. 
	 * 
	 * @return a status value.
	 */
	public StateTransition getLiveState() {
		return liveState;
	}

	/**
	 * Assign a live status for an entity.
	 * 
	 * @param liveState A status value.
	 */
	public void setLiveState(StateTransition liveState) {
		this.liveState = liveState;
	}

	/**
	 * Add a business interaction status transition.
	 * 
	 * @param biState A business interaction status transition.
	 */
	public void addBIStateTransition(BIStateTransition biState) {
		biStates.add(biState);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\t\tbiStates: " + LS);
		for (BIStateTransition biState : biStates) {
			sb.append(biState.toString());
		}
		sb.append("\t\tliveState: " + LS);
		if (liveState != null) {
			sb.append(liveState.toString());
		}
		return sb.toString();
	}
}
