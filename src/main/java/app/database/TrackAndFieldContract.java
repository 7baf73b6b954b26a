/*
 * Defines the content URIs of one content provider: a single authority URI plus nested classes for
 * its tables and views, each implementing BaseColumns so it also carries the standard _ID and
 * _COUNT column names. A class's contentUri is the authority URI with one path segment appended.
 * Its build methods append an id, and sometimes a further segment, to that. getIdFromUri reads
 * back the second path segment, which is where every build method here puts the id, so the two
 * must stay in step if paths change.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class containing the content URIs of the provider.
 */
public class TrackAndFieldContract {
	/**
	 * Root of every URI below; each nested class builds from it when that class is first
	 * initialised, so changing it changes all of them.
	 */
	public static final Uri contentUri = Uri.parse("content://com.pelvivio.aps.trackandfield");

	public static class MeetInProgressEvents implements BaseColumns {
		static {
			TrackAndFieldContract.contentUri.buildUpon().appendPath("meet_in_progress_events").build();
		}

		/**
		 * Returns path segment 1, the one after the collection name, e.g. "42" for
		 * .../meet_in_progress_events/42. getPathSegments returns a List, so a URI with fewer than
		 * two segments makes get(1) throw IndexOutOfBoundsException.
		 */
		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class Sessions implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("sessions")
				.build();

		/**
		 * Nests under the session: sessionId "5" gives .../sessions/5/events_for_session, and
		 * getIdFromUri on that still returns "5" because the trailing segment sits at index 2.
		 */
		public static Uri buildEventsForSessionUri(String sessionId) {
			return contentUri.buildUpon().appendPath(sessionId).appendPath("events_for_session").build();
		}

		/**
		 * Single-item URI .../sessions/<id>; Uri.Builder.appendPath encodes the value, so
		 * characters such as "/" in the id stay inside one segment.
		 */
		public static Uri buildSessionUri(String sessionId) {
			return contentUri.buildUpon().appendPath(sessionId).build();
		}

		/**
		 * Does not check that the first segment is "sessions"; the second segment of any URI is
		 * returned.
		 */
		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SessionsForMeet implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("sessions_for_meet").build();

		/**
		 * Index 1 of .../sessions_for_meet/<id> is the id, whereas Meets.buildSessionsForMeetUri
		 * puts this same segment name at index 2, after a meet id.
		 */
		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class Events implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("events").build();

		/**
		 * Gives .../events/<eventId>/rounds; with the id at index 1, Events.getIdFromUri reads it
		 * back from this form as well as from the single-event form.
		 */
		public static Uri buildRoundsUri(String eventId) {
			return contentUri.buildUpon().appendPath(eventId).appendPath("rounds").build();
		}

		/**
		 * Example: eventId "7" gives .../events/7/standards_with_category.
		 */
		public static Uri buildStandardsWithCategoryUri(String eventId) {
			return contentUri.buildUpon().appendPath(eventId).appendPath("standards_with_category").build();
		}

		public static Uri buildEventUri(String eventId) {
			return contentUri.buildUpon().appendPath(eventId).build();
		}

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class EventsForSwimmer implements BaseColumns {
		/**
		 * Collection URI only; the per-swimmer form comes from Swimmers.buildEventsForSwimmerUri,
		 * which places this segment after a swimmer id.
		 */
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("events_for_swimmer").build();
	}

	public static class EventsForSession implements BaseColumns {
		/**
		 * Collection URI only; the per-session form comes from Sessions.buildEventsForSessionUri.
		 */
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("events_for_session").build();
	}

	public static class Categories implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("categories")
				.build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class Heats implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("heats").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static final class NotificationTrackers implements BaseColumns {
		/**
		 * Declared final, unlike the other nested classes, so it cannot be subclassed; it defines
		 * only the collection URI.
		 */
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("notification_trackers").build();
	}

	public static class Updates implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("updates").build();
	}

	public static class TrackingFilters implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("tracking_filters").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SplitTimesWithDetails implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("split_times_with_details").build();
	}

	public static class SplitTimes implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("split_times")
				.build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class FavoriteSwimmers implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("favorite_swimmers").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class TeamScoresWithDetails implements BaseColumns {
		/**
		 * The same segment name also follows a meet id in Meets.buildTeamScoresUri,
		 * .../meets/<meetId>/team_scores_with_details; getIdFromUri here returns index 1, which in
		 * that nested form is the meet id rather than a score id.
		 */
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("team_scores_with_details").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	};

	public static class Meets implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("meets").build();

		/**
		 * Meet-scoped URIs all take the form .../meets/<meetId>/<segment>, so Meets.getIdFromUri
		 * returns the meet id for each of them.
		 */
		public static Uri buildSessionsForMeetUri(String meetId) {
			return contentUri.buildUpon().appendPath(meetId).appendPath("sessions_for_meet").build();
		}

		public static Uri buildTeamScoresUri(String meetId) {
			return contentUri.buildUpon().appendPath(meetId).appendPath("team_scores_with_details").build();
		}

		public static Uri buildTeamsUri(String meetId) {
			return contentUri.buildUpon().appendPath(meetId).appendPath("teams").build();
		}

		public static Uri buildTrackingFiltersUri(String meetId) {
			return contentUri.buildUpon().appendPath(meetId).appendPath("tracking_filters").build();
		}

		/**
		 * Single-meet URI .../meets/<MeetId>.
		 */
		public static Uri buildMeetUri(String MeetId) {
			return contentUri.buildUpon().appendPath(MeetId).build();
		}

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	};

	public static class Teams implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("teams").build();

		/**
		 * Gives .../teams/<teamId>/swimmers_with_details; compare
		 * SwimmersWithDetails.buildSwimmerUri, where the id comes straight after
		 * swimmers_with_details instead.
		 */
		public static Uri buildSwimmersWithDetailsUri(String teamId) {
			return contentUri.buildUpon().appendPath(teamId).appendPath("swimmers_with_details").build();
		}

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class Standards implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("standards")
				.build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class Rounds implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("rounds").build();

		/**
		 * Puts the given id after rounds, giving .../rounds/<eventId>/heat_entries, so
		 * Rounds.getIdFromUri returns that id from index 1.
		 */
		public static Uri buildHeatEntriesUri(String eventId) {
			return contentUri.buildUpon().appendPath(eventId).appendPath("heat_entries").build();
		}

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class TeamTotalScores implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("team_total_scores").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SwimmerScores implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("swimmer_scores")
				.build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SwimmerHeatEntries implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("swimmer_heat_entries").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SwimmersWithSwimmerHeatEntries implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("swimmers_with_swimmer_heat_entries").build();
	}

	public static class Swimmers implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("swimmers")
				.build();

		/**
		 * Gives .../swimmers/<swimmerId>/events_for_swimmer, the nested counterpart of
		 * EventsForSwimmer.contentUri.
		 */
		public static Uri buildEventsForSwimmerUri(String swimmerId) {
			return contentUri.buildUpon().appendPath(swimmerId).appendPath("events_for_swimmer").build();
		}

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class HeatEntries implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("heat_entries")
				.build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class SwimmersWithDetails implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("swimmers_with_details").build();

		public static Uri buildSwimmerUri(String swimmerId) {
			// Builds on this class's own contentUri, so the result is
			// .../swimmers_with_details/<swimmerId>, not a URI under swimmers.
			return contentUri.buildUpon().appendPath(swimmerId).build();
		}

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class TeamTotalScoresEntries implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("team_total_scores_entries").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class AthleteTotalScores implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("athlete_total_scores").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class AthleteTotalScoresWithDetails implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("athlete_total_scores_with_details").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class HeatEntryWithDetails implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("heat_entry_with_details").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class HeatEntryWithDetailsRelay implements BaseColumns {
		/**
		 * Only the collection URI exists for the relay variant; HeatEntryWithDetails also has
		 * getIdFromUri.
		 */
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("heat_entry_with_details_relay").build();
	}

	public static class TeamTotalScoresWithTeam implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("team_total_scores_with_team").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class TeamTotalScoresEntryWithDetails implements BaseColumns {
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon()
				.appendPath("team_total_scores_entry_with_details").build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	public static class TeamScores implements BaseColumns {
		/**
		 * team_scores, team_total_scores and their detail views differ only by segment name, so
		 * each query must take the contentUri of the matching class.
		 */
		public static final Uri contentUri = TrackAndFieldContract.contentUri.buildUpon().appendPath("team_scores")
				.build();

		public static String getIdFromUri(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}
}
