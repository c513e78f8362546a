/*
 * A serializable bundle of one user's roles, partitions, preferences, locale, time zone and two
 * business interaction ids. Every field starts null and is set only through its setter.
 */
package oracle.communications.inventory.api.framework.security;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The per-user data of a user context, kept in the framework cache between the
 * user's environments.
 */
public class UserContextData implements Serializable {

	/**
	 * Fixed, so cached serialized instances stay readable while the fields keep a compatible
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The collection is stored by reference, so later changes the caller makes to it appear here
	 * and in what gets serialized.
	 */
	private Collection<String> roles;

	private Collection<String> partitions;

	/**
	 * Kept by reference like the collections, so the preferences are shared with whoever set them.
	 */
	private Properties preferences;

	private Locale locale;

	private TimeZone timeZone;

	private String businessInteractionId;

	private String secondaryBusinessInteractionId;

	public Collection<String> getRoles() {
		return roles;
	}

	public void setRoles(Collection<String> roles) {
		this.roles = roles;
	}

	public void setPartitions(Collection<String> partitions) {
		this.partitions = partitions;
	}

	public Properties getPreferences() {
		return preferences;
	}

	public void setPreferences(Properties preferences) {
		this.preferences = preferences;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public String getBusinessInteractionId() {
		return businessInteractionId;
	}

	public void setBusinessInteractionId(String businessInteractionId) {
		this.businessInteractionId = businessInteractionId;
	}

	public String getSecondaryBusinessInteractionId() {
		return secondaryBusinessInteractionId;
	}

	public void setSecondaryBusinessInteractionId(String secondaryBusinessInteractionId) {
		this.secondaryBusinessInteractionId = secondaryBusinessInteractionId;
	}
}
