// Stand-in for MPAndroidChart's ViewPortHandler (f5.j_2 in the app's build), a type only here;
// MPAndroidChart is not served here.
package f5;

public class j_2 {
}
