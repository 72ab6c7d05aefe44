package app.sqlite;

/**
 * A SQL string whose arguments are bound to a {@link SqlProgram} by {@link #bindTo}.
 */
public interface SqlQuery {
    /**
     * SQL text whose placeholders are filled by bindTo.
     */
    String getSql();

    void bindTo(SqlProgram statement);
}
