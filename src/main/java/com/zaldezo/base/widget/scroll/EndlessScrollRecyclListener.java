/*
 * Asks the subclass for the next page when a RecyclerView laid out by a LinearLayoutManager is
 * scrolled near its last item. Callers block requests with setLoading or setEndData. They must
 * call setIsloadingMore(false) after a page arrives, because onScrolled sets that flag and never
 * clears it.
 */
package com.zaldezo.base.widget.scroll;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollRecyclListener extends RecyclerView.OnScrollListener {
  public static String TAG = "EndlessScrollRecyclListener";
  private boolean isloadingMore = false;
  private int visibleThreshold = 1;
  /**
   * Starts at 1 and is incremented before each call, so the first onLoadMore receives 2.
   */
  private int current_page = 1;
  int firstVisibleItem, visibleItemCount, totalItemCount;
  private boolean loading = false;
  private boolean endData = false;

  public EndlessScrollRecyclListener() {

  }

  public boolean isLoading() {
    return loading;
  }

  public void setLoading(boolean pLoading) {
    this.loading = pLoading;
  }

  public void setEndData(boolean mEndData) {
    this.endData = mEndData;
  }

  public abstract void onLoadMore(int page);

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (recyclerView.getChildCount() == 0)
      return;

    super.onScrolled(recyclerView, dx, dy);

    if (loading || endData) {
      Log.e("onScrolled", "current is end or loading data");
      return;
    }
    visibleItemCount = recyclerView.getChildCount();
    totalItemCount = recyclerView.getLayoutManager().getItemCount();
    firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
      .findFirstVisibleItemPosition();

    if (!isloadingMore) {
      // With 20 items, 5 visible and the first visible at 14, the check 15 <= 14 + 1 holds and a
      // load is triggered.
      if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
        current_page++;
        isloadingMore = true;
        onLoadMore(current_page);
      }
    }
  }

  public void setIsloadingMore(boolean loadingMore) {
    isloadingMore = loadingMore;
  }
}
