/*
 * Orders favorite-site items by ascending priority, so a priority 1 item sorts before priority 5;
 * equal priorities compare as 0.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.Comparator;

public final class FavSiteComparator implements Comparator {
  public static final FavSiteComparator INSTANCE = new FavSiteComparator();

  @Override
  public final int compare(Object first, Object second) {
    FavSiteDataItem item1 = (FavSiteDataItem) first;
    FavSiteDataItem item2 = (FavSiteDataItem) second;
    return item1.getPriority() == item2.getPriority() ? 0 : (item1.getPriority() > item2.getPriority() ? 1 : -1);
  }
}
