/*
 * Holds the parsed reply of a meet search, whose only payload is an array of Meet summaries. That
 * array is fed to the shared object-gathering path through getAllObjects.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Meet;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchResults extends BaseResults {

  public SearchResult searchResult;

  public SearchResult getSearchResult() {
    return searchResult;
  }

  public void setSearchResult(
      SearchResult searchResult) {
    this.searchResult = searchResult;
  }

  @Override
  public String toString() {
    return "SearchResults{" + "searchResult=" + searchResult + '}';
  }

  @Override
  public ArrayList<BaseObject> getAllObjects() {
    // Returns null, not an empty list, when no nested result was set, so callers must check.
    if (searchResult == null) {
      return null;
    }
    // the array is passed as a single argument, not spread into the varargs
    return concatenateObjects(new Object[]{searchResult.meetSummaries});
  }

  /**
   * Both constructors keep the array reference as given. The no-argument one leaves it null until
   * setMeetSummaries is called or the field is assigned.
   */
  public static class SearchResult {

    public Meet[] meetSummaries;

    public Meet[] getMeetSummaries() {
      return meetSummaries;
    }

    public void setMeetSummaries(Meet[] meetSummaries) {
      this.meetSummaries = meetSummaries;
    }

    @Override
    public String toString() {
      return "SearchResult{" + "meetSummaries=" + Arrays.toString(meetSummaries) + '}';
    }

    public SearchResult(Meet[] meetSummaries) {
      this.meetSummaries = meetSummaries;
    }

    public SearchResult() {
    }

  }

  public SearchResults() {
  }

  public SearchResults(SearchResult searchResult) {
    this.searchResult = searchResult;
  }

}
