/*
 * Checks that search criteria store criteria items by name along with custom parameters, and that
 * hints set on criteria reach InventorySearchCriteriaHints ahead of the system configuration. The
 * hint test needs a running server and a user environment; outside one, the configured value is
 * not returned.
 */
package oracle.communications.inventory.api.framework.persistence.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.persistence.InventorySearchCriteriaHints;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;

import org.junit.Test;

/**
 * Search criteria and the hints they hand to the user environment.
 */
public class InventorySearchCriteriaImplTest {

    @Test
    public void keepsFiltersByNameAndRejectsUnnamedItems() {
        InventorySearchCriteriaImpl criteria = new InventorySearchCriteriaImpl();
        CriteriaItem name = criteria.makeCriteriaItem();
        name.setValue("beta");
        name.setOperator(CriteriaOperator.BEGINS_WITH);
        // addNameFilter stores the item under the key filterName, so both getters return the same
        // instance while the id filter stays null.
        criteria.addNameFilter(name);
        assertSame(name, criteria.getNameFilter());
        assertSame(name, criteria.getCriteriaItem("filterName"));
        assertNull(criteria.getIdFilter());
        try {
            // An extended item made without a name cannot be stored by name and is rejected.
            criteria.setCriteriaItem(criteria.makeExtendedCriteriaItem());
            fail("an item without a name");
        } catch (IllegalArgumentException expected) {
        }
        // Names and values are paired by index and kept as two lists, which print one after the
        // other.
        criteria.setCustomParameters(new String[] { "a", "b" }, new Object[] { 1, 2 });
        assertEquals("[a, b][1, 2]", criteria.getCustomParams().toString() + criteria.getCustomValues());
        assertTrue(criteria.getHints().isEmpty());
    }

    @Test
    public void handsHintsToTheUserEnvironmentOverTheSystemConfiguration() throws Exception {
        TestServer.start();
        SystemConfig.getInstance().getConfig().setProperty("excludeReservationsInUnassignedQuery", "true");
        // With no user environment on the thread the hint is not found, even though the
        // configuration holds it.
        assertNull(InventorySearchCriteriaHints.getHint("excludeReservationsInUnassignedQuery"));
        TestServer.asUser(TestServer.subject("alice"), () -> {
            // Inside an environment, the configured true applies.
            assertTrue(InventorySearchCriteriaHints.getBooleanHint("excludeReservationsInUnassignedQuery"));
            InventorySearchCriteriaImpl criteria = new InventorySearchCriteriaImpl();
            // A hint set on criteria overrides the configuration: FALSE wins over both the
            // configured true and the default true.
            criteria.setHints(Collections.singletonMap("excludeReservationsInUnassignedQuery", Boolean.FALSE));
            assertFalse(InventorySearchCriteriaHints.getBooleanHint("excludeReservationsInUnassignedQuery", true));
            criteria.addHint("excludeConditionsInUnassignedQuery", "yes");
            assertEquals("yes", InventorySearchCriteriaHints.getHint("excludeConditionsInUnassignedQuery", "no"));
            // Unknown hints fall back to the default the caller passes.
            assertEquals("no", InventorySearchCriteriaHints.getHint("unknownHint", "no"));
            assertTrue(InventorySearchCriteriaHints.getBooleanHint("unknownHint", true));
            return null;
        });
    }
}
