/*
 * Click handler that puts one bookmark back into the bookmarks list at a stored index. It logs a
 * restore action through the fragment's analytics, inserts the bookmark into the adapter's items,
 * then reports that single insertion.
 */
package app.settings;

import android.view.View;

import app.model.Bookmark;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

public final class BookmarkRestoreListener implements View.OnClickListener
{

	public final BookmarksFragment fragment;
	public final int position;
	public final Bookmark bookmark;

	@Override
	public final void onClick(View view)
	{
		BookmarksFragment bookmarksFragment = this.fragment;
		bookmarksFragment.getAnalytics().trackAction(AnalyticsCategory.BOOKMARKS, AnalyticsEvent.BOOK_RESTORE);
		bookmarksFragment.bookmarksAdapter.items.add(this.position, this.bookmark);
		// Runs after the add so the adapter finds the bookmark already at position when it rebinds
		// that row.
		bookmarksFragment.bookmarksAdapter.notifyItemInserted(this.position);
	}

	public BookmarkRestoreListener(BookmarksFragment fragment, int position, Bookmark bookmark)
	{
		this.fragment = fragment;
		this.position = position;
		this.bookmark = bookmark;
	}
}
