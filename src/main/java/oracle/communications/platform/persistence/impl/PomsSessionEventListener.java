package oracle.communications.platform.persistence.impl;

import org.eclipse.persistence.sessions.SessionEventAdapter;

/**
 * Base of the session event listener named by the persistence unit property eclipselink.session-event-listener.
 */
public class PomsSessionEventListener extends SessionEventAdapter {
}
