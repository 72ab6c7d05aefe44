// Stand-in for the Mobile Ads AdListener, which is not served here.
package u5;

public abstract class c_2 {
    /** onAdFailedToLoad */
    public void q(m_2 error) {
    }
}
