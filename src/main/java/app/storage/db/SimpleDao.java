/*
 * Concrete BaseDao subclass that adds no members of its own.
 */
package app.storage.db;

public class SimpleDao extends BaseDao {
}
