/*
 * Checks that SimpleSqlQuery binds a mixed array of Java values to SQL placeholders by position
 * and with the right SQLite storage, using an in-memory database. The program helper adapts a
 * compiled SQLiteStatement to the SqlProgram interface, so bindTo and bindArguments write straight
 * into a real statement. Reading the row back then shows how each value was converted.
 */
package app.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SimpleSqlQueryTest {

    /**
     * Forwards every bind and close call to the statement unchanged, so the indices SimpleSqlQuery
     * passes reach SQLite as they are.
     */
    private static SqlProgram program(SQLiteStatement s) {
        return new SqlProgram() {
            public void bindNull(int i) { s.bindNull(i); }
            public void bindBlob(int i, byte[] v) { s.bindBlob(i, v); }
            public void bindString(int i, String v) { s.bindString(i, v); }
            public void bindDouble(int i, double v) { s.bindDouble(i, v); }
            public void bindLong(int i, long v) { s.bindLong(i, v); }
            public void close() { s.close(); }
        };
    }

    @Test
    public void bindsEachTypeInPlaceholderOrder() {
        // A null path creates an in-memory database that disappears on close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Columns without declared types keep whatever storage class each bound value has.
        db.execSQL("CREATE TABLE t (a, b, c, d, e, f, g, h, i, j)");
        // Ten values, one per placeholder: null, blob, float, double, long, int, short, byte,
        // string and boolean.
        SqlQuery query = new SimpleSqlQuery("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{null, new byte[]{7, 8}, 1.5f, 2.25d, 1L << 40, -4, (short) 5, (byte) 6, "s", true});
        SQLiteStatement insert = db.compileStatement(query.getSql());
        query.bindTo(program(insert));
        insert.executeInsert();

        Cursor c = db.rawQuery("SELECT typeof(a), b, c, d, e, f, g, h, i, j FROM t", null);
        c.moveToFirst();
        // typeof shows a real SQL NULL was bound, not the text "null".
        assertEquals("null", c.getString(0));
        assertArrayEquals(new byte[]{7, 8}, c.getBlob(1));
        // 1.5f is exact in binary, so after widening to double it compares with zero tolerance.
        assertEquals(1.5, c.getDouble(2), 0);
        assertEquals(2.25, c.getDouble(3), 0);
        // 1L << 40 is 1099511627776, beyond int range, so it must have been bound as a long.
        assertEquals(1L << 40, c.getLong(4));
        assertEquals(-4, c.getLong(5));
        assertEquals(5, c.getLong(6));
        assertEquals(6, c.getLong(7));
        assertEquals("s", c.getString(8));
        // The boolean true is stored as the integer 1.
        assertEquals(1, c.getLong(9));
        c.close();

        // One placeholder is enough to receive the unsupported argument.
        SQLiteStatement select = db.compileStatement("SELECT ?");
        // A plain Object matches no bind type and is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> SimpleSqlQuery.bindArguments(program(select), new Object[]{new Object()}));
        db.close();
    }
}
