/*
 * Holds one pending SyncClickIntentsPacket per UUID in a concurrent map shared across threads.
 */
package com.fenbenia.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LargeSlotSyncManager {
    public static final Map<UUID, SyncClickIntentsPacket> pendingIntents = new ConcurrentHashMap<>();
}
