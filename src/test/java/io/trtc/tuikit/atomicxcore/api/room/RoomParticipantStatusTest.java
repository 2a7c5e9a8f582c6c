/*
 * Checks that RoomParticipantStatus.parse maps a known code to its constant and an unknown code to
 * SCHEDULED.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoomParticipantStatusTest {

    @Test
    public void parsesKnownValuesAndFallsBackToScheduled() {
        assertEquals(RoomParticipantStatus.IN_ROOM, RoomParticipantStatus.parse(4));
        assertEquals(RoomParticipantStatus.SCHEDULED, RoomParticipantStatus.parse(9));
    }
}
