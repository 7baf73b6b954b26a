/*
 * A debug screen that sends fixed requests to the meet API and offers cache-database maintenance
 * from the options menu. onCreateView builds the Retrofit service and binds each button to one
 * MeetApi call with hard-coded arguments. Most buttons pair a new SplitTimer, labelled with the
 * method name, with a RequestCallback from createCallback. The scan button instead chains a meet
 * search into swimmer and team requests for each meet found. onResume hooks the fragment into the
 * host activity's menu, title and navigation, and handleOptionsItem clears, imports into or
 * exports the cache database, or restarts the app.
 */
package app.ui.fragments;

import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.activities.SplashActivity;
import com.pelvivio.aps.trackandfield.data.BaseObject;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.network.meet.MeetApi;
import com.pelvivio.aps.trackandfield.network.meet.results.SearchResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.database.CacheDatabaseHelper;
import app.network.ApiClient;
import app.timing.SplitTimer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RequestStatusFragment extends BaseMainFragment {

  public static final String TAG = RequestStatusFragment.class.getSimpleName();
  /**
   * Fixed latitude and longitude sent as the first two arguments of getMeetsNearby by the
   * nearby-meets button.
   */
  public static final Double LATITUDE = 32.715;
  public static final Double LONGITUDE = -117.1625;
  private static final String MEET_ID = String.valueOf(477202L);

  /**
   * Output views looked up in onCreateView; they stay null until the view has been inflated.
   */
  public TextView responseText;
  public ScrollView responseScrollview;
  /**
   * Set in onCreateView before any click listener is attached, so every handler below can use it
   * without a null check; recreating the view builds a new service.
   */
  public MeetApi meetApi;


  public static RequestStatusFragment newInstance() {
    return new RequestStatusFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_api_playground, container, /*attachToRoot*/ false);

    // The service is built from the MeetApi interface each time the view is created, not shared
    // through a static field.
    meetApi = ApiClient.createService(MeetApi.class);

    responseText = view.findViewById(R.id.response_text);
    responseScrollview = view.findViewById(R.id.response_scrollview);

    view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each handler builds its timer before issuing the request and passes it to createCallback
        // with this fragment, so the callback gets the timer made for this click; every button
        // down to the nearby-meets one follows this pattern.
        SplitTimer timer = new SplitTimer("searchMeets", "started");
        meetApi.searchMeets(null, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_meet_by_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getMeetById", "started");
        meetApi.getMeetById(477202L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_session_by_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getSessionById", "started");
        meetApi.getSessionById(1272702L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_event_by_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getEventById", "started");
        meetApi.getEventById(23061802L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_round_progress_by_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getRoundProgressById", "started");
        meetApi.getRoundProgressById(25242602L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_swimmer_by_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getSwimmerById", "started");
        meetApi.getSwimmerById(139748902L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_swimmers_for_meet_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getSwimmersForMeet", "started");
        meetApi.getSwimmersForMeet(477202L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_scores_for_meet_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getScoresForMeet", "started");
        meetApi.getScoresForMeet(477202L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_standards_for_event_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getStandardsForEvent", "started");
        meetApi.getStandardsForEvent(23061802L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_teams_for_meet_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getTeamsForMeet", "started");
        meetApi.getTeamsForMeet(477202L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_team_by_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getTeamById", "started");
        meetApi.getTeamById(6209602L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_meets_by_swimmer_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getMeetsBySwimmerId", "started");
        meetApi.getMeetsBySwimmerId(101L, null, null, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_meets_by_swimmer_ids_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getMeetsBySwimmerIds", "started");
        // Several IDs travel as one comma-separated string rather than as a list.
        meetApi.getMeetsBySwimmerIds("101,201", createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_swimmers_by_name_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getSwimmersByName", "started");
        meetApi.getSwimmersByName("m", "hoo", createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_unique_swimmer_by_id_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getUniqueSwimmerById", "started");
        meetApi.getUniqueSwimmerById(101L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.add_favorite_swimmer_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("addFavoriteSwimmer", "started");
        // The per-meet add and remove buttons send identical arguments: a meet ID plus two swimmer
        // IDs joined into one comma-separated string.
        meetApi.addFavoriteSwimmer("ANDROID_TEST",
            477202L,
            "139748802,139748902",
            createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.remove_favorite_swimmer_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("removeFavoriteSwimmer", "started");
        meetApi.removeFavoriteSwimmer("ANDROID_TEST",
            477202L,
            "139748802,139748902",
            createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.add_favorite_swimmer_global_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("addFavoriteSwimmer", "started");
        // Same call as the per-meet add button but with null in place of the meet ID. The timer
        // label matches the per-meet variant, so the two cannot be told apart by label alone.
        meetApi.addFavoriteSwimmer("ANDROID_TEST",
            null,
            "101,201",
            createCallback(RequestStatusFragment.this, timer));
      }
    });


    view.findViewById(R.id.remove_favorite_swimmer_global_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("removeFavoriteSwimmer", "started");
        meetApi.removeFavoriteSwimmer("ANDROID_TEST",
            null,
            "101,201",
            createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_products_for_meet_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getProductsForMeet", "started");
        meetApi.getProductsForMeet(477202L, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.search_swimmers_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("searchSwimmers", "started");
        meetApi.searchSwimmers("m", "hoo", "TN", "US", "M", 1, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.search_meets_for_swimmer_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("searchMeetsForSwimmer", "started");
        meetApi.searchMeetsForSwimmer(101L, "TN", "US", 1, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.get_meets_nearby_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplitTimer timer = new SplitTimer("getMeetsNearby", "started");
        // Uses the class constants LATITUDE and LONGITUDE, so changing them changes the
        // coordinates this request sends.
        meetApi.getMeetsNearby(LATITUDE, LONGITUDE, createCallback(RequestStatusFragment.this, timer));
      }
    });

    view.findViewById(R.id.scan_swimmers_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike the other buttons, this one uses an inline callback and no timer: a successful
        // search fans out into further requests, and those go to dedicated callbacks.
        meetApi.searchMeets(null, new Callback<SearchResults>() {
          @Override
          public void success(SearchResults searchResults, Response response) {
            // The success callback can still carry an error flag in the body. That case is wrapped
            // in an unexpectedError with the request URL and logged like a transport failure, and
            // no objects are scanned.
            if (searchResults.isError()) {
              RetrofitError error = RetrofitError
                  .unexpectedError(response.getUrl(), new RuntimeException(searchResults.getErrorString()));
              Log.e(TAG, "*** ERROR ", error);
            } else {
              Log.i(TAG, "*** SUCCESS " + searchResults);

              ArrayList<BaseObject> objects = searchResults.getAllObjects();
              // The result list may hold mixed types, and only Meet entries trigger follow-up
              // calls; a null list ends the scan quietly. With three meets in the results, six
              // requests are queued, each answered on its own by a new callback instance.
              if (objects != null) {
                for (BaseObject object : objects) {
                  if (object instanceof Meet) {
                    meetApi.getSwimmersForMeet(object.getId(), new SwimmersResultsCallback(RequestStatusFragment.this));
                    meetApi.getTeamsForMeet(object.getId(), new TeamsResultsCallback(RequestStatusFragment.this));
                  }
                }
              }
            }
          }

          @Override
          public void failure(RetrofitError error) {
            Log.e(TAG, "*** ERROR ", error);
          }
        });
      }
    });

    return view;
  }

  @Override
  public void onResume() {
    // Runs each time the fragment becomes visible, so the menu, action bar, title and navigation
    // callbacks are set again after returning from another screen. The main activity is then told
    // that this is the current fragment.
    super.onResume();
    refreshMenuIfAttached();
    resetActionBar();
    setTitleResId(R.string.v3_menu_debug_network);
    registerNavCallbacks();
    getMainActivity().updateCurrentFragment(this);
  }

  @Override
  public boolean shouldShowMenu() {
    return true;
  }

  @Override
  public void inflateMenu(MenuInflater inflater, Menu menu) {
    inflater.inflate(R.menu.api_playground, menu);
  }

  @Override
  public void handleOptionsItem(MenuItem item) {
    switch (item.getItemId()) {
      // Each menu action opens a short-lived helper and closes it before the break; the toast
      // reports the boolean returned by clearDatabase.
      case R.id.item_clear_db:
        CacheDatabaseHelper helper = new CacheDatabaseHelper(getActivity());
        boolean success = helper.clearDatabase();
        Toast.makeText(getActivity(), success ? "DB cleared" : "Clear DB failed", Toast.LENGTH_SHORT).show();
        helper.close();
        break;
      case R.id.item_import_sql:
        helper = new CacheDatabaseHelper(getActivity());
        FragmentActivity activity = getActivity();
        // Runs each line of meet_mobile.sql from the Downloads folder in a single transaction
        File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "");
        success = false;
        if (downloadsDir.exists()) {
          String sqlPath = downloadsDir.toString() + "/meet_mobile.sql";
          try {
            // Each line of the file must hold one complete statement, because execSQL runs a
            // single SQL statement. A statement split across lines fails and throws SQLException.
            SQLiteDatabase db = helper.getWritableDatabase();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sqlPath)));
            try {
              db.beginTransaction();
              String line;
              while ((line = reader.readLine()) != null) {
                db.execSQL(line);
              }
              // The transaction is marked successful only after every line has run. If any execSQL
              // throws, endTransaction rolls back all earlier lines, so the import applies either
              // completely or not at all.
              db.setTransactionSuccessful();
            } finally {
              // The finally block ends the transaction and closes the database and reader whether
              // or not the loop completed. Any exception then reaches the catch blocks below,
              // which leave success false.
              db.endTransaction();
              db.close();
              reader.close();
            }
            // Reached only when every line ran and the resources closed without throwing.
            success = true;
          } catch (FileNotFoundException e) {
            Log.e("CacheDatabaseHelper", "file error", e);
            success = false;
          } catch (IOException e) {
            Log.e("CacheDatabaseHelper", "i/o error", e);
            success = false;
          } catch (SQLException e) {
            Log.e("CacheDatabaseHelper", "sql error", e);
            success = false;
          }
        }
        // Uses the activity captured before the import, so the toast uses the same context
        // whichever branch set success.
        Toast.makeText(activity, success ? "SQL imported" : "Import SQL failed", Toast.LENGTH_SHORT).show();
        helper.close();
        break;
      case R.id.item_export_db:
        helper = new CacheDatabaseHelper(getActivity());
        Log.w("CacheDatabaseHelper", "Exporting database");
        // ExportDatabaseTask is a non-static inner class of the helper, so it must be created
        // through a helper instance; execute starts it with an empty argument array.
        CacheDatabaseHelper.ExportDatabaseTask task = helper.new ExportDatabaseTask();
        task.execute(new String[0]);
        helper.close();
        break;
      case R.id.item_restart:
        // Starts the splash activity from the application context and finishes the current
        // activity, so the app goes back through its start-up screen.
        startActivity(new Intent(getActivity().getApplicationContext(), SplashActivity.class));
        getActivity().finish();
        break;
      default:
        break;
    }
  }

  /**
   * Returns the raw Callback type so that one factory can serve every MeetApi method, whatever its
   * result type. Each call creates a new RequestCallback bound to the given fragment and timer, so
   * concurrent requests never share a timer.
   */
  public static Callback createCallback(RequestStatusFragment fragment, SplitTimer splitTimer) {
    return new RequestCallback(fragment, splitTimer);
  }

}
