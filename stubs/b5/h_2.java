// Stand-in for MPAndroidChart's IPieDataSet (b5.h_2 in the app's build); MPAndroidChart is not served here.
package b5;

public interface h_2 {
}
