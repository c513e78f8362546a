package oracle.communications.inventory.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class holds information about a dependent attribute and the set of
 * status transitions for applying dependencies. Normally transitions should be
 * enough to determine which status to apply, but in some cases (like versions)
 * we need to know if we should use the dependant or master object instead.
 */
public class Dependant implements Serializable {
	private static String LS = System.getProperty("line.separator");
	private static final long serialVersionUID = 1L;
	private String attributeName;
	private boolean collection;
	private String weakReference;
	private boolean useDependentObjectActivity;
	/**
	 * The list starts empty, so getTransitionNames is not null unless null is passed to
	 * setTransitionNames.
	 */
	private ArrayList<String> transitionNames = new ArrayList<String>();

	/**
	 * Retrieve an attribute name for this dependency.
	 * 
	 * @return an attribute name for this dependency.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Assign an attribute name to this dependency.
	 * 
	 * @param attributeName
	 *            An attribute name to this dependency.
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Retrieve an indicator as to if this dependency is for a collection of
	 * objects.
	 * 
	 * @return <code>true</code> if this dependency is for a collection of
	 *         objects.
	 */
	public boolean isCollection() {
		return collection;
	}

	/**
	 * Assign an indicator to if this dependency is for a collection of objects.
	 * 
	 * @param collection
	 *            <code>true</code> if this dependency is for a collection of
	 *            objects.
	 */
	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	/**
	 * Retrieve transition names which trigger this dependency.
	 * 
	 * @return transition names which trigger this dependency.
	 */
	public ArrayList<String> getTransitionNames() {
		// This returns the live list, so adding to it has the same effect as setTransitionName.
		return transitionNames;
	}

	/**
	 * Assign transition names which trigger this dependency.
	 * 
	 * @param transitionNames
	 *            Transition names which trigger this dependency.
	 */
	public void setTransitionNames(ArrayList<String> transitionNames) {
		// This replaces the list reference. Later setTransitionName calls then add into the
		// caller's list.
		this.transitionNames = transitionNames;
	}

	/**
	 * Assign an transition name which triggers this dependency.
	 * 
	 * @param transitionName
	 *            Transition name which triggers this dependency.
	 */
	public void setTransitionName(String transitionName) {
		// A name is appended, not substituted. Null is ignored, and a repeated name is kept twice
		// because the list allows duplicates.
		if (transitionName != null) {
			transitionNames.add(transitionName);
		}
	}

	/**
	 * Retrieve a weak reference for this dependency.
	 * 
	 * @return Weak reference for this dependency.
	 */
	public String getWeakReference() {
		return weakReference;
	}

	/**
	 * Assign a weak reference for this dependency.
	 * 
	 * @param weakReference
	 *            Weak reference for this dependency.
	 */
	public void setWeakReference(String weakReference) {
		this.weakReference = weakReference;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\t\tattributeName: " + attributeName + LS);
		sb.append("\t\tisCollection: " + collection + LS);
		sb.append("\t\tweakReference: " + weakReference + LS);
		sb.append("\t\tuseDependentObjectActivity: "
				+ useDependentObjectActivity + LS);
		sb.append("\t\ttransitionNames:" + LS);
		// Each transition name goes on its own line, indented one level deeper than the fields
		// above.
		Iterator itr = transitionNames.iterator();
		while (itr.hasNext()) {
			String tn = (String) itr.next();
			sb.append("\t\t\t" + tn + LS);
		}
		return sb.toString();
	}

	/**
	 * Retrieve an boolean indicator if dependant instance activity should be
	 * used.
	 * 
	 * @return an boolean indicator if dependant instance activity should be
	 *         used.
	 */
	public boolean isUseDependentObjectActivity() {
		return useDependentObjectActivity;
	}

	/**
	 * Assign an boolean indicator if dependant instance activity should be
	 * used.
	 * 
	 * @param useDependentObjectActivity
	 *            A boolean indicator if dependant instance activity should be
	 *            used.
	 */
	public void setUseDependentObjectActivity(
			boolean useDependentObjectActivity) {
		this.useDependentObjectActivity = useDependentObjectActivity;
	}
}
