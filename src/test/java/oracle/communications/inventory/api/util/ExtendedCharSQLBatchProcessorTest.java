/*
 * Checks that extended-characteristic rows queued through the batch processor are inserted in the
 * transaction of the caller's entity work. With a batch size of 3, rows reach the table only on
 * commit. A rollback or a failed batch leaves none. queue builds the rows, rows counts them on its
 * own connection, and transaction runs the entity work as alice and reports what was visible
 * before it ended.
 */
package oracle.communications.inventory.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.RollbackException;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.entity.GadgetDAO;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.platform.persistence.impl.PersistenceManagerBean;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Extended-characteristic rows queued in a user environment and inserted in its transaction.
 */
public class ExtendedCharSQLBatchProcessorTest {

    /**
     * The properties are set before the server starts so it reads them. CHAR_EXT is then created
     * for all tests.
     */
    @BeforeClass
    public static void start() throws Exception {
        SystemConfig.getInstance().getConfig().setProperty("inv.extendedCharSearchEnabled", "true");
        SystemConfig.getInstance().getConfig().setProperty("extendChar.SQL.batchSize", "3");
        TestServer.start();
        try (Connection connection = Utils.getConnection(true, false)) {
            connection.createStatement().execute("CREATE TABLE CHAR_EXT (OWNER VARCHAR2(20), NAME VARCHAR2(20), VAL VARCHAR2(20))");
        }
    }

    static void queue(String owner, int rows) {
        for (int i = 0; i < rows; i++) {
            // LinkedHashMap keeps the columns in the order OWNER, NAME, VAL.
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("OWNER", owner);
            row.put("NAME", "colour" + i);
            row.put("VAL", "red");
            ExtendedCharSQLBatchProcessor.getExtendedCharSQLBatchProcessor().executeBatchInsertSQL("CHAR_EXT", row);
        }
    }

    static int rows(String owner) throws Exception {
        try (Connection connection = Utils.getConnection(true, false)) {
            // Counts on a separate connection, so rows not yet committed by the transaction are
            // not seen.
            ResultSet count = connection.createStatement().executeQuery("SELECT COUNT(*) FROM CHAR_EXT WHERE OWNER = '" + owner + "'");
            count.next();
            return count.getInt(1);
        }
    }

    /** Queues rows for a new gadget in a transaction, then commits or rolls it back; the rows seen before the end. */
    static int transaction(final long gadget, final int queued, final boolean commit) throws Exception {
        // Returns the count taken before the commit or rollback.
        return TestServer.asUser(TestServer.subject("alice"), () -> {
            EntityManager em = new PersistenceManagerBean().getPersistenceManager();
            em.getTransaction().begin();
            // The gadget is flushed so the transaction has done database work before rows are
            // queued.
            em.persist(new GadgetDAO(gadget, "g", null, "alice", null));
            em.flush();
            queue("G" + gadget, queued);
            int seen = rows("G" + gadget);
            if (commit) {
                em.getTransaction().commit();
            } else {
                em.getTransaction().rollback();
            }
            return seen;
        });
    }

    @Test
    public void insertsTheQueuedRowsWhenTheTransactionCommits() throws Exception {
        // Two rows, fewer than a batch: none are visible before the commit and both are after it.
        assertEquals(0, transaction(91, 2, true));
        assertEquals(2, rows("G91"));
    }

    @Test
    public void sendsAFullBatchInTheTransaction() throws Exception {
        // With 4 rows, a full batch of 3 goes out inside the transaction but stays invisible until
        // commit. The 3 rows of a rolled-back transaction are all undone.
        assertEquals(0, transaction(92, 4, true));
        assertEquals(4, rows("G92"));
        assertEquals(0, transaction(93, 3, false));
        assertEquals(0, rows("G93"));
    }

    @Test
    public void failsTheCommitOfAFailedBatchAndDoesNotSendItAgain() throws Exception {
        try {
            TestServer.asUser(TestServer.subject("alice"), () -> {
                EntityManager em = new PersistenceManagerBean().getPersistenceManager();
                em.getTransaction().begin();
                em.persist(new GadgetDAO(94, "g", null, "alice", null));
                em.flush();
                queue("G94", 1);
                // A row for a missing table makes the batch fail. The commit then throws
                // RollbackException and G94's valid row is not kept.
                ExtendedCharSQLBatchProcessor.getExtendedCharSQLBatchProcessor().executeBatchInsertSQL("NO_SUCH_TABLE", Collections.singletonMap("OWNER", "G94"));
                em.getTransaction().commit();
                return null;
            });
            fail("the batch failed");
        } catch (RollbackException expected) {
        }
        assertEquals(0, rows("G94"));
        // The next transaction writes only its own row. The failed batch is not sent again.
        assertEquals(0, transaction(95, 1, true));
        assertEquals(1, rows("G95"));
        assertEquals(0, rows("G94"));
    }
}
