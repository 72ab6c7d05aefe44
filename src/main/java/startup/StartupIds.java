/*
 * Holds one named integer identifier as a compile-time constant.
 */
package startup;

public final class StartupIds {
    public static final int androidx_startup = 2131820573;
}
