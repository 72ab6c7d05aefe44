// Stand-in for MPAndroidChart's ILineDataSet (b5.e_2 in the app's build); MPAndroidChart is not served here.
package b5;

public interface e_2 {
}
