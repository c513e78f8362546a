/*
 * Checks how StatusUtils turns an entity's admin state into status text, status keys and search
 * criteria. It uses a minimal port entity whose admin state type is PortState and a registry that
 * maps every type to Port. The expected text is the Port interface's class name, a space, then the
 * state or key.
 */
package oracle.communications.inventory.api.framework.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.Activity;
import oracle.communications.inventory.api.LifeCycleManaged;
import oracle.communications.inventory.api.ObjectState;
import oracle.communications.platform.persistence.AdminStateEnum;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;

import org.junit.Test;

/**
 * Status text of life-cycle managed entities.
 */
public class StatusUtilsTest {

    /**
     * getEnum uses valueOf, so an unknown name throws IllegalArgumentException.
     */
    public enum PortState implements AdminStateEnum {
        INSTALLED, UNAVAILABLE;

        public String getValueAsString() {
            return name();
        }

        public static PortState getEnum(String value) {
            return valueOf(value);
        }
    }

    public interface Port extends LifeCycleManaged {
    }

    /**
     * Only the admin state is stored, and object state and activity are ignored. The
     * AdminStateEnum setter casts, so another enum type throws ClassCastException.
     */
    public static class PortDAO implements Port {
        private PortState adminState;

        public Class getAdminStateEnumType() { return PortState.class; }
        public PortState getAdminState() { return adminState; }
        public void setAdminState(AdminStateEnum state) { adminState = (PortState) state; }
        public void setAdminState(PortState state) { adminState = state; }
        public boolean getAdminStateRestricted() { return false; }
        public ObjectState getObjectState() { return null; }
        public void setObjectState(ObjectState state) { }
        public Activity getActivity() { return null; }
        public void setActivity(Activity activity) { }
    }

    /** A caller's type registry. */
    public static class Registry {
        /**
         * Returns Port for any type. The second test passes anonymous objects that have a method
         * with the same name, so the test relies on StatusUtils finding this method by name, not
         * through this class.
         */
        public Class interfaceFor(Class type) {
            return Port.class;
        }
    }

    @Test
    public void givesTheStatusTextOfAnEntityInEachAdminState() {
        PortDAO port = new PortDAO();
        // A port with no admin state gives an empty string, not null.
        assertEquals("", StatusUtils.getStatusMessage(new Registry(), port));
        port.setAdminState(PortState.INSTALLED);
        assertEquals(Port.class.getName() + " INSTALLED", StatusUtils.getStatusMessage(new Registry(), port));
        DefaultStateLocalizer localizer = new DefaultStateLocalizer();
        // The key is null when no state is set.
        assertNull(localizer.getStatusKey(Port.class, new PortDAO()));
        assertEquals("status.INSTALLED", localizer.getStatusKey(Port.class, port));
        // The key is parsed back to PortState.UNAVAILABLE and set on the entity.
        localizer.setStatusMessage(Port.class, port, "status.UNAVAILABLE");
        assertEquals(PortState.UNAVAILABLE, port.getAdminState());
        // A null entity gives null.
        assertNull(StatusUtils.getStatusMessage(new Registry(), null));
    }

    @Test
    public void givesNoStatusTextForAnObjectTheRegistryHasNoInterfaceFor() {
        assertNull(StatusUtils.getStatusMessage(new Object() {
            public Class interfaceFor(Class type) { return null; }
        }, "not an entity"));
        // An object without interfaceFor also gives null.
        assertNull(StatusUtils.getStatusMessage(new Object(), "not an entity"));
    }

    @Test
    public void listsTheStatusValuesAndTheirSearchCriteria() {
        List<String> keys = new ArrayList<String>();
        // One value per enum constant, in declaration order. Each message is the interface name, a
        // space and the key.
        for (StatusValue value : StatusUtils.getStatusValues(Port.class, PortState.class)) {
            keys.add(value.getKey() + "=" + value.getMessage());
        }
        assertEquals("[status.INSTALLED=" + Port.class.getName() + " status.INSTALLED, status.UNAVAILABLE="
                + Port.class.getName() + " status.UNAVAILABLE]", keys.toString());
        // Gives a single item that matches the adminState field EQUALS the state name taken from
        // the key.
        CriteriaItem item = StatusUtils.getSearchCriteria(Port.class, "status.UNAVAILABLE").iterator().next();
        assertEquals("adminState EQUALS UNAVAILABLE", item.getName() + " " + item.getOperator() + " " + item.getValue());
        assertEquals(CriteriaOperator.EQUALS, item.getOperator());
    }
}
