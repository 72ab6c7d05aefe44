/*
 * Declares one callback that receives an Android Context and the delivered Intent.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;

public abstract interface BroadcastHandler
{
    public abstract void onReceive (Context context, Intent intent);
}
