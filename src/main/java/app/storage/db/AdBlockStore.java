package app.storage.db;

import app.download.model.AdBlockDomainItem;

import java.util.List;

import rx.Observable;

/**
 * The ad-block domain rules (white and black list) kept in the adblock_domains table.
 */
public interface AdBlockStore {
    Observable<Long> addAdBlockDomain(AdBlockDomainItem adBlockDomainItem);

    Observable<Integer> removeAdBlockDomain(String domain, int status);

    Observable<List<AdBlockDomainItem>> getAdBlockDomains();

    Observable<Integer> updateAdblockDomainItem(AdBlockDomainItem adBlockDomainItem);

    Observable<Integer> getClearAllCompletable();
}
