// Stand-in for MPAndroidChart's Highlight (z4.d_2 in the app's build), a type only here; MPAndroidChart is
// not served here.
package z4;

public class d_2 {
}
