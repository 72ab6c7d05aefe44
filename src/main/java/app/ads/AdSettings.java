package app.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings shared by the ads classes.
 */
public final class AdSettings {
    public static final List SHARED_LIST = new ArrayList();
}
