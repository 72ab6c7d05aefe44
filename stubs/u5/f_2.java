// Stand-in for the Mobile Ads AdRequest and its Builder, which are not served here.
package u5;

public final class f_2 {
    private f_2() {
    }

    /** AdRequest.Builder */
    public static final class a_2 {
        /** build */
        public f_2 c() {
            return new f_2();
        }
    }
}
