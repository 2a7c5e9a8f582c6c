/*
 * Holds one fixed MessageListStore reference inside an object typed as CommonMarker.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import io.trtc.tuikit.atomicxcore.impl.common.CommonMarker;

public final class MessageRefHolder implements CommonMarker {
    public final MessageListStore target;

    public MessageRefHolder(MessageListStore target) {
        this.target = target;
    }
}
