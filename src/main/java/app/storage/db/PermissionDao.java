/*
 * Builds web_permissions rows from a domain, domain key, permission id and status. It also deletes
 * a domain's rows that match a given status and set of permission ids.
 */
package app.storage.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.common.CommonUtils;
import app.support.Helpers;

public class PermissionDao extends BaseDao {

    public final boolean deletePermissions(SQLiteDatabase db, String domain, int[] ids, int status) {
        return db.delete(
                "web_permissions",
                Helpers.newBuilder("domain=? AND status=? AND ").
                        append(String.format("%s IN (%s)", "permission_id", TextUtils.join(", ", CommonUtils.toIntList(ids)))).
                        toString(),
                new String[]{domain, String.valueOf(status)}
        ) > 0;
    }

    public final ContentValues toContentValues(String domain, long domainKey, int permissionId, int status) {
        ContentValues values = new ContentValues();
        values.put("domain", domain);
        values.put("permission_id", permissionId);
        values.put("domain_key", domainKey);
        values.put("status", status);
        return values;
    }

}
