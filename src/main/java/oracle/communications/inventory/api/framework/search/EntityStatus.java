package oracle.communications.inventory.api.framework.search;

import java.io.Serializable;

/**
 * Entity import status.
 */
public class EntityStatus implements Serializable, Comparable {

    /**
     * compareTo orders by this name alone. The times and row counts play no part in it.
     */
    protected String name;
    protected long queued;
    protected long start;
    protected long finish;
    /**
     * The constructor does not set currentRow or maxRows, so both start at 0 until their setters
     * are called.
     */
    protected long currentRow;
    protected long maxRows;

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param name Table name.
     * @param queued The time when an entity is queued.
     * @param start The time when an import on an entity starts.
     * @param finish The time when an import on an entity finishes.
     */
    public EntityStatus(String name, long queued, long start, long finish) {
        this.name = name;
        this.queued = queued;
        this.start = start;
        this.finish = finish;
    }

    /**
     * Returns the time when an import on an entity finishes.
     *
     * @return The time when an import on an entity finishes.
     */
    public long getFinish() {
        return finish;
    }

    /**
     * Sets the time when an import on an entity finishes.
     *
     * @param finish The time when an import on an entity finishes.
     */
    public void setFinish(long finish) {
        this.finish = finish;
    }

    /**
     * Returns table name.
     *
     * @return Table name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets table name.
     *
     * @param name Table name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the time when an import on an entity starts.
     *
     * @return The time when an import on an entity starts.
     */
    public long getStart() {
        return start;
    }

    /**
     * Sets the time when an import on an entity starts.
     *
     * @param start The time when an import on an entity starts.
     */
    public void setStart(long start) {
        this.start = start;
    }

    /**
     * Returns the time when an entity is queued.
     *
     * @return The time when an entity is queued.
     */
    public long getQueued() {
        return queued;
    }

    /**
     * Sets the time when an entity is queued.
     *
     * @param queued The time when an entity is queued.
     */
    public void setQueued(long queued) {
        this.queued = queued;
    }

    public long getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(long currentRow) {
        this.currentRow = currentRow;
    }

    public long getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(long maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * Compare the names of 2 EntityStatus objects.
     * 
     * @param obj The other object to compare.
     * @return A negative value if obj is greater, 0 if same or if this name is null,
     * and a positive value if obj is less.
     *
     */
    public int compareTo(Object obj) {
        // Any argument that is not an EntityStatus throws ClassCastException, and that includes
        // null.
        if (!(obj instanceof EntityStatus)) {
            throw new ClassCastException("An EntityStatus object expected.");
        }

        // A null name sorts before any non-null name, and two null names compare as 0.
        if (this.name == null) {
            return ((EntityStatus) obj).getName() == null ? 0 : -1;
        }

        String anotherEntityName = ((EntityStatus) obj).getName();
        // Uses String.compareTo, which is case-sensitive: "B" sorts before "a".
        return anotherEntityName == null ? 1 : this.name.compareTo(anotherEntityName);
    }
}
