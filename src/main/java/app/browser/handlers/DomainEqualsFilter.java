/*
 * Predicate that keeps a FilterList whose id equals the given domain, ignoring case, so
 * "Example.com" matches an id of "example.com".
 */
package app.browser.handlers;

import app.data.FilterList;

import rx.functions.Func1;

public final class DomainEqualsFilter implements Func1 {
    public final String domain;

    @Override
    public Object call(Object filterList) {
        return Boolean.valueOf(this.domain.equalsIgnoreCase(((FilterList) filterList).getId()));
    }

    public DomainEqualsFilter(String domain) {
        this.domain = domain;
    }
}
