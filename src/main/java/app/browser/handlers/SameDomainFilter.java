/*
 * Rx predicate that passes FilterList items whose id matches the stored list's id, ignoring case.
 */
package app.browser.handlers;

import app.data.FilterList;

import rx.functions.Func1;

public final class SameDomainFilter implements Func1 {
	public final FilterList tab;

	public SameDomainFilter(FilterList tab){
		this.tab = tab;
	}

	@Override
	public final Object call(Object o) {
		FilterList item = (FilterList) o;
		return tab.getId().equalsIgnoreCase(item.getId());
	}
}
