/*
 * Holds an int marker of -1 and a two-value period enum.
 */
package app.config;

public abstract class IntervalConstants {
    public static int UNSET = -1;

    public enum Period {
        MONTH,
        WEEK
    }


}
