/*
 * Abstracts a closable SQLite-style database with raw and compiled SQL, cursor queries built from
 * an SqlQuery with optional cancellation, begin, success and end transaction calls, and status
 * such as path, write-ahead mode and attached databases.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase
        extends Closeable {

    void execSQL(String sql);

    void execSQLWithArgs(String sql, Object[] bindArgs);

    SqlStatement compileStatement(String sql);

    Cursor rawQuery(String sql);

    String getPath();

    boolean isWriteAheadEnabled();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    Cursor query(SqlQuery query);

    Cursor query(SqlQuery query,
                 CancellationSignal cancellationSignal);

    boolean isOpen();

    List<android.util.Pair<String, String>> getAttachedDatabases();
}
