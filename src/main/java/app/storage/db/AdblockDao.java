/*
 * Maps an ad-block domain item to ContentValues, filling adblock_domain, create_time and
 * adblock_domain_status from its name, time and status fields.
 */
package app.storage.db;

import android.content.ContentValues;

import app.download.model.AdBlockDomainItem;

public class AdblockDao extends BaseDao {

    public final ContentValues toContentValues(AdBlockDomainItem value){
        ContentValues values = new ContentValues();
        values.put("adblock_domain", value.name);
        values.put("create_time", value.time);
        values.put("adblock_domain_status", value.status);
        return values;
    }
}
