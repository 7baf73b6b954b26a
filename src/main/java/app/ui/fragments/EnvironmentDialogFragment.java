/*
 * Shows a single-choice list of environments with the one the application currently reports
 * already selected. On OK it stores the chosen environment id in the default shared preferences,
 * clears the cache database and reports each step with a toast. The string arrays environments_id,
 * environments_name and environments_url are all read by the same index, so they must keep the
 * same order and length. selectedEnvironment carries the choice from the list click to the OK
 * button.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.service.ExtendedIntentService;

import androidx.fragment.app.DialogFragment;

import app.database.CacheDatabaseHelper;

public class EnvironmentDialogFragment extends DialogFragment {

    /**
     * Index into the environment arrays. It is set in onCreateDialog, updated on each list click
     * and read when OK is pressed.
     */
    public int selectedEnvironment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final TrackAndFieldApplication app = TrackAndFieldApplication.instance;
        String current = app.getEnvironmentId();
        String[] environmentIds = app.getResources().getStringArray(R.array.environments_id);
        // Falls back to index 0 when the current id matches no entry. For example, ids {a, b} with
        // current id c preselect a.
        int position = 0;
        for (int i = 0; i < environmentIds.length; i++) {
            if (environmentIds[i].equals(current)) {
                position = i;
                break;
            }
        }
        selectedEnvironment = position;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.v3_action_environment)
                .setSingleChoiceItems(R.array.environments_name, selectedEnvironment,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                selectedEnvironment = id;
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses the last clicked index, or the preselected one if the user never
                        // clicked the list.
                        overrideServerUrl(selectedEnvironment);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                });

        return builder.create();
    }

    private void overrideServerUrl(int index) {
        TrackAndFieldApplication app = TrackAndFieldApplication.instance;
        // The id and the URL come from parallel arrays at the same index. Only the id is stored;
        // the URL is used just for the message.
        String environmentId = getResources().getStringArray(R.array.environments_id)[index];
        String environmentUrl = getResources().getStringArray(R.array.environments_url)[index];

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("test_environment", environmentId);
        // commit writes synchronously, so the new id is stored before the database is cleared and
        // the toasts are shown.
        editor.commit();

        // Only a warning is shown here; nothing stops the running service.
        if (ExtendedIntentService.isRunning) {
            Toast.makeText(app, "Service still running, changes will take effect later", Toast.LENGTH_SHORT).show();
        }
        // also clear the database
        CacheDatabaseHelper dbHelper = new CacheDatabaseHelper(app);
        Toast.makeText(getActivity(),
                dbHelper.clearDatabase() ? "Database cleared" : "Clear DB failed", Toast.LENGTH_SHORT).show();
        // The helper is opened just for the clear and closed right after.
        dbHelper.close();
        Toast.makeText(app, "Server URL overridden to " + environmentUrl, Toast.LENGTH_SHORT).show();
    }
}
