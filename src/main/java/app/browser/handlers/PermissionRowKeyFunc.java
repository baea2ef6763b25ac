/*
 * Rx mapping step that loads one stored permission row into two in-memory LongSparseArray sinks
 * keyed by domain key. It also reports back any row whose key had to be filled in.
 */
package app.browser.handlers;

import app.storage.db.StoredRow;

import androidx.collection.LongSparseArray;

import rx.functions.Func1;

public final class PermissionRowKeyFunc implements Func1 {
    public final PermissionManager store;
    public final LongSparseArray sinkOne;
    public final LongSparseArray sinkTwo;

    public PermissionRowKeyFunc(PermissionManager store, LongSparseArray sinkOne, LongSparseArray sinkTwo) {
        this.store = store;
        this.sinkOne = sinkOne;
        this.sinkTwo = sinkTwo;
    }

    @Override
    public final Object call(Object arg) {
        Object ret;
        PermissionManager store = this.store;
        LongSparseArray sinkOne = this.sinkOne;
        LongSparseArray sinkTwo = this.sinkTwo;
        StoredRow row = (StoredRow) arg;

        store.getClass();
        StoredRow newRow = null;
        // A domainKey of 0 is derived from the domain. The row is then returned so the caller can persist
        // it. Otherwise null is returned.
        if (row.domainKey == 0) {
            // The derived key is set on the row itself before the status check, so both the sinks
            // below and the returned row use it.
            row.domainKey = store.getPermissionHash(row.domain);
            newRow = row;
        }
        // Status 1 rows go into sinkOne and status 2 rows into sinkTwo. A row with any other
        // status is added to neither sink, but it is still returned if its key was just derived.
        if (row.status == 1) {
            store.addPermission(sinkOne, row.domainKey, row.permissionId);
        } else if (row.status == 2) {
            store.addPermission(sinkTwo, row.domainKey, row.permissionId);
        }
        ret = newRow;
        return ret;
    }
}
