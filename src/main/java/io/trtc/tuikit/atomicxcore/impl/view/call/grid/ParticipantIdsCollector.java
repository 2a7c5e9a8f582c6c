/*
 * Turns each emitted set of call participants into a set of their ids and passes it to the grid
 * view, one update per emission.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call.grid;

import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

// Collects participant sets and passes their ids on to the grid view.
public final class ParticipantIdsCollector
implements FlowCollector {
    public final CallGridView callGridView;

    public ParticipantIdsCollector(CallGridView callGridView) {
        this.callGridView = callGridView;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Each emission must be a LinkedHashSet of CallParticipantInfo, or the casts throw
        // ClassCastException.
        Iterable participants = (LinkedHashSet) value;
        // The value is a collection, so this is its size; 10 is only a fallback.
        int n = CollectionsKt.collectionSizeOrDefault(participants, 10);
        ArrayList collection = new ArrayList<>(n);
        for (CallParticipantInfo t : (Iterable<CallParticipantInfo>) participants) {
            collection.add(t.getId());
        }
        // Duplicate ids collapse here while first-seen order is kept.
        Set ids = CollectionsKt.toSet(collection);
        CallGridView.updateParticipantIds(this.callGridView, ids);
        // Returns Unit at once, so the collector never suspends.
        return Unit.INSTANCE;
    }
}
