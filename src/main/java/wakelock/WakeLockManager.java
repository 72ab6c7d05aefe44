/*
 * Keeps the device awake through one shared instance that holds two wake locks with the same tag.
 * One is a full lock that also turns the screen on when acquired and keeps it on briefly after
 * release. The other is a partial CPU lock. acquire takes only the full lock, while release drops
 * whichever of the two is held.
 */
package wakelock;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private static WakeLockManager instance;
    private PowerManager.WakeLock primaryWakeLock;
    private PowerManager.WakeLock cpuWakeLock;

    private WakeLockManager(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        primaryWakeLock = pm.newWakeLock(
            PowerManager.FULL_WAKE_LOCK |
            PowerManager.ACQUIRE_CAUSES_WAKEUP |
            PowerManager.ON_AFTER_RELEASE,
            "DroidWakeLock"
        );
        cpuWakeLock = pm.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "DroidWakeLock"
        );
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static WakeLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeLockManager(context);
        }
        return instance;
    }

    public void acquire() {
        if (!primaryWakeLock.isHeld()) {
            primaryWakeLock.acquire();
        }
    }

    public void release() {
        // The isHeld checks keep release from releasing a lock that is not currently held.
        if (primaryWakeLock.isHeld()) {
            primaryWakeLock.release();
        }
        if (cpuWakeLock.isHeld()) {
            cpuWakeLock.release();
        }
    }
}
