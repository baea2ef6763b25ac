/*
 * Turns a home-page readiness signal into the suggestions stream. The boolean value is ignored,
 * and the url, index and panel size fixed at construction go to buildSuggestions, whose Observable
 * becomes the result.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.model.PanelSize;

import rx.Observable;
import rx.functions.Func1;

/**
 * After waiting of HomePage manager data is ready
 * then run method to build items
 */
public final class HomePageReadyFunc implements Func1<Boolean, Observable> {
  public final HomePageManager homePageManager;
  public final String url;
  public final int index;
  public final PanelSize params;

  /**
   * All four values are stored as given, with no null checks.
   */
  public HomePageReadyFunc(HomePageManager homePageManager, String url, int index,
                    PanelSize params) {
    this.homePageManager = homePageManager;
    this.url = url;
    this.index = index;
    this.params = params;
  }

  @Override
  public Observable call(Boolean ready) {
    Logger2.debugWithVerbosity("HomePageManager is ready now", "HOME_PAGE", Logger2.LogVerbosity.DETAILS);
    return homePageManager.buildSuggestions(url, index, params);
  }
}
