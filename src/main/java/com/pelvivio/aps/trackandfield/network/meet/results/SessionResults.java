/*
 * Holds the parsed reply for one session: the Session itself plus the events, rounds, categories
 * and heats delivered with it. getAllObjects flattens all of these through the inherited
 * concatenateObjects, passing the single Session alongside the four arrays. Everything else is
 * accessors, constructors and toString.
 */
package com.pelvivio.aps.trackandfield.network.meet.results;

import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Category;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Heat;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Session;

import app.network.BaseResults;

import java.util.ArrayList;
import java.util.Arrays;

public class SessionResults extends BaseResults {

  public SessionResult sessionResult;

  public SessionResult getSessionResult() {
    return sessionResult;
  }

  public void setSessionResult(
      SessionResult sessionResult) {
    this.sessionResult = sessionResult;
  }

  @Override
  public String toString() {
    return "SessionResults{" + "sessionResult=" + sessionResult + '}';
  }

  @Override
  public ArrayList<BaseObject> getAllObjects() {
    // A missing nested result gives null rather than an empty list, and callers must allow for it.
    if (sessionResult == null) {
      return null;
    }
    // The order is session, events, rounds, categories, heats. The session is a lone object while
    // the rest are arrays, and concatenateObjects receives both kinds in one call.
    return concatenateObjects(sessionResult.session, sessionResult.events, sessionResult.rounds,
        sessionResult.categories, sessionResult.heats);
  }

  public static class SessionResult {

    /**
     * The only non-array field, so toString prints it directly while the arrays go through
     * Arrays.toString.
     */
    public Session session;

    public Event[] events;

    public Round[] rounds;

    public Category[] categories;

    public Heat[] heats;

    public Category[] getCategories() {
      return categories;
    }

    public Event[] getEvents() {
      return events;
    }

    public Heat[] getHeats() {
      return heats;
    }

    public Round[] getRounds() {
      return rounds;
    }

    public Session getSession() {
      return session;
    }

    public void setCategories(Category[] categories) {
      this.categories = categories;
    }

    public void setEvents(Event[] events) {
      this.events = events;
    }

    public void setHeats(Heat[] heats) {
      this.heats = heats;
    }

    public void setRounds(Round[] rounds) {
      this.rounds = rounds;
    }

    public void setSession(Session session) {
      this.session = session;
    }

    @Override
    public String toString() {
      return "SessionResult{" + "session=" + session + ", events=" + Arrays.toString(events) +
          ", rounds=" + Arrays.toString(rounds) + ", categories=" +
          Arrays.toString(categories) + ", heats=" + Arrays.toString(heats) + '}';
    }

    /**
     * Stores the given references directly without copying, so later changes the caller makes to
     * these arrays show through here.
     */
    public SessionResult(Session session, Event[] events, Round[] rounds, Category[] categories,
        Heat[] heats) {
      this.session = session;
      this.events = events;
      this.rounds = rounds;
      this.categories = categories;
      this.heats = heats;
    }

    public SessionResult() {
    }

  }

  public SessionResults() {
  }

  public SessionResults(SessionResult sessionResult) {
    this.sessionResult = sessionResult;
  }

}
