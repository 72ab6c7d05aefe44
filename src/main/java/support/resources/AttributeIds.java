/*
 * Groups named integer identifiers as compile-time constants for attributes covering fonts,
 * coordinator layout behaviour and the status bar background. Since they are static final ints,
 * their values are inlined into any class that reads them, so changing one means recompiling those
 * classes. The class holds no state or behaviour; each field only binds a name to a fixed number.
 */
package support.resources;

public final class AttributeIds {
    public static final int alpha = 2130968621;
    public static final int coordinatorLayoutStyle = 2130968822;
    public static final int font = 2130969091;
    public static final int fontProviderAuthority = 2130969093;
    public static final int fontProviderCerts = 2130969094;
    public static final int fontProviderFetchStrategy = 2130969095;
    public static final int fontProviderFetchTimeout = 2130969096;
    public static final int fontProviderPackage = 2130969097;
    public static final int fontProviderQuery = 2130969098;
    public static final int fontStyle = 2130969100;
    public static final int fontVariationSettings = 2130969101;
    public static final int fontWeight = 2130969102;
    public static final int keylines = 2130969178;
    public static final int layout_anchor = 2130969188;
    public static final int layout_anchorGravity = 2130969189;
    public static final int layout_behavior = 2130969190;
    public static final int layout_dodgeInsetEdges = 2130969235;
    public static final int layout_insetEdge = 2130969244;
    public static final int layout_keyline = 2130969245;
    public static final int statusBarBackground = 2130969521;
    public static final int ttcIndex = 2130969668;
}
