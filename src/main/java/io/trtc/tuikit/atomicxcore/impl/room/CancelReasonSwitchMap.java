/*
 * Builds a table that maps each ConferenceCancelReason ordinal to a small case number, so a switch
 * on the enum can branch on plain ints; any constant without an entry keeps 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;

// Maps ConferenceCancelReason ordinals to switch case indices.
public abstract class CancelReasonSwitchMap {
    public static final int[] $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceCancelReason;

    static {
        // Sized from the enum's current values, so every ordinal is a valid index.
        int[] array = new int[TUIConferenceListManager.ConferenceCancelReason.values().length];
        // A constant that no longer exists raises NoSuchFieldError, which is swallowed so its slot
        // simply stays 0.
        try {
            array[TUIConferenceListManager.ConferenceCancelReason.CANCELLED_BY_ADMIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            array[TUIConferenceListManager.ConferenceCancelReason.REMOVED_FROM_ATTENDEES.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        $SwitchMap$com$tencent$cloud$tuikit$engine$extension$TUIConferenceListManager$ConferenceCancelReason = array;
    }
}
