package app.analytics;

/**
 * Declares one method reporting whether the implementing object is enabled.
 */
public abstract interface Enableable
{
    public abstract boolean isEnabled ();
}
