// Stand-in for the Mobile Ads LoadAdError, which is not served here.
package u5;

public final class m_2 {
    private final int code;
    private final String message;

    public m_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
