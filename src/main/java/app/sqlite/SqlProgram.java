/*
 * Receives positional parameter values through one typed bind call per index.
 */
package app.sqlite;

import java.io.Closeable;

public interface SqlProgram
        extends Closeable {

    void bindNull(int index);

    void bindBlob(int index, byte[] value);

    void bindString(int index, String value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);
}
