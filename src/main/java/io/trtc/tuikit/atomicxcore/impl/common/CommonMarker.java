/*
 * Declares an empty marker interface that has no methods.
 */
package io.trtc.tuikit.atomicxcore.impl.common;

public interface CommonMarker {
}
