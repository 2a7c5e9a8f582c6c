/*
 * Builds at class initialization an ordinal-indexed table for the kit's ParticipantRole and
 * publishes it in the class's single public field. In it, ADMIN gives 1, GENERAL_USER gives 2 and
 * any other role gives 0.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import io.trtc.tuikit.atomicxcore.api.room.ParticipantRole;

public abstract class ParticipantRoleSwitchMap {
    public static final int[] $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$ParticipantRole;

    static {
        // Sized by values().length, so any role the loaded enum has gets a slot; roles not listed
        // read 0, and a missing constant is caught and left at 0.
        int[] roleMapping = new int[ParticipantRole.values().length];
        try {
            roleMapping[ParticipantRole.ADMIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            roleMapping[ParticipantRole.GENERAL_USER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$trtc$tuikit$atomicxcore$api$room$ParticipantRole = roleMapping;
        // Mapping for MediaType is built but never stored.
        int[] mediaTypeMapping = new int[MediaType.values().length];
        try {
            mediaTypeMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MediaType mediaType = MediaType.AUDIO;
            mediaTypeMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MediaType mediaType = MediaType.AUDIO;
            mediaTypeMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
