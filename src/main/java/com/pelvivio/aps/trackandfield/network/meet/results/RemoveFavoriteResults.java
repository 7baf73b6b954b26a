/*
 * Holds the parsed reply to a request that removes swimmers from favorites, and turns it into the
 * ids that were actually removed. The reply carries a meet id and an array of per-swimmer entries,
 * each with a swimmer id, a favorite id and a success flag. getSuccessRemovedSwimmerResult and
 * getSuccessRemovedSwimmerIds walk that array with the same filter: an entry is kept only when its
 * success flag is set and its swimmer id is non-null and positive. The two methods differ in what
 * they return when there is nothing to walk. getAllObjects contributes no objects.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoveFavoriteResults extends BaseResults {

  public RemoveFavoriteSwimmerResult removeFavoriteSwimmerResult;

  public RemoveFavoriteSwimmerResult getRemoveFavoriteSwimmerResult() {
    return removeFavoriteSwimmerResult;
  }

  /**
   * Returns null when the nested result is missing or its favorites array is null or empty, so
   * callers must check for null. Otherwise it returns an object whose meetId is copied from the
   * reply, even when that id is null. Example: entries (5, success), (0, success) and (7, failed)
   * give swimmerIds ["5"]. If every entry is filtered out, the object still exists with an empty
   * list.
   */
  public SuccessfulResult getSuccessRemovedSwimmerResult() {
    SuccessfulResult result = null;
    if ((removeFavoriteSwimmerResult != null) && (removeFavoriteSwimmerResult.
        getSwimmerFavorites() != null) && (removeFavoriteSwimmerResult.
        getSwimmerFavorites().length > 0)) {
      result = new SuccessfulResult();
      result.meetId = removeFavoriteSwimmerResult.meetId;
      ArrayList<String> swimmerList = new ArrayList<>();
      for (SwimmerFavorite swimmerFavorite : removeFavoriteSwimmerResult.getSwimmerFavorites()) {
        // The null check on the swimmer id must stay before the > 0 test, because comparing a null
        // Long would fail when it is unboxed.
        if ((swimmerFavorite.isSuccess()) && (swimmerFavorite.getSwimmerId() != null) &&
            (swimmerFavorite.getSwimmerId() > 0)) {
          swimmerList.add(String.valueOf(swimmerFavorite.getSwimmerId()));
        }
      }
      result.swimmerIds = swimmerList;
    }

    return result;
  }

  /**
   * Unlike getSuccessRemovedSwimmerResult, this never returns null: a missing or empty reply gives
   * an empty list. Ids are rendered with String.valueOf, so 42L becomes "42". The filter must stay
   * identical to the one in getSuccessRemovedSwimmerResult, or the two views of the same reply
   * will disagree.
   */
  public List<String> getSuccessRemovedSwimmerIds() {
    ArrayList<String> swimmers = new ArrayList<>();
    if ((removeFavoriteSwimmerResult != null) && (removeFavoriteSwimmerResult.
        getSwimmerFavorites() != null) && (removeFavoriteSwimmerResult.
        getSwimmerFavorites().length > 0)) {
      for (SwimmerFavorite swimmerFavorite : removeFavoriteSwimmerResult.getSwimmerFavorites()) {
        if (swimmerFavorite.isSuccess() && (swimmerFavorite.getSwimmerId() != null) &&
            (swimmerFavorite.getSwimmerId() > 0)) {
          swimmers.add(String.valueOf(swimmerFavorite.getSwimmerId()));
        }
      }
    }
    return swimmers;
  }

  public void setRemoveFavoriteSwimmerResult(
      RemoveFavoriteSwimmerResult removeFavoriteSwimmerResult) {
    this.removeFavoriteSwimmerResult = removeFavoriteSwimmerResult;
  }

  /**
   * Returns null rather than an empty list, so anything that gathers objects through this hook
   * must tolerate null for this reply.
   */
  @Override
  public ArrayList<BaseObject> getAllObjects() {
    return null;
  }

  @Override
  public String toString() {
    // Appends the inherited toString after the nested result, so base-class fields show up in logs
    // too.
    return "RemoveFavoriteResults{" + "removeFavoriteSwimmerResult=" +
        removeFavoriteSwimmerResult + "} " + super.toString();
  }

  public static class RemoveFavoriteSwimmerResult {

    public SwimmerFavorite[] swimmerFavorites;

    public Long meetId;

    public Long getMeetId() {
      return meetId;
    }

    public SwimmerFavorite[] getSwimmerFavorites() {
      return swimmerFavorites;
    }

    public void setMeetId(Long meetId) {
      this.meetId = meetId;
    }

    public void setSwimmerFavorites(SwimmerFavorite[] swimmerFavorites) {
      this.swimmerFavorites = swimmerFavorites;
    }

    @Override
    public String toString() {
      return "RemoveFavoriteSwimmerResult{" + "swimmerFavorites=" +
          Arrays.toString(swimmerFavorites) + ", meetId=" + meetId + '}';
    }

    public RemoveFavoriteSwimmerResult(SwimmerFavorite[] swimmerFavorites, Long meetId) {
      this.swimmerFavorites = swimmerFavorites;
      this.meetId = meetId;
    }

    public RemoveFavoriteSwimmerResult() {
    }

  }

  public static class SwimmerFavorite {

    public Long swimmerId;

    public Long favoriteId;

    public boolean success;

    public Long getFavoriteId() {
      return favoriteId;
    }

    public Long getSwimmerId() {
      return swimmerId;
    }

    public boolean isSuccess() {
      return success;
    }

    public void setFavoriteId(Long favoriteId) {
      this.favoriteId = favoriteId;
    }

    public void setSuccess(boolean success) {
      this.success = success;
    }

    public void setSwimmerId(Long swimmerId) {
      this.swimmerId = swimmerId;
    }

    @Override
    public String toString() {
      return "SwimmerFavorite{" + "swimmerId=" + swimmerId + ", favoriteId=" + favoriteId +
          ", success=" + success + '}';
    }

    public SwimmerFavorite(Long swimmerId, Long favoriteId, boolean success) {
      this.swimmerId = swimmerId;
      this.favoriteId = favoriteId;
      this.success = success;
    }

    public SwimmerFavorite() {
    }

  }

  /**
   * Built only by getSuccessRemovedSwimmerResult and has only the default constructor, so its
   * public fields are filled directly.
   */
  public static class SuccessfulResult {

    public List<String> swimmerIds;

    public Long meetId;

    public Long getMeetId() {
      return meetId;
    }

    public List<String> getSwimmerIds() {
      return swimmerIds;
    }
  }

  public RemoveFavoriteResults() {
  }

  public RemoveFavoriteResults(RemoveFavoriteSwimmerResult removeFavoriteSwimmerResult) {
    this.removeFavoriteSwimmerResult = removeFavoriteSwimmerResult;
  }

}
