package app.storage.db;

import app.download.model.DownloadEntry;

import java.util.List;

import rx.Observable;

/**
 * The ad-block domain rules (white and black list) kept in the adblock_domains table.
 */
public interface AdBlockStore {
    Observable<Long> addAdBlockDomain(DownloadEntry adBlockDomainItem);

    Observable<Integer> removeAdBlockDomain(String domain, int status);

    Observable<List<DownloadEntry>> getAdBlockDomains();

    Observable<Integer> updateAdblockDomainItem(DownloadEntry adBlockDomainItem);

    Observable<Integer> getClearAllCompletable();
}
