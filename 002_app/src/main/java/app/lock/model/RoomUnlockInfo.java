package app.lock.model;

import pigeon.PigeonData;

/**
 * Carries no fields of its own; all behaviour comes from PigeonData.
 */
public final class RoomUnlockInfo extends PigeonData {
}
