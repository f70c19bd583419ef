/*
 * Contract for copying table rows aside and writing them back later.
 */
package lk.hac.halalindex.db.backup;

public abstract class AbstractDatabaseBackup {
    public abstract void backupTables();
    public abstract void restoreTables();
}
