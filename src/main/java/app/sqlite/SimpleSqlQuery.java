/*
 * Holds SQL text with an optional array of positional arguments and binds them to an SqlProgram.
 * bindTo walks the array in order, giving the first element index 1, and picks the bind call from
 * each element's runtime type.
 */
package app.sqlite;

public final class SimpleSqlQuery implements SqlQuery {

    private final String sql;

    private final Object[] args;

    public SimpleSqlQuery(String sql) {
        // A null argument array means bindTo binds nothing.
        this(sql, null);
    }

    public SimpleSqlQuery(String query, Object[] bindArgs) {
        this.sql = query;
        this.args = bindArgs;
    }

    @Override
    public String getSql() {
        return sql;
    }

    /**
     * Widens by type: Float to double; Integer, Short and Byte to long; Boolean to 1 or 0; null
     * binds NULL. For example, {"a", 5, true} gives bindString(1, "a"), bindLong(2, 5) and
     * bindLong(3, 1).
     */
    private static void bindArgument(SqlProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            program.bindDouble(index, (Float) arg);
        } else if (arg instanceof Double) {
            program.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            program.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            program.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            program.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            program.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            program.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            boolean bool = (Boolean) arg;
            program.bindLong(index, bool ? 1 : 0);
        } else {
            // Any other type throws, and arguments earlier in the array have already been bound by
            // then.
            throw new IllegalArgumentException("Cannot bind " + arg + " at index "
                    + index + " Supported types: null, byte[], float, double, long, int,"
                    + " short, byte," + " string");
        }
    }

    public static void bindArguments(SqlProgram program, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        // bind indexes start at 1
        int index = 0;
        for (Object bindArg : bindArgs) {
            index++;
            SimpleSqlQuery.bindArgument(program, index, bindArg);
        }
    }

    @Override
    public void bindTo(SqlProgram program) {
        SimpleSqlQuery.bindArguments(program, this.args);
    }
}
