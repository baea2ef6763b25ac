/*
 * Filter predicate that accepts every URL suggestion; the cast only checks the element type.
 */
package app.browser.handlers;

import app.model.UrlSuggestion;

import rx.functions.Func1;

public final class AlwaysTrueFilter implements Func1 {
  public static final AlwaysTrueFilter INSTANCE = new AlwaysTrueFilter();

  @Override
  public final Object call(Object object) {
    UrlSuggestion suggestion = (UrlSuggestion) object;

    return Boolean.TRUE;
  }
}
