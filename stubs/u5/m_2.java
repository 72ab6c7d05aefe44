// Stand-in for the Mobile Ads LoadAdError, which is not served here.
package u5;

public final class m_2 {
}
