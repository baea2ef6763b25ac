package app.storage.db;

/**
 * Has no members, so implementing it adds only a type.
 */
public interface AdBlockStore {
}
