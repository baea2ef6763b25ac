package app.common;

/**
 * The registry a StateBroadcaster is created with and keeps as its {@code registry} field.
 * StateBroadcaster registers and unregisters its receiver on its own context and calls nothing on
 * this type, so it has no members: it only names what the broadcaster was given.
 */
public final class ReceiverHelper {
}
