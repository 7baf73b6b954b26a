/*
 * Owns the on-device SQLite schema for meet data: it creates the tables and the views layered over
 * them, upgrades older stored versions, empties the data through the content resolver, and can
 * copy the database file out for sharing. SQLiteOpenHelper calls onCreate on a fresh install,
 * which runs createTables, then createViews, then adds the purchased and notification_trackers
 * tables; onUpgrade either rebuilds everything in that same order or rewrites single views. The
 * views build on one another, most of them on SwimmerWithFavoriteInfo, which turns a match in
 * FavoriteSwimmer into a 0/1 flag. clearDatabase and ExportDatabaseTask both use the Context held
 * by the helper; the export task copies the file named by getDatabaseName into the public
 * Downloads folder on a worker thread and offers it to a share chooser.
 */
package app.database;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.pelvivio.aps.trackandfield.data.composite.MeetInProgressEvent;

import app.util.ImageUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper, so the framework opens the file and calls onCreate or onUpgrade the
 * first time getReadableDatabase or getWritableDatabase runs and the stored version differs from
 * the one passed to super.
 */
public class CacheDatabaseHelper extends SQLiteOpenHelper {
   /**
    * Used after construction by clearDatabase to reach the ContentResolver, and by
    * ExportDatabaseTask for the database path, the progress dialog, the share intent and the
    * toast.
    */
   public final Context context;

   public CacheDatabaseHelper(Context context) {
      // Version 17 is the schema target: a stored version below it sends the framework to
      // onUpgrade with that stored version as oldVersion, so raising it without adding a step
      // there changes nothing for existing installs. The file name also fixes the name of the
      // exported copy in ExportDatabaseTask.
      super(context, "track_and_field.db", null, 17);
      this.context = context;
   }

   /**
    * Assumes createTables has already run, since every view selects from those tables. Statements
    * go in groups to StringUtils.executeStatements and a few single ones straight to execSQL;
    * SwimmerWithFavoriteInfo, which most later views join, is created first.
    */
   public final void createViews(SQLiteDatabase db) {
      // In SwimmerWithFavoriteInfo, isTrackedGlobally is 1 when a FavoriteSwimmer row has _id
      // equal to the swimmer's uniqueSwimmerRecordId and 0 otherwise, so one favorite flags that
      // swimmer in every meet; isTrackedInMeet is just Swimmer.isTracked. The two per-round count
      // views count DISTINCT (swimmer, round, heat) triples, so a favorite entered in heats 5 and
      // 6 of round 3 adds 2 to that round. The team variant counts swimmers whose Team.isTracked
      // is 1, not teams.
      StringUtils.executeStatements(db,
    		  "CREATE VIEW SwimmerWithFavoriteInfo AS SELECT s._id,s.uniqueSwimmerRecordId,s.meetId,s.teamId,s.firstName,s.lastName,s.classLevel,s.age,s.gender,s.created_date, CASE WHEN fs._id IS NULL THEN 0 ELSE 1 END  AS isTrackedGlobally,s.isTracked AS isTrackedInMeet FROM Swimmer AS s LEFT JOIN FavoriteSwimmer AS fs ON s.uniqueSwimmerRecordId = fs._id",

    		  "CREATE VIEW CountTrackedSwimmersForEvent AS SELECT temp.roundId AS roundId, COUNT(temp.swimmerId) AS trackedSwimmerCount FROM ( SELECT DISTINCT s._id AS swimmerId, h.roundId as roundId, h._id as heatId FROM SwimmerWithFavoriteInfo s JOIN SwimmerHeatEntry she ON she.swimmerId = s._id JOIN HeatEntry he ON he._id = she.heatEntryId JOIN Heat h ON h._id = he.heatId WHERE s.isTrackedGlobally = 1) AS temp GROUP BY temp.roundId" ,

    		  "CREATE VIEW CountTrackedSwimmersForSession AS SELECT temp.sessionId AS sessionId, COUNT(temp.swimmerId) AS trackedSwimmerCount FROM ( SELECT DISTINCT s._id AS swimmerId, r.sessionId as sessionId, h._id as heatId FROM SwimmerWithFavoriteInfo s JOIN SwimmerHeatEntry she ON she.swimmerId = s._id JOIN HeatEntry he ON he._id = she.heatEntryId JOIN Heat h ON h._id = he.heatId JOIN Round r ON r._id = h.roundId WHERE s.isTrackedGlobally = 1) AS temp GROUP BY temp.sessionId" ,

    		  "CREATE VIEW CountTrackedTeamsForEvent AS SELECT temp.roundId AS roundId, COUNT(temp.swimmerId) AS trackedTeamCount FROM ( SELECT DISTINCT s._id AS swimmerId, h.roundId as roundId, h._id as heatId FROM SwimmerWithFavoriteInfo s JOIN Team t ON t._id = s.teamId JOIN SwimmerHeatEntry she ON she.swimmerId = s._id JOIN HeatEntry he ON he._id = she.heatEntryId JOIN Heat h ON h._id = he.heatId WHERE t.isTracked = 1) AS temp GROUP BY temp.roundId");


      // Session counterparts of the count views, grouped by Round.sessionId instead of roundId.
      // The has-tracked views list each meetId with at least one favorite swimmer or tracked team.
      // EventForSession returns one row per Round with its Event columns, startTime as the
      // earliest Heat.startTime, and both counts; the LEFT joins keep a round with no tracked
      // swimmers (null count) and a round with no heats (null startTime).
      StringUtils.executeStatements(db,
    		  "CREATE VIEW CountTrackedTeamsForSession AS SELECT temp.sessionId AS sessionId, COUNT(temp.swimmerId) AS trackedTeamCount FROM ( SELECT DISTINCT s._id AS swimmerId, r.sessionId as sessionId, h._id as heatId FROM SwimmerWithFavoriteInfo s JOIN Team t ON t._id = s.teamId JOIN SwimmerHeatEntry she ON she.swimmerId = s._id JOIN HeatEntry he ON he._id = she.heatEntryId JOIN Heat h ON h._id = he.heatId JOIN Round r ON r._id = h.roundId WHERE t.isTracked = 1) AS temp GROUP BY temp.sessionId" ,

    		  "CREATE VIEW hasTrackedSwimmers AS SELECT meetId FROM SwimmerWithFavoriteInfo WHERE isTrackedGlobally = 1  GROUP BY meetId" ,

    		  "CREATE VIEW hasTrackedTeams AS SELECT meetId FROM Team WHERE isTracked > 0  GROUP BY meetId",

    		  "CREATE VIEW EventForSession AS SELECT Event.*, MIN(Heat.startTime) AS startTime, Round._id AS roundId, Round.name AS roundName, Round.roundType AS roundType, Round.sessionId AS sessionId, Round.status AS roundStatus, Round.sequence AS roundSequence, CountTrackedSwimmersForEvent.trackedSwimmerCount AS trackedSwimmerCount, CountTrackedTeamsForEvent.trackedTeamCount AS trackedTeamCount FROM Event JOIN Round ON Round.eventId = Event._id LEFT JOIN CountTrackedSwimmersForEvent ON CountTrackedSwimmersForEvent.roundId = Round._id  LEFT JOIN CountTrackedTeamsForEvent ON CountTrackedTeamsForEvent.roundId = Round._id  LEFT OUTER JOIN Heat ON Round._id = Heat.roundId GROUP BY Round._id ORDER BY Round.sequence ASC" );


      // One row per SwimmerHeatEntry, carrying its result fields with heat, round, session and
      // meet details. Every join is inner, so an entry whose heat, round, event, session or meet
      // row is absent does not appear; rows are ordered by session number, then round sequence.
      db.execSQL("CREATE VIEW EventForSwimmer AS SELECT Event.*, Meet.name AS meetName, SwimmerHeatEntry.swimmerId AS swimmerId, Session.name AS sessionName, Session.startDate AS sessionStartDate, Session.startTime AS sessionStartTime, Round.name AS roundName, Round.roundType AS roundType, Round.status AS roundStatus, Round.checkinTime AS roundCheckinTime, Round._id AS roundId, Round.startTime AS roundStartTime, Heat.number AS heatNumber, Heat.startTime AS heatStartTime, HeatEntry.laneNumber AS laneNumber, HeatEntry.didQualify AS didQualify, HeatEntry.standard AS standard, HeatEntry.timeInSecs AS timeInSecs, HeatEntry.combinedEventScore AS combinedEventScore, HeatEntry.overallPlace AS overallPlace, HeatEntry._id AS heatEntryId, HeatEntry.improvement AS improvement FROM SwimmerHeatEntry JOIN HeatEntry ON HeatEntry._id = SwimmerHeatEntry.heatEntryId JOIN Heat ON Heat._id = HeatEntry.heatId JOIN Round ON Round._id = Heat.roundId JOIN Event ON Event._id = Round.eventId JOIN Session ON Session._id = Round.sessionId JOIN Meet ON Meet._id = Session.meetId ORDER BY Session.number ASC, Round.sequence ASC");


      // MeetInProgressEvent's definition comes from that class's CREATE_VIEW_CLAUSE.
      // SwimmerWithDetails adds team fields and score and hides placeholder rows whose firstName
      // is '[relay]' or 'Unknown'; SwimmerScore is outer-joined, so a swimmer without a score
      // keeps a null score. HeatEntryWithDetails yields one row per swimmer in each heat entry,
      // while Category is outer-joined so a missing category leaves the c_ columns null.
      StringUtils.executeStatements(db,

    		  MeetInProgressEvent.CREATE_VIEW_CLAUSE ,

    		  "CREATE VIEW SwimmerWithDetails AS SELECT DISTINCT SwimmerWithFavoriteInfo.*, Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, SwimmerScore.score AS score FROM SwimmerWithFavoriteInfo JOIN Team ON Team._id = SwimmerWithFavoriteInfo.teamId LEFT OUTER JOIN SwimmerScore ON SwimmerWithFavoriteInfo._id = SwimmerScore.swimmerId WHERE SwimmerWithFavoriteInfo.firstName <> '[relay]' AND SwimmerWithFavoriteInfo.firstName <> 'Unknown'" ,

    		  "CREATE VIEW StandardWithCategory AS SELECT s.*, c.eventId AS c_id, c.name AS c_name FROM Standards s INNER JOIN Category c ON c._id = s.categoryId" ,

    		  "CREATE VIEW HeatEntryWithDetails AS SELECT he.*, c.eventId AS c_event_id, c._id AS c_id, c.name AS c_name, r._id AS r_id, r.name AS r_name, r.roundType AS r_type, r.startTime AS r_start_time, r.eventId AS r_event_id, swfi.age AS s_age, swfi.firstName AS s_f_name, swfi.lastName AS s_l_name, swfi.classLevel AS s_class_level, swfi.isTrackedGlobally AS s_is_tracked_g, swfi.isTrackedInMeet AS s_is_tracked_m, swfi._id AS s_id, t.abbreviation AS t_abbr, t.name AS t_name, t.isTracked AS t_is_tracked, t.lsc AS t_lsc, h.name AS h_name, h.isDone AS h_is_done, h.startTime AS h_start_time, h.number AS h_number FROM HeatEntry he JOIN Heat h ON h._id = he.heatId LEFT OUTER JOIN Category c ON c._id = he.categoryId JOIN Round r ON r._id = h.roundId JOIN SwimmerHeatEntry she ON she.heatEntryId = he._id JOIN SwimmerWithFavoriteInfo swfi ON swfi._id = she.swimmerId JOIN Team t ON t._id = swfi.teamId");

      // HeatEntryWithDetailsRelay keeps the same column names as HeatEntryWithDetails but groups
      // by heat entry, so a relay gives one row: s_id holds the team id, s_f_name the team name,
      // and the tracked flags are summed over members, e.g. four members with two favorites give
      // s_is_tracked_g = 2. TeamScoreWithDetails sets hasTrackedSwimmers to the MAX of members'
      // flags: 1 if any member is a favorite, 0 if none, null when the team has no swimmers.
      StringUtils.executeStatements(db,

    		  "CREATE VIEW HeatEntryWithDetailsRelay AS SELECT he.*, c.eventId AS c_event_id, c._id AS c_id, c.name AS c_name, r._id AS r_id, r.name AS r_name, r.roundType AS r_type, r.startTime AS r_start_time, r.eventId AS r_event_id, '' AS s_age, '' AS s_class_level, SUM(swfi.isTrackedGlobally) AS s_is_tracked_g, SUM(swfi.isTrackedInMeet) AS s_is_tracked_m, t._id AS s_id, t.abbreviation AS t_abbr, t.lsc AS t_lsc, t.name AS s_f_name, '' AS t_name, '' AS s_l_name, t.isTracked AS t_is_tracked, h.name AS h_name, h.isDone AS h_is_done, h.startTime AS h_start_time, h.number AS h_number FROM HeatEntry he JOIN Heat h ON h._id = he.heatId LEFT OUTER JOIN Category c ON c._id = he.categoryId JOIN Round r ON r._id = h.roundId JOIN SwimmerHeatEntry she ON she.heatEntryId = he._id JOIN SwimmerWithFavoriteInfo swfi ON swfi._id = she.swimmerId JOIN Team t ON t._id = swfi.teamId GROUP BY he._id" ,

    		  "CREATE VIEW SessionForMeet AS SELECT Session.* , CountTrackedSwimmersForSession.trackedSwimmerCount AS trackedSwimmerCount, CountTrackedTeamsForSession.trackedTeamCount AS trackedTeamCount FROM Session LEFT JOIN CountTrackedSwimmersForSession ON CountTrackedSwimmersForSession.sessionId = Session._id  LEFT JOIN CountTrackedTeamsForSession ON CountTrackedTeamsForSession.sessionId = Session._id  ORDER BY Session.startDate ASC, Session.startTime ASC" ,

    		  "CREATE VIEW TeamScoreWithDetails AS SELECT TeamScore.*, Team.meetId AS meetId, Team.name AS teamName, Team.abbreviation AS teamAbbreviation, Team.isTracked AS teamIsTracked, MAX(SwimmerWithFavoriteInfo.isTrackedGlobally) AS hasTrackedSwimmers FROM Team JOIN TeamScore ON TeamScore.teamId = Team._id LEFT JOIN SwimmerWithFavoriteInfo ON SwimmerWithFavoriteInfo.teamId = Team._id GROUP BY Team._id, TeamScore._id ORDER BY TeamScore.title, TeamScore.rank" ,

    		  "CREATE VIEW RoundForHeat AS SELECT r.*, h._id AS h_id FROM Round r JOIN Heat h ON h.roundId = r._id" );


      // TeamTotalScoreWithTeam uses unqualified name, abbreviation, lsc and isTracked, which
      // resolve only because TeamTotalScore has no columns of those names.
      // TeamTotalScoreEntryWithDetail left-joins Swimmer and Team but inner-joins
      // SwimmerWithFavoriteInfo on uniqueSwimmerRecordId and meetId, so an entry with no Swimmer
      // row, or a null uniqueSwimmerRecordId, is dropped; its trackedTeamCount and
      // trackedAthleteCount are the 0/1 flags, not counts.
      StringUtils.executeStatements(db,

    		  "CREATE VIEW SplitTimeWithDetails AS SELECT SplitTime.*, Swimmer.firstName AS swimmerFirstName, Swimmer.lastName AS swimmerLastName FROM SplitTime JOIN Swimmer ON Swimmer._id = SplitTime.swimmerId ORDER BY SplitTime.sequence ASC" ,

    		  "CREATE VIEW TeamTotalScoreWithTeam AS SELECT TeamTotalScore.* , name, abbreviation, lsc, isTracked FROM TeamTotalScore LEFT JOIN Team ON meetTeamId = Team._id " ,

    		  "CREATE VIEW TeamTotalScoreEntryWithDetail AS SELECT TeamTotalScoreEntry.meetAthleteId AS meetAthleteId, TeamTotalScoreEntry.teamTotalScoreId AS teamTotalScoreId, TeamTotalScoreEntry.overalPlace AS overalPlace, TeamTotalScoreEntry.mark AS mark, Swimmer.firstName AS firstName, Swimmer.lastName AS lastName, Swimmer.age AS age, Swimmer.classLevel AS classLevel, Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, Team.isTracked AS trackedTeamCount, swfi.isTrackedGlobally AS trackedAthleteCount FROM TeamTotalScoreEntry LEFT JOIN Swimmer ON Swimmer._id = TeamTotalScoreEntry.meetAthleteId LEFT JOIN Team ON Team._id = Swimmer.teamId JOIN SwimmerWithFavoriteInfo swfi ON swfi.uniqueSwimmerRecordId = Swimmer.uniqueSwimmerRecordId and swfi.meetId = Swimmer.meetId ORDER BY TeamTotalScoreEntry.overalPlace ASC" ,

    		  "CREATE VIEW SwimmerWithSwimmerHeatEntry AS SELECT Swimmer.*, SwimmerHeatEntry.heatEntryId AS heatEntryId, SwimmerHeatEntry.sequence AS sequence FROM Swimmer JOIN SwimmerHeatEntry ON Swimmer._id = SwimmerHeatEntry.swimmerId ORDER BY SwimmerHeatEntry.heatEntryId ASC, SwimmerHeatEntry.sequence ASC" );


      // Inner joins drop any score whose meetAthleteId has no Swimmer row or whose team row is
      // absent; rows come out ordered by overalPlace.
      db.execSQL("CREATE VIEW AthleteTotalScoresWithDetails AS SELECT DISTINCT AthleteTotalScores.*, SwimmerWithFavoriteInfo.* , Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, Team.isTracked AS isTeamTracked FROM AthleteTotalScores JOIN SwimmerWithFavoriteInfo ON SwimmerWithFavoriteInfo._id = AthleteTotalScores.meetAthleteId JOIN Team ON Team._id = SwimmerWithFavoriteInfo.teamId ORDER BY AthleteTotalScores.overalPlace ASC");
   }

  /**
   * Deletes rows through the content resolver rather than this helper's SQLiteDatabase, so the
   * deletes are carried out by whichever provider serves these URIs. Returns true once applyBatch
   * returns, and false after logging either of the two exceptions it declares; any other runtime
   * exception from the provider reaches the caller.
   */
  public boolean clearDatabase() {
    Log.w("CacheDatabaseHelper", "Emptying database");
    // Each addDeleteOperation call appends one operation for its URI; the whole list is sent at
    // once below, in the order it is built here.
    ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    StringUtils.addDeleteOperation(TrackAndFieldContract.Categories.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Events.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Heats.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.HeatEntries.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Meets.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Rounds.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Sessions.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.SplitTimes.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Standards.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Swimmers.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.SwimmerHeatEntries.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.SwimmerScores.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Teams.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.TeamScores.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.TeamTotalScores.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.TeamTotalScoresEntries.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.Updates.contentUri, batch);
    StringUtils.addDeleteOperation(TrackAndFieldContract.TrackingFilters.contentUri, batch);
    // The favorites URI is in the batch alongside the meet data, so clearing also covers it.
    StringUtils.addDeleteOperation(TrackAndFieldContract.FavoriteSwimmers.contentUri, batch);
    try {
        // applyBatch hands every operation in the list to the provider registered under this
        // authority string.
        this.context.getContentResolver().applyBatch("com.pelvivio.aps.trackandfield", batch);
        return true;
    }
    catch (RemoteException re) {
        Log.e("CacheDatabaseHelper", "Failed emptying database", re);
    }
    catch (OperationApplicationException ope) {
        Log.e("CacheDatabaseHelper", "Failed emptying database", ope);
    }
    // Reached only after one of the two caught exceptions has been logged.
    return false;
}

   @Override
   public void onCreate(SQLiteDatabase db) {
      // Runs once for a file with no stored version. purchased and notification_trackers are
      // created here and in the pre-9 branch of onUpgrade rather than in createTables, so a change
      // to either must be made in both places.
      try {
         this.createTables(db);
         this.createViews(db);
         db.execSQL("CREATE TABLE purchased(_id TEXT, purchased_time INTEGER, type TEXT, months_valid INTEGER, status TEXT, order_id TEXT, quantity INTEGER, awproductId TEXT);");
         db.execSQL("CREATE TABLE notification_trackers(_id INTEGER PRIMARY KEY AUTOINCREMENT, swimmerId INTEGER NOT NULL,meetId INTEGER DEFAULT NULL,registered BOOL);");
      } catch (SQLException sQLException) {
         // Catching the SQLException lets onCreate return normally, so SQLiteOpenHelper still
         // records version 17 and will not rerun onCreate, keeping whatever statements succeeded
         // before the failure.
         Log.e("CacheDatabaseHelper", "Query failed", sQLException);
      }
   }

  /**
   * A non-static inner class: it reads the outer helper's context and getDatabaseName, so it is
   * made from a helper instance, e.g. helper.new ExportDatabaseTask(). The raw AsyncTask type
   * carries Object params and result; doInBackground returns only true or false, which
   * onPostExecute unboxes. onPreExecute and onPostExecute run on the main thread, doInBackground
   * on a worker.
   */
  public class ExportDatabaseTask extends AsyncTask {

    /**
     * Set in doInBackground and read in onPostExecute to build the share URI.
     */
    public String exportPath;
    /**
     * Built when the task is constructed, from the outer context; showing it needs a context that
     * can host a window, such as an Activity.
     */
    public final ProgressDialog progressDialog = new ProgressDialog(context);

    /**
     * Copies src to dst with one transferTo call and returns true only when the count it reports
     * equals the source size; transferTo may move fewer bytes than asked, and then this returns
     * false rather than looping. Failures opening either stream propagate as IOException, while
     * any exception during the transfer becomes false.
     */
    public boolean copyFile(File src, File dst) throws IOException {
      FileChannel inChannel = (new FileInputStream(src)).getChannel();
      FileChannel outChannel;
      try {
        outChannel = (new FileOutputStream(dst)).getChannel();
      } catch (IOException e) {
        inChannel.close();
        throw e;
      }
      boolean result = false;
      try {
        long size = inChannel.transferTo(0, inChannel.size(), outChannel);
        result = size == inChannel.size() ? true : false;
      } catch (Exception ex) {
        // The finally block still closes both channels before this false reaches the caller.
        return false;
      } finally {
        // Closing a channel obtained from a stream also closes that stream.
        if (inChannel != null)
          inChannel.close();
        if (outChannel != null)
          outChannel.close();
      }
      return result;
    }

    @Override
    public Object doInBackground(Object[] objects) {
      // Where the system keeps this helper's database (not a fixed /data/data path).
      File dbFile = context.getDatabasePath(getDatabaseName());

      // Targets the shared Downloads directory; the empty child name makes this the directory
      // itself. The mkdirs result is not checked, so a directory that cannot be made surfaces
      // later as an IOException, which ends in false.
      File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "");
      if (!exportDir.exists())
        exportDir.mkdirs();

      // This path and the file below name the same file only because the name given to super is
      // track_and_field.db and getDatabasePath keeps that name; changing the constructor's name
      // means changing this string too.
      exportPath = exportDir.toString() + "/track_and_field.db";

      File file = new File(exportDir, dbFile.getName());

      try {
        // A false result (file already there) is ignored because the FileOutputStream in copyFile
        // truncates and overwrites it anyway.
        file.createNewFile();
        return copyFile(dbFile, file);
      } catch (IOException ex) {
        // Any IOException, from createNewFile or from opening the streams in copyFile, is logged
        // and mapped to false, which onPostExecute turns into the failure toast.
        Log.e("CacheDatabaseHelper", ex.getMessage(), ex);
        return false;
      }
    }

    @Override
    public void onPostExecute(Object o) {
      // Dismissed before either outcome, so the dialog shown in onPreExecute does not stay up.
      if (this.progressDialog.isShowing())
        this.progressDialog.dismiss();

      // The unboxing holds because doInBackground returns only true or false.
      if ((Boolean) o) {
        // ACTION_SEND with the SQLite MIME type lets the user pick any app that accepts an
        // attachment; the subject and body are fixed text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/x-sqlite3");
        intent.putExtra(Intent.EXTRA_SUBJECT, "MeetMobile Android database");
        intent.putExtra(Intent.EXTRA_TEXT, "SQLite database file in attachment");
        // A file:// URI is refused for apps targeting 24+: the copy goes out through the app's FileProvider.
        intent.putExtra(Intent.EXTRA_STREAM, ImageUtils.getFileUri(context, new File(exportPath)));
        // The read grant lets the receiving app open the content URI placed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser intent sets no FLAG_ACTIVITY_NEW_TASK, so this start depends on context
        // being an Activity.
        context.startActivity(Intent.createChooser(intent, "Share via"));

      } else {
        // Shown for any false result: a failed file creation, a failed open, or a short copy.
        Toast.makeText(context, "Export failed", Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onPreExecute() {
      // Runs on the main thread before doInBackground starts, so the dialog is up for the whole
      // copy.
      this.progressDialog.setMessage("Exporting database...");
      this.progressDialog.show();
    }
  }

   /**
    * Creates all the meet-data tables in groups of four statements; purchased and
    * notification_trackers are created by the callers instead. Several link and score tables
    * generate their own _id and use UNIQUE ... ON CONFLICT REPLACE, so inserting an existing key
    * replaces the row instead of failing.
    */
   public final void createTables(SQLiteDatabase db) {
      // HeatEntry.categoryId is NOT NULL, yet the detail views outer-join Category, so an id with
      // no Category row still shows with null c_ columns. created_date, when an insert leaves it
      // out, defaults to SQLite's datetime('now','localtime') text.
      StringUtils.executeStatements(db,
    		  "CREATE TABLE 'Category'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'eventId' INTEGER, 'name' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ",

    		  "CREATE TABLE 'Event'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'meetId' INTEGER NOT NULL, 'number' VARCHAR, 'name' VARCHAR, 'ageGroup' VARCHAR, 'isMedley' BOOL, 'isRelay' BOOL, 'eventSport' VARCHAR, 'eventStyle' VARCHAR, 'eventType' VARCHAR, 'subEventName' VARCHAR, 'subEventNumber' INTEGER, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ",

    		  "CREATE TABLE 'Heat'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'roundId' INTEGER NOT NULL, 'number' INTEGER, 'name' VARCHAR, 'startTime' VARCHAR,'isDone' BOOL, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ",

    		  "CREATE TABLE 'HeatEntry'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'heatId' INTEGER NOT NULL, 'categoryId' INTEGER NOT NULL, 'laneNumber' INTEGER, 'seedTimeInSecs' VARCHAR, 'timeInSecs' VARCHAR, 'heatPlace' INTEGER, 'overallPlace' INTEGER, 'seedRank' INTEGER, 'pointsEarned' REAL, 'standard' VARCHAR, 'didQualify' BOOL, 'isEmptyLane' BOOL, 'isUnderReview' BOOL, 'isDisqualified' BOOL, 'disqualifiedReason' VARCHAR, 'teamLetter' VARCHAR, 'relayTeamAge' VARCHAR, 'combinedEventScore' REAL, 'ageGroupPercent' VARCHAR, 'windReading' VARCHAR, 'resultConv' VARCHAR, 'ageGroupMark' VARCHAR, 'attempts' VARCHAR, 'sorting' REAL, 'improvement' VARCHAR, 'rankingType' VARCHAR, 'rankingSort' VARCHAR, 'rankLabel' VARCHAR, 'howQualified' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) " );

      // SplitTime keeps one row per (swimmerId, heatEntryId, sequence): inserting split 2 of
      // swimmer 7 in entry 40 a second time deletes the old row and inserts the new one with a
      // fresh _id, since REPLACE does not update in place. Round's _id lacks NOT NULL UNIQUE but
      // as INTEGER PRIMARY KEY it is still the rowid, so an insert without it gets one assigned.
      StringUtils.executeStatements(db,
    		  "CREATE TABLE 'Meet'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'name' VARCHAR, 'startDate' INTEGER, 'endDate' INTEGER, 'facilityName' VARCHAR, 'streetAddress' VARCHAR, 'city' VARCHAR, 'stateProvince' VARCHAR, 'postalCode' VARCHAR, 'country' VARCHAR, 'phone' VARCHAR, 'scoringSystem' VARCHAR, 'meetProducts' VARCHAR, 'meetAccessibleWithoutPurchase' BOOL, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ",

    		  "CREATE TABLE 'Round'('_id' INTEGER PRIMARY KEY, 'sessionId' INTEGER NOT NULL, 'eventId' INTEGER NOT NULL, 'checkinTime' VARCHAR, 'startTime' VARCHAR, 'number' INTEGER, 'name' VARCHAR, 'status' VARCHAR,'sequence' INTEGER,'roundType' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ",

    		  "CREATE TABLE 'Session'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'meetId' INTEGER NOT NULL, 'number' INTEGER, 'name' VARCHAR, 'startDate' INTEGER, 'endDate' INTEGER, 'startTime' VARCHAR, 'checkinTime' VARCHAR, 'status' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ",

    		  "CREATE TABLE 'SplitTime'('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'swimmerId' INTEGER NOT NULL, 'heatEntryId' INTEGER NOT NULL, 'sequence' INTEGER, 'stroke' VARCHAR, 'unit' VARCHAR, 'distance' INTEGER, 'time' VARCHAR, 'cumulativeTime' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime')), UNIQUE(swimmerId,heatEntryId,sequence) ON CONFLICT REPLACE)" );


      // SwimmerHeatEntry holds at most one row per swimmer and heat entry, SwimmerScore one per
      // swimmer, and Standards one per (categoryId, type, name, sequence), all by
      // replace-on-conflict. Swimmer.uniqueSwimmerRecordId is the value matched against
      // FavoriteSwimmer._id in SwimmerWithFavoriteInfo.
      StringUtils.executeStatements(db,
    		  "CREATE TABLE 'Standards'('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'categoryId' INTEGER NOT NULL, 'sequence' INTEGER, 'name' VARCHAR, 'type' VARCHAR, 'time' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime')) , UNIQUE(categoryId,type,name,sequence) ON CONFLICT REPLACE)" ,

    		  "CREATE TABLE 'SwimmerHeatEntry'('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'swimmerId' INTEGER NOT NULL, 'heatEntryId' INTEGER NOT NULL, 'sequence' INTEGER, 'stroke' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime')), UNIQUE(swimmerId, heatEntryId) ON CONFLICT REPLACE)" ,

    		  "CREATE TABLE 'SwimmerScore'('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'swimmerId' INTEGER NOT NULL UNIQUE, 'score' VARCHAR, 'created_date' VARCHAR DEFAULT (datetime('now','localtime')), UNIQUE(swimmerId) ON CONFLICT REPLACE)",

    		  "CREATE TABLE 'Swimmer'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'uniqueSwimmerRecordId' INTEGER, 'meetId' INTEGER NOT NULL, 'teamId' INTEGER NOT NULL,'firstName' VARCHAR,'lastName' VARCHAR,'classLevel' VARCHAR,'age' VARCHAR,'gender' VARCHAR,'isTracked' BOOL, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) " );


      // TeamScore replaces on the same (teamId, title, type); TeamTotalScore and
      // TeamTotalScoreEntry have no such clause, so reusing an _id there fails. overalPlace is
      // VARCHAR in both, giving it TEXT affinity, so ordering by it compares text: '10' sorts
      // before '9'.
      StringUtils.executeStatements(db,

    		  "CREATE TABLE 'Team'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'meetId' INTEGER NOT NULL, 'name' VARCHAR, 'abbreviation' VARCHAR, 'lsc' VARCHAR, 'isTracked' BOOL, 'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) " ,

    		  "CREATE TABLE TeamScore (_id INTEGER PRIMARY KEY AUTOINCREMENT, teamId INTEGER NOT NULL, score REAL, rank INTEGER, title VARCHAR, type VARCHAR, throughEvent VARCHAR, scoreSystem VARCHAR, created_date VARCHAR DEFAULT (datetime('now','localtime')), UNIQUE(teamId, title, type) ON CONFLICT REPLACE)" ,

    		  "CREATE TABLE TeamTotalScore (_id INTEGER PRIMARY KEY  NOT NULL  UNIQUE , rankingSort VARCHAR, rankingType VARCHAR, totalMark VARCHAR, overalPlace VARCHAR, rankingLabel VARCHAR, sortingName VARCHAR, meetTeamId INTEGER, eventId INTEGER, created_date VARCHAR DEFAULT (datetime('now','localtime')))" ,

    		  "CREATE TABLE TeamTotalScoreEntry (_id INTEGER PRIMARY KEY  NOT NULL  UNIQUE , overalPlace VARCHAR, teamTotalScoreId INTEGER, meetAthleteId INTEGER, mark VARCHAR, created_date VARCHAR DEFAULT (datetime('now','localtime')))");


      // Updates is keyed by (objectId, type) with no rowid alias; TrackingFilter keeps one row per
      // meet, a second insert for the same meetId replacing the first. FavoriteSwimmer._id holds a
      // uniqueSwimmerRecordId, so one row marks that swimmer in every meet.
      StringUtils.executeStatements(db,

    		  "CREATE TABLE 'Updates'('objectId' INTEGER NOT NULL, 'type' VARCHAR NOT NULL, 'refreshDate' VARCHAR, 'hashcode' VARCHAR, PRIMARY KEY ('objectId', 'type'))" ,

    		  "CREATE TABLE TrackingFilter (meetId INTEGER NOT NULL, swimmerFilterEnabled BOOL, teamFilterEnabled BOOL, UNIQUE(meetId) ON CONFLICT REPLACE)" ,

    		  "CREATE TABLE 'FavoriteSwimmer'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'firstName' VARCHAR,'lastName' VARCHAR,'ageBirthOrSchoolYear' VARCHAR,'gender' VARCHAR,'teamName' VARCHAR,'teamAbbrv' VARCHAR,'teamLsc' VARCHAR,'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) " ,

    		  "CREATE TABLE 'AthleteTotalScores'('_id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE , 'eventId' INTEGER NOT NULL, 'meetAthleteId' INTEGER NOT NULL, 'meetTeamId' INTEGER NOT NULL, 'rankingType' VARCHAR,'rankingSort' VARCHAR, 'rankingLabel' VARCHAR,'sortingName' VARCHAR,'overalPlace' INTEGER,'totalScore' REAL,'created_date' VARCHAR DEFAULT (datetime('now','localtime'))) ");
   }

   /**
    * oldVersion is the stored version and newVersion the target; newVersion is only logged.
    */
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Versions before 9 are rebuilt from scratch; later versions migrate their views step by step.
      if (oldVersion < 9) {
    	  // Drops every table and view by name, including history, which nothing here recreates,
    	  // and purchased, notification_trackers and FavoriteSwimmer, whose rows are therefore
    	  // lost. IF EXISTS keeps each drop from failing when the stored version never had that
    	  // object.
    	  StringUtils.executeStatements(db,
        		  "drop table if exists Category" ,
        		  "drop table if exists Event" ,
        		  "drop table if exists Heat" ,
        		  "drop table if exists HeatEntry" );

    	  StringUtils.executeStatements(db,
        		  "drop table if exists Meet" ,
        		  "drop table if exists Round" ,
        		  "drop table if exists Session" ,
        		  "drop table if exists SplitTime" );

    	  StringUtils.executeStatements(db,
        		  "drop table if exists Standards" ,
        		  "drop table if exists Swimmer" ,
        		  "drop table if exists SwimmerHeatEntry" ,
        		  "drop table if exists SwimmerScore" );

    	  StringUtils.executeStatements(db,
        		  "drop table if exists Team" ,
        		  "drop table if exists TeamScore" ,
        		  "drop table if exists TeamTotalScore" ,
        		  "drop table if exists TeamTotalScoreEntry" );


    	  StringUtils.executeStatements(db,
        		  "drop table if exists Updates" ,
        		  "drop table if exists TrackingFilter" ,
        		  "drop table if exists history" ,
        		  "drop table if exists purchased" );


    	  StringUtils.executeStatements(db,
        		  "drop table if exists notification_trackers" ,
        		  "drop table if exists FavoriteSwimmer" ,
        		  "drop table if exists AthleteTotalScores" ,
        		  "drop view if exists EventForSession" );

    	  // This drop reaches the in-progress view only while CREATE_VIEW_CLAUSE names it
    	  // MeetInProgressEvent.
    	  StringUtils.executeStatements(db,
        		  "drop view if exists EventForSwimmer" ,
				  "drop view if exists MeetInProgressEvent" ,
				  "drop view if exists CountTrackedSwimmersForEvent" ,
				  "drop view if exists CountTrackedTeamsForEvent" );


    	  StringUtils.executeStatements(db,
				  "drop view if exists CountTrackedSwimmersForSession" ,
				  "drop view if exists CountTrackedTeamsForSession" ,
				  "drop view if exists hasTrackedSwimmers" ,
				  "drop view if exists hasTrackedTeams" );

    	  StringUtils.executeStatements(db,
        		  "drop view if exists SwimmerWithDetails" ,
        		  "drop view if exists StandardWithCategory" ,
        		  "drop view if exists HeatEntryWithDetails" ,
		          "drop view if exists HeatEntryWithDetailsRelay" );

    	  StringUtils.executeStatements(db,
				  "drop view if exists SessionForMeet" ,
				  "drop view if exists TeamScoreWithDetails" ,
				  "drop view if exists RoundForHeat" ,
				  "drop view if exists SplitTimeWithDetails" );

    	  StringUtils.executeStatements(db,
				  "drop view if exists SwimmerWithFavoriteInfo" ,
				  "drop view if exists TeamTotalScoreWithTeam" ,
				  "drop view if exists TeamTotalScoreEntryWithDetail" ,
				  "drop view if exists SwimmerWithSwimmerHeatEntry" );

    	  db.execSQL("drop view if exists AthleteTotalScoresWithDetails");


    	  // Rebuilds in onCreate's order, tables before views, then the two extra tables. Unlike
    	  // onCreate, nothing here catches SQLException, so a failing statement escapes onUpgrade
    	  // and the open fails instead of recording the new version.
    	  createTables(db);
    	  createViews(db);

    	  // Same statements as in onCreate; keep the two in step.
    	  db.execSQL("CREATE TABLE purchased(_id TEXT, purchased_time INTEGER, type TEXT, months_valid INTEGER, status TEXT, order_id TEXT, quantity INTEGER, awproductId TEXT);");
          db.execSQL("CREATE TABLE notification_trackers(_id INTEGER PRIMARY KEY AUTOINCREMENT, swimmerId INTEGER NOT NULL,meetId INTEGER DEFAULT NULL,registered BOOL);");
      } else {
    	  // Cases fall through on purpose. Starting at the stored version, every later step runs
    	  // until the break in case 15. For example, oldVersion = 10 rebuilds HeatEntryWithDetails,
    	  // HeatEntryWithDetailsRelay, TeamTotalScoreEntryWithDetail,
    	  // AthleteTotalScoresWithDetails and TeamTotalScoreWithTeam, then stops. A new step must
    	  // go before that break, or the break must move, or older databases will skip it.
    	  switch (oldVersion) {
		  // Only a stored version of 9 also rebuilds SwimmerWithFavoriteInfo, the view most others
		  // join.
		  case 9: {

			  StringUtils.executeStatements(db,
					  "drop view if exists TeamTotalScoreEntryWithDetail",
					  "CREATE VIEW TeamTotalScoreEntryWithDetail AS SELECT TeamTotalScoreEntry.meetAthleteId AS meetAthleteId, TeamTotalScoreEntry.teamTotalScoreId AS teamTotalScoreId, TeamTotalScoreEntry.overalPlace AS overalPlace, TeamTotalScoreEntry.mark AS mark, Swimmer.firstName AS firstName, Swimmer.lastName AS lastName, Swimmer.age AS age, Swimmer.classLevel AS classLevel, Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, Team.isTracked AS trackedTeamCount, swfi.isTrackedGlobally AS trackedAthleteCount FROM TeamTotalScoreEntry LEFT JOIN Swimmer ON Swimmer._id = TeamTotalScoreEntry.meetAthleteId LEFT JOIN Team ON Team._id = Swimmer.teamId JOIN SwimmerWithFavoriteInfo swfi ON swfi.uniqueSwimmerRecordId = Swimmer.uniqueSwimmerRecordId and swfi.meetId = Swimmer.meetId ORDER BY TeamTotalScoreEntry.overalPlace ASC",
					  "drop view if exists SwimmerWithFavoriteInfo",
					  "CREATE VIEW SwimmerWithFavoriteInfo AS SELECT s._id,s.uniqueSwimmerRecordId,s.meetId,s.teamId,s.firstName,s.lastName,s.classLevel,s.age,s.gender,s.created_date, CASE WHEN fs._id IS NULL THEN 0 ELSE 1 END  AS isTrackedGlobally,s.isTracked AS isTrackedInMeet FROM Swimmer AS s LEFT JOIN FavoriteSwimmer AS fs ON s.uniqueSwimmerRecordId = fs._id"
					  );
		  }
		  // Versions 10 and 11 share one step and both begin by rebuilding HeatEntryWithDetails.
		  case 10:
		  case 11: {
			  db.execSQL("drop view if exists HeatEntryWithDetails");
			  db.execSQL("CREATE VIEW HeatEntryWithDetails AS SELECT he.*, c.eventId AS c_event_id, c._id AS c_id, c.name AS c_name, r._id AS r_id, r.name AS r_name, r.roundType AS r_type, r.startTime AS r_start_time, r.eventId AS r_event_id, swfi.age AS s_age, swfi.firstName AS s_f_name, swfi.lastName AS s_l_name, swfi.classLevel AS s_class_level, swfi.isTrackedGlobally AS s_is_tracked_g, swfi.isTrackedInMeet AS s_is_tracked_m, swfi._id AS s_id, t.abbreviation AS t_abbr, t.name AS t_name, t.isTracked AS t_is_tracked, t.lsc AS t_lsc, h.name AS h_name, h.isDone AS h_is_done, h.startTime AS h_start_time, h.number AS h_number FROM HeatEntry he JOIN Heat h ON h._id = he.heatId LEFT OUTER JOIN Category c ON c._id = he.categoryId JOIN Round r ON r._id = h.roundId JOIN SwimmerHeatEntry she ON she.heatEntryId = he._id JOIN SwimmerWithFavoriteInfo swfi ON swfi._id = she.swimmerId JOIN Team t ON t._id = swfi.teamId" );
		  }
		  // A stored version of 12 starts here, with the relay view.
		  case 12: {
			  db.execSQL("drop view if exists HeatEntryWithDetailsRelay");
			  db.execSQL("CREATE VIEW HeatEntryWithDetailsRelay AS SELECT he.*, c.eventId AS c_event_id, c._id AS c_id, c.name AS c_name, r._id AS r_id, r.name AS r_name, r.roundType AS r_type, r.startTime AS r_start_time, r.eventId AS r_event_id, '' AS s_age, '' AS s_class_level, SUM(swfi.isTrackedGlobally) AS s_is_tracked_g, SUM(swfi.isTrackedInMeet) AS s_is_tracked_m, t._id AS s_id, t.abbreviation AS t_abbr, t.lsc AS t_lsc, t.name AS s_f_name, '' AS t_name, '' AS s_l_name, t.isTracked AS t_is_tracked, h.name AS h_name, h.isDone AS h_is_done, h.startTime AS h_start_time, h.number AS h_number FROM HeatEntry he JOIN Heat h ON h._id = he.heatId LEFT OUTER JOIN Category c ON c._id = he.categoryId JOIN Round r ON r._id = h.roundId JOIN SwimmerHeatEntry she ON she.heatEntryId = he._id JOIN SwimmerWithFavoriteInfo swfi ON swfi._id = she.swimmerId JOIN Team t ON t._id = swfi.teamId GROUP BY he._id" );
    	  }
		  // TeamTotalScoreEntryWithDetail is also rebuilt in case 15, so an upgrade from 10 to 13
		  // recreates it twice and one from 9 three times; the last definition run is the one
		  // kept.
		  case 13: {
			  db.execSQL("drop view if exists TeamTotalScoreEntryWithDetail");
			  db.execSQL("CREATE VIEW TeamTotalScoreEntryWithDetail AS SELECT TeamTotalScoreEntry.meetAthleteId AS meetAthleteId, TeamTotalScoreEntry.teamTotalScoreId AS teamTotalScoreId, TeamTotalScoreEntry.overalPlace AS overalPlace, TeamTotalScoreEntry.mark AS mark, Swimmer.firstName AS firstName, Swimmer.lastName AS lastName, Swimmer.age AS age, Swimmer.classLevel AS classLevel, Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, Team.isTracked AS trackedTeamCount, swfi.isTrackedGlobally AS trackedAthleteCount FROM TeamTotalScoreEntry LEFT JOIN Swimmer ON Swimmer._id = TeamTotalScoreEntry.meetAthleteId LEFT JOIN Team ON Team._id = Swimmer.teamId JOIN SwimmerWithFavoriteInfo swfi ON swfi.uniqueSwimmerRecordId = Swimmer.uniqueSwimmerRecordId and swfi.meetId = Swimmer.meetId ORDER BY TeamTotalScoreEntry.overalPlace ASC");

    	  }
		  case 14: {
			  db.execSQL("drop view if exists AthleteTotalScoresWithDetails");
			  db.execSQL("CREATE VIEW AthleteTotalScoresWithDetails AS SELECT DISTINCT AthleteTotalScores.*, SwimmerWithFavoriteInfo.* , Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, Team.isTracked AS isTeamTracked FROM AthleteTotalScores JOIN SwimmerWithFavoriteInfo ON SwimmerWithFavoriteInfo._id = AthleteTotalScores.meetAthleteId JOIN Team ON Team._id = SwimmerWithFavoriteInfo.teamId ORDER BY AthleteTotalScores.overalPlace ASC");

    	  }
		  // A stored version of 15 rebuilds only these two views.
		  case 15: {
			  db.execSQL("drop view if exists TeamTotalScoreWithTeam");
			  db.execSQL("CREATE VIEW TeamTotalScoreWithTeam AS SELECT TeamTotalScore.* , name, abbreviation, lsc, isTracked FROM TeamTotalScore LEFT JOIN Team ON meetTeamId = Team._id ");

        	  db.execSQL("drop view if exists TeamTotalScoreEntryWithDetail");
        	  db.execSQL("CREATE VIEW TeamTotalScoreEntryWithDetail AS SELECT TeamTotalScoreEntry.meetAthleteId AS meetAthleteId, TeamTotalScoreEntry.teamTotalScoreId AS teamTotalScoreId, TeamTotalScoreEntry.overalPlace AS overalPlace, TeamTotalScoreEntry.mark AS mark, Swimmer.firstName AS firstName, Swimmer.lastName AS lastName, Swimmer.age AS age, Swimmer.classLevel AS classLevel, Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, Team.isTracked AS trackedTeamCount, swfi.isTrackedGlobally AS trackedAthleteCount FROM TeamTotalScoreEntry LEFT JOIN Swimmer ON Swimmer._id = TeamTotalScoreEntry.meetAthleteId LEFT JOIN Team ON Team._id = Swimmer.teamId JOIN SwimmerWithFavoriteInfo swfi ON swfi.uniqueSwimmerRecordId = Swimmer.uniqueSwimmerRecordId and swfi.meetId = Swimmer.meetId ORDER BY TeamTotalScoreEntry.overalPlace ASC");
        	  break;
    	  }
          // Only a stored version of 16 reaches this step; earlier versions stop at the break
          // above, after case 15 has run this same statement.
          case 16: {
        	  db.execSQL("drop view if exists TeamTotalScoreEntryWithDetail");
        	  db.execSQL("CREATE VIEW TeamTotalScoreEntryWithDetail AS SELECT TeamTotalScoreEntry.meetAthleteId AS meetAthleteId, TeamTotalScoreEntry.teamTotalScoreId AS teamTotalScoreId, TeamTotalScoreEntry.overalPlace AS overalPlace, TeamTotalScoreEntry.mark AS mark, Swimmer.firstName AS firstName, Swimmer.lastName AS lastName, Swimmer.age AS age, Swimmer.classLevel AS classLevel, Team.abbreviation AS teamAbbreviation, Team.name AS teamName, Team.lsc AS teamLsc, Team.isTracked AS trackedTeamCount, swfi.isTrackedGlobally AS trackedAthleteCount FROM TeamTotalScoreEntry LEFT JOIN Swimmer ON Swimmer._id = TeamTotalScoreEntry.meetAthleteId LEFT JOIN Team ON Team._id = Swimmer.teamId JOIN SwimmerWithFavoriteInfo swfi ON swfi.uniqueSwimmerRecordId = Swimmer.uniqueSwimmerRecordId and swfi.meetId = Swimmer.meetId ORDER BY TeamTotalScoreEntry.overalPlace ASC");
        	  break;
    	  }
		  // Any stored version of 17 or more lands here and changes nothing.
		  default:
			  break;
      }

      }

      // Logged after either branch completes, and only when no statement threw.
      Log.w("CacheDatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion);
   }

}
