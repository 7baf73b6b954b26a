/*
 * Shows the details of one heat entry in a round. It queries the round, session, event, meet,
 * entry, athlete, split times, relay members and the same athlete's entries in the event's other
 * rounds through content URIs, then copies those fields into views. Data loads in
 * onActivityCreated and again when a getSwimmerById sync reply reaches onResult. Views are bound
 * in onResume, so populateViews needs both a finished load and bound views. The isUpdating flag,
 * shared by loadData, onResume and onSyncStatusesLoaded, marks a load that has not completed.
 * Sharing runs through ShareHandler messages for Facebook, mail, SMS or Twitter; the Twitter path
 * goes from CaptionHandler through the TwitterClient listener callbacks, with the sign-in callback
 * arriving on the event bus.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.HeatEntry;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.Session;
import com.pelvivio.aps.trackandfield.data.Swimmer;
import com.pelvivio.aps.trackandfield.data.SwimmerHeatEntry;
import com.pelvivio.aps.trackandfield.data.UniqueSwimmer;
import com.pelvivio.aps.trackandfield.data.composite.HeatEntryWithDetails;
import com.pelvivio.aps.trackandfield.data.composite.HeatEntryWithDetailsRelay;
import com.pelvivio.aps.trackandfield.data.composite.SplitTimeWithDetails;
import com.pelvivio.aps.trackandfield.data.composite.SwimmerWithDetails;
import com.pelvivio.aps.trackandfield.data.composite.SwimmerWithSwimmerHeatEntry;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.holders.EventBusHolder;
import app.holders.IntentHolder;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.share.ShareDialogHelper;
import app.twitter.FacebookShareHelper;
import app.twitter.TwitterClient;
import app.util.ImageUtils;

/**
 * Implements TwitterClient.TwitterListener so that the client created in onActivityCreated reports
 * sign-in and posting progress back here. Most state sits in public fields that loadData or
 * onResume fill and that later methods read, so call order decides what is valid.
 */
public class ResultDetailsFragment extends SyncedMeetFragment implements TwitterClient.TwitterListener {
    public static final String TAG = ResultDetailsFragment.class.getSimpleName();
    public LayoutInflater mLayoutInflater;
    /**
     * The same athlete's entries in the event's final, semi, quarter and preliminary rounds. Each
     * is assigned only when loadData sets the matching has-flag, and otherwise keeps whatever it
     * held before, which starts as null.
     */
    public HeatEntryWithDetails finalEntry;
    public HeatEntryWithDetails heatEntry;
    public HeatEntryWithDetails semiEntry;
    public HeatEntryWithDetails quarterEntry;
    public HeatEntryWithDetails preliminaryEntry;
    /**
     * Rebuilt as a new list on every loadData, so it is empty rather than null when the entry has
     * no split rows.
     */
    public ArrayList<SplitTimeWithDetails> splitTimes;
    /**
     * Assigned only for relay events whose member query returns rows. Otherwise it keeps its
     * earlier value, and populateViews skips the member list while it is null.
     */
    public ArrayList<SwimmerWithSwimmerHeatEntry> relayMembers;
    public Round round;
    public Session session;
    public Event event;
    public Meet eventMeet;
    public SwimmerWithDetails swimmer;

    /**
     * Read from the arguments in onActivityCreated, -1 when the key is absent.
     */
    public long roundId;
    /**
     * Each has-flag is set by loadData from whether the matching round-type query found a row.
     * populateViews uses them for the round history rows and for the entry-type label.
     */
    public boolean hasPreliminary;

    public boolean hasQuarter;

    public boolean hasSemi;

    public boolean hasFinal;
    /**
     * -1 means no place was passed in. loadData may replace it with a computed place while the
     * round is in progress, and populateViews uses it over the stored place only in that status.
     */
    public int place;

    /**
     * Adds a getSwimmerById status for individual events, the same action name that addSyncActions
     * queues. It adds nothing while loadData runs, and it reads event, so a load must have
     * completed first.
     */
    @Override
    public void onSyncStatusesLoaded(List<ResultEntry> statusesList) {
        if (!isUpdating) {
            if (!(this.event.getIsRelay())) {
                statusesList.add(new ResultEntry(swimmerId, "getSwimmerById"));
            }
        }
    }
    /**
     * Sets the title field, which this class never declares itself. The ids reach the fragment
     * through the arguments bundle built in newInstance, not through the constructor.
     */
    public ResultDetailsFragment() {
        title = "ResultDetailsFragment";
    }
    /**
     * Stores the round and heat entry ids under the keys that onActivityCreated reads, then hands
     * the bundle and meet id to setMeetArguments. No place is stored, so the fragment later reads
     * the default -1.
     */
    public static ResultDetailsFragment newInstance(long meetId, long roundId, long heatEntryId ) {

        ResultDetailsFragment fragment = new ResultDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ARGS_EXTRA_ROUND_ID", roundId);
        bundle.putLong("ARGS_HEAT_ENTERY_ID", heatEntryId);
        fragment.setMeetArguments(bundle, meetId);
        return fragment;
    }

    /**
     * A place of -1 or less is not stored. The default -1 is then read back, the same as
     * the overload without a place.
     */
    public static ResultDetailsFragment newInstance(long meetId, long roundId, long heatEntryId, int place ) {

        ResultDetailsFragment fragment = new ResultDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ARGS_EXTRA_ROUND_ID", roundId);
        bundle.putLong("ARGS_HEAT_ENTERY_ID", heatEntryId);
        if(place > -1)
            bundle.putInt("ARGS_PLACE",place);

        fragment.setMeetArguments(bundle, meetId);

        return fragment;
    }

    /**
     * Queues one getSwimmerById action for swimmerId, which loadData sets. For a relay this is the
     * first member's id when one exists. The reply with that action name is what onResult reloads
     * on.
     */
    @Override
    public void addSyncActions(SyncServiceCommand cmd) {
        SyncServiceCommand.Action action = new SyncServiceCommand.Action("getSwimmerById", swimmerId);
        cmd.actions.add(action);
    }
    

    /**
     * Bound by findLocalView in onResume whenever no load is in progress. populateViews writes to
     * every one of them, so it cannot run before they are bound.
     */
    public TextView eventNumberView;
    public TextView athleteNameView;
    public TextView meetNameView;
    public TextView eventDateView;
    public TextView eventNameView;
    public TextView flightView;
    public TextView positionView;
    public TextView placeView;
    public TextView placeOrdinalView;
    public TextView laneValueView;
    public TextView laneValueTypeView;
    public TextView laneEntryView;
    public TextView categoryEntryTypeView;
    public TextView pointsView;
    public ImageView statusIcon;
    public TextView statusView;
    public TextView valueChangeView;
    public View shareButton;
    public LinearLayout otherInfoLayout;
    /**
     * First item of the fav_share menu, or null for relay events and before any menu is inflated.
     * updateFavIcon does nothing while it is null.
     */
    public MenuItem favMenuItem;
    /**
     * Starts as the loaded athlete's global tracking state and flips on each accepted favorite tap
     * in handleOptionsItem.
     */
    public boolean isFavorite = false;


    /**
     * Twitter reports a failed post here. progressDialog is dismissed without a null check, so a
     * dialog must have been shown through onAuthStart before this runs.
     */
    @Override
    public void onStatusError(int errorCode) {
        progressDialog.dismiss();
        Log.w(TAG, "onTwitterTweetFailed reason=" + errorCode);
        int err = R.string.twitter_post_error;
        // 3 means the tweet is a duplicate
        if(errorCode == 3){
            err = R.string.twitter_post_duplicate;
        }
        Toast.makeText(getActivity(),err,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the no-value text for null, for an empty string or for the literal text null in any
     * letter case, e.g. "NULL". Any other string, blank ones included, is returned unchanged.
     */
    public final String valueOrNoValue(String value){
        if(TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value))
            return getString(R.string.run_details_no_value_text);
        return value;
    }

    /**
     * -1 when the argument is missing. onActivityCreated reports that to the user but still runs
     * loadData with this value.
     */
    public long heatEntryId;

    public long swimmerId;
    /**
     * Set at the start of loadData and cleared only on its last line, so any early return leaves
     * it set.
     */
    public boolean isUpdating = false;

    /**
     * Runs the queries in sequence, since each needs an id from an earlier one: the round gives
     * the session and event ids, the event gives the meet id, and the entry gives the athlete and
     * event ids. It returns false once the round, session, event, meet or heat entry row is
     * missing. The athlete, split, relay and round-history lookups only leave their fields unset
     * when empty.
     */
    public final boolean loadData() {
        isUpdating = true;
        QueryParameter.Builder parameter = new QueryParameter.Builder();

        //Query Rounds
        Log.i("initData", "mRoundId = "+roundId );
        Log.i("initData", "mHeatEntryId = "+heatEntryId );
        String id = String.valueOf(roundId);
        parameter.uri = Uri.withAppendedPath(TrackAndFieldContract.Rounds.contentUri, id);
        parameter.reset();

        Cursor cursor = queryMeetData(parameter);
        // Stops the load when no round row exists, because every later query depends on round
        // data.
        if (SyncedMeetFragment.isEmpty(cursor)) {
            cursor.close();
            return false;
        }

        round = new Round(cursor);
        cursor.close();
        Log.i("initData", "mRound = "+round.toString());


        //Query Session
        parameter.uri = TrackAndFieldContract.Sessions.buildSessionUri(String.valueOf(round.getSessionId()));
        parameter.reset();
        Cursor cursorSession = queryMeetData(parameter);

        if(SyncedMeetFragment.isEmpty(cursorSession)) {
            cursorSession.close();
            return false;
        }

        session = new Session(cursorSession);
        cursorSession.close();

        //Query Event
        parameter.uri = TrackAndFieldContract.Events.buildEventUri(String.valueOf(round.getEventId()));
        parameter.reset();
        Cursor cursorEvent = queryMeetData(parameter);
        if (SyncedMeetFragment.isEmpty(cursorEvent)) {
            cursorEvent.close();
            return false;
        }

        event = new Event(cursorEvent);
        cursorEvent.close();

        //Query Meet
        parameter.uri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf( event.getMeetId()));
        parameter.reset();
        Cursor cursorMeet = queryMeetData(parameter);

        if (SyncedMeetFragment.isEmpty(cursorMeet)) {
            cursorMeet.close();
            return false;
        }

        eventMeet = new Meet(cursorMeet);
        cursorMeet.close();

        // Relay entries come from the relay view and are stored as HeatEntryWithDetailsRelay in
        // the same heatEntry field. Every later step therefore reads them through one type.
        if (event.getIsRelay()){

            parameter.uri = Uri.withAppendedPath(TrackAndFieldContract.HeatEntryWithDetailsRelay.contentUri, String.valueOf(heatEntryId));
            parameter.reset();
            Cursor cursorHeatEntry = queryMeetData(parameter);
            if (SyncedMeetFragment.isEmpty(cursorHeatEntry)) {
               cursorHeatEntry.close();
               return false;
            }
            //parse
            heatEntry = new HeatEntryWithDetailsRelay(cursorHeatEntry);
            cursorHeatEntry.close();

        }else {

            parameter.uri = Uri.withAppendedPath(TrackAndFieldContract.HeatEntryWithDetails.contentUri, String.valueOf(heatEntryId));
            parameter.reset();
            Cursor cursorHeatEntry = queryMeetData(parameter);
            if (SyncedMeetFragment.isEmpty(cursorHeatEntry)) {
               cursorHeatEntry.close();
               return false;
            }
            //parse
            heatEntry = new HeatEntryWithDetails(cursorHeatEntry);
            cursorHeatEntry.close();
        }
        Log.i("initData", "mHeatEntryWithDetails = "+heatEntry.toString());



        //Query Athlete
        swimmerId = heatEntry.getSwimmerId();
        // The athlete id starts as the entry's own. For relays it is replaced by the swimmerId of
        // the first SwimmerHeatEntry row for this entry when such a row exists, and otherwise the
        // entry's value is kept.
        if(event.getIsRelay()){
            parameter.uri = TrackAndFieldContract.SwimmerHeatEntries.contentUri;
            parameter.reset();

            parameter.addSelection("heatEntryId = ?", true);

            id = String.valueOf(heatEntryId);
            parameter.selectionArgList.add(id);

            Cursor cursorSwimmerHeat = queryMeetData(parameter);
            if(cursorSwimmerHeat.moveToFirst()) {
                SwimmerHeatEntry swimmerHeat = new SwimmerHeatEntry(cursorSwimmerHeat);
                swimmerId = swimmerHeat.getSwimmerId();
            }
            cursorSwimmerHeat.close();
        }
        Log.i("initData", "mAthleteId = "+swimmerId );

        // Only a positive id is looked up. isFavorite is refreshed only when the athlete row
        // exists, and otherwise keeps its previous value.
        if (swimmerId > 0){
            parameter.uri = TrackAndFieldContract.SwimmersWithDetails.buildSwimmerUri(String.valueOf(swimmerId));
            parameter.reset();
            Cursor cursorAthlete = queryMeetData(parameter);
            if (!SyncedMeetFragment.isEmpty(cursorAthlete)) {
                swimmer= new SwimmerWithDetails(cursorAthlete);
                isFavorite = swimmer.isTrackedGlobally();
            }
            cursorAthlete.close();
        }

        //Query Split Times

        parameter.uri = TrackAndFieldContract.SplitTimesWithDetails.contentUri;
        // Collects every split row for this heat entry. The empty branch leaves splitTimes as the
        // empty list created just before.
        parameter.reset();

        parameter.addSelection("heatEntryId = ?", true);

        id = String.valueOf(heatEntryId);
        parameter.selectionArgList.add(id);
        Cursor cursorSplitTimes = queryMeetData(parameter);
        splitTimes = new ArrayList<SplitTimeWithDetails>();

        if (SyncedMeetFragment.isEmpty(cursorSplitTimes)) {
        }else {

            do {
                splitTimes.add(new SplitTimeWithDetails(cursorSplitTimes));
            } while (cursorSplitTimes.moveToNext());
        }
        cursorSplitTimes.close();

        //Query Swimmer Relay
        if (event.getIsRelay()){
            // For relays, each SwimmerWithSwimmerHeatEntry row tied to this heat entry becomes one
            // member in relayMembers, in cursor order.
            parameter.uri = TrackAndFieldContract.SwimmersWithSwimmerHeatEntries.contentUri;
            parameter.reset();

            parameter.addSelection("heatEntryId = ?", true);

            id = String.valueOf(heatEntryId);
            parameter.selectionArgList.add(id);

            Cursor cursorSwimmerRelay = queryMeetData(parameter);

            if (SyncedMeetFragment.isEmpty(cursorSwimmerRelay)) {
            }else {
                relayMembers = new ArrayList<SwimmerWithSwimmerHeatEntry>();
                do {
                    relayMembers.add(new SwimmerWithSwimmerHeatEntry(cursorSwimmerRelay));
                } while (cursorSwimmerRelay.moveToNext());
            }
            cursorSwimmerRelay.close();
        }

        //query preliminary

        parameter.uri = TrackAndFieldContract.HeatEntryWithDetails.contentUri;
        parameter.reset();

        // The four round-history queries differ only in the r_type value. Each matches this
        // athlete and the entry's event id and builds from one row only, so when several entries
        // match, the one the cursor is on is kept.
        parameter.addSelection("s_id = ?", true);

        id = String.valueOf(swimmerId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_event_id = ?", true);

        // The event id comes from the heat entry here, not from the event loaded earlier.
        long eventId = heatEntry.getEventId();
        id = String.valueOf(eventId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_type = ?", true);

        id = "P";
        parameter.selectionArgList.add(id);

        Cursor cursorPreliminary = queryMeetData(parameter);

        hasPreliminary = !SyncedMeetFragment.isEmpty(cursorPreliminary);
        if (hasPreliminary) {
            preliminaryEntry = new HeatEntryWithDetails(cursorPreliminary);
        }

        cursorPreliminary.close();

        //query Semi

        parameter.uri = TrackAndFieldContract.HeatEntryWithDetails.contentUri;
        parameter.reset();

        parameter.addSelection("s_id = ?", true);

        id = String.valueOf(swimmerId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_event_id = ?", true);

        eventId = heatEntry.getEventId();
        id = String.valueOf(eventId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_type = ?", true);

        id = "S";
        parameter.selectionArgList.add(id);

        Cursor cursorSemi = queryMeetData(parameter);

        hasSemi = !SyncedMeetFragment.isEmpty(cursorSemi);
        if (hasSemi) {
            semiEntry = new HeatEntryWithDetails(cursorSemi);
        }

        cursorSemi.close();

        //query Quarter

        parameter.uri = TrackAndFieldContract.HeatEntryWithDetails.contentUri;
        parameter.reset();

        parameter.addSelection("s_id = ?", true);

        id = String.valueOf(swimmerId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_event_id = ?", true);

        eventId = heatEntry.getEventId();
        id = String.valueOf(eventId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_type = ?", true);

        id = "Q";
        parameter.selectionArgList.add(id);

        Cursor cursorQuarter = queryMeetData(parameter);

        hasQuarter = !SyncedMeetFragment.isEmpty(cursorQuarter);
        if (hasQuarter) {
            quarterEntry = new HeatEntryWithDetails(cursorQuarter);
        }

        cursorQuarter.close();

        //query Final

        parameter.uri = TrackAndFieldContract.HeatEntryWithDetails.contentUri;
        parameter.reset();

        parameter.addSelection("s_id = ?", true);

        id = String.valueOf(swimmerId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_event_id = ?", true);

        eventId = heatEntry.getEventId();
        id = String.valueOf(eventId);
        parameter.selectionArgList.add(id);

        parameter.addSelection("r_type = ?", true);

        id = "F";
        parameter.selectionArgList.add(id);

        Cursor cursorFinal = queryMeetData(parameter);

        hasFinal = !SyncedMeetFragment.isEmpty(cursorFinal);
        if (hasFinal) {
            finalEntry = new HeatEntryWithDetails(cursorFinal);
        }

        cursorFinal.close();

        //Calculate Place of Athlete
        if ((place<=0 || place>9990)&& swimmerId>0 && round.getStatus().equals(Round.RoundStatus.IN_PROGRESS.getStatus()))
        place  =  ImageUtils.computeRoundPlace(getActivity(),roundId,swimmerId,event);

        // Reached only when every required row loaded. Just above, a place is computed only when
        // the held place is not usable (0 or less, or above 9990), the athlete id is positive and
        // the round status equals IN_PROGRESS. For example, a passed place of 4 is kept, while -1
        // in an in-progress round is replaced.
        isUpdating = false;
        return true;
    }

    /**
     * The menu appears only once an event is loaded, and only for individual events.
     */
    @Override
    public boolean shouldShowMenu() {
        return (this.event != null) && !this.event.getIsRelay();
    }

    /**
     * Relay events get meet_share with no favorite item. Other events get fav_share, whose first
     * item is taken as the favorite toggle, and its icon is set right away from isFavorite.
     */
    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        if(this.event != null && this.event.getIsRelay()){
            inflater.inflate(R.menu.meet_share,menu);
            favMenuItem = null;
        }else {
            inflater.inflate(R.menu.fav_share, menu);
            //get the menu item
            favMenuItem = menu.getItem(0);
            updateFavIcon();
        }
    }
    /**
     * The superclass handles every item first, then only the favorite action is handled here.
     */
    @Override
    public void handleOptionsItem(MenuItem item) {
        super.handleOptionsItem(item);
        int id = item.getItemId();
        if (id == R.id.action_fav) {
            // Acts only when the athlete row loaded with a non-null unique record id. Otherwise
            // the tap ends with updateFavIcon, leaving the state as it was.
            if(this.swimmer != null && this.swimmer.getSwimmer().getUniqueSwimmerRecordId() != null){
                // For a record id of 0 or less the dialog is shown and the method returns before
                // isFavorite flips or the icon changes.
                if(this.swimmer.getSwimmer().getUniqueSwimmerRecordId()<=0){
                    UiHelper.showNoUniqueAthleteRecordDialog(getActivity());
                    return;
                }
                SyncServiceCommand cmd;
                // Flips first so the branches send the new state. Adding sends an update for the
                // unique athlete. Removing sends a delete and, when the athlete is also tracked in
                // this meet, a tracking update for the meet athlete as well.
                isFavorite = !isFavorite;
                if(isFavorite ){
                    cmd = SyncServiceCommand.forUniqueSwimmerUpdate(new UniqueSwimmer(this.swimmer));
                    SyncServiceCommand.execute(getActivity(), null, cmd);
                } else {
                    cmd = SyncServiceCommand.forUniqueSwimmerDelete(new UniqueSwimmer(this.swimmer));
                    SyncServiceCommand.execute(getActivity(), null, cmd);
                    if(swimmer.isTrackedInMeet()){
                        cmd = SyncServiceCommand.forSwimmerTrackingUpdate(this.swimmer.getSwimmer());
                        SyncServiceCommand.execute(getActivity(), null, cmd);
                    }
                }
                // Other screens are notified right after the commands are handed to execute.
                ImageUtils.notifyFavoritesChanged(getActivity());

                // After adding, a getSwimmerById fetch is requested with resultReceiver. Its reply
                // comes back through onResult, which reloads and repopulates the screen.
                if(isFavorite) {
                    Map<String, String> params = new HashMap<>();
                    String mid = String.valueOf(swimmer.getSwimmer().getUniqueSwimmerRecordId());
                    params.put("SwimmerId", mid);

                    SyncServiceCommand.execute(getActivity(), resultReceiver,
                            SyncServiceCommand.forAction("getSwimmerById", swimmerId));
                }
            }

            updateFavIcon();
        }
    }

    /**
     * Created in onActivityCreated with this fragment as listener. CaptionHandler and
     * onEventMainThread both use it, so both need onActivityCreated to have run.
     */
    public TwitterClient shareManager;
    /**
     * Caption from the Twitter share dialog, stored by CaptionHandler and posted by onAuthorized.
     */
    public String captionText;

    /**
     * Both handlers keep only a weak reference to this fragment, so a message delivered after the
     * fragment is collected does nothing.
     */
    public Handler shareHandler;
    public Handler captionHandler;


    /**
     * Dispatches on msg.what, which holds one of the share view ids; any other value falls to the
     * empty default. Each branch reads loaded data through getShareText or buildShareText, so a
     * load must have completed before a message is sent.
     */
    public static class ShareHandler extends Handler {
        public final WeakReference<ResultDetailsFragment> fragmentRef;

        public ShareHandler(ResultDetailsFragment fragment) {

            fragmentRef = new WeakReference<>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            final ResultDetailsFragment frag = fragmentRef.get();
            if (frag != null) {
                switch (msg.what) {
                    case R.id.viewFacebook:
                        // The shared helper is created on the first Facebook share. Only the
                        // fallback path below uses it.
                        if (FacebookShareHelper.instance == null) {
                            FacebookShareHelper.instance = new FacebookShareHelper();
                        }
                        FacebookShareHelper shareHelper = FacebookShareHelper.instance;
                        String shareText = frag.getShareText();
                        String contentUrl = frag.getString(R.string.share_content_url);
                        String pictureUrl = frag.getString(R.string.share_picture_url);
                        // When the share dialog can show link content, a link with the configured
                        // content and picture URLs is shared and the case ends with break.
                        // Otherwise control falls through to fallbackShare.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(contentUrl)).setImageUrl(Uri.parse(pictureUrl)).build();
                            // the caption cannot be prefilled, so it is copied for the user to paste
                            if (shareText != null && !shareText.isEmpty()) {
                                ((ClipboardManager) frag.getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                                        .setPrimaryClip(ClipData.newPlainText("Copied Text", shareText));
                                Toast.makeText(frag.getActivity(),
                                        "Caption copied. You may paste the caption in facebook.", Toast.LENGTH_LONG).show();
                            }
                            ShareDialog.show(frag, content);
                            break;
                        }
                        shareHelper.fallbackShare(frag.getActivity());
                        Log.e("a", "a" + " web share link doesn't supported yet.");
                        break;
                    case R.id.viewMail:
                        // Sends the full share text, ad lines included, through a chooser. If
                        // startActivity finds no app, it throws ActivityNotFoundException and an
                        // alert with the no-email text is shown instead.
                        Intent send = new Intent(android.content.Intent.ACTION_SEND);
                        send.putExtra(android.content.Intent.EXTRA_TEXT, frag.getShareText());
                        send.setType("plain/text");
                        try {
                            frag.startActivity(Intent.createChooser(send, frag.getResources().getString(R.string.feedback_share_title)));
                        } catch (android.content.ActivityNotFoundException ex) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.getActivity());
                            builder.setMessage(frag.getResources().getString(R.string.no_email_client_found_messagge))
                                    .setTitle(frag.getResources().getString(R.string.feedback_share_title))
                                    .setPositiveButton(frag.getResources().getString(android.R.string.ok), null);
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        break;
                    case R.id.viewMMS:
                        // The smsto: URI has no recipient, and the text travels in the sms_body
                        // extra. If no app handles it, an alert with the no-SMS text is shown.
                        Uri uri = Uri.parse("smsto:");
                        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        shareIntent.putExtra("sms_body", frag.getShareText());

                        try {
                            frag.startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.getActivity());
                            builder.setMessage(frag.getResources().getString(R.string.no_sms_client_found_messagge))
                                    .setTitle(frag.getResources().getString(R.string.feedback_share_title))
                                    .setPositiveButton(frag.getResources().getString(android.R.string.ok), null);
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        break;
                    case R.id.viewTwitter:
                        // A positive arg1 opens the sign-off confirmation, with
                        // TwitterSignOffListener and CancelClickListener as its buttons. Zero or
                        // less opens ShareDialogHelper with the short text, without the ad lines,
                        // and captionHandler as the way its caption comes back.
                        int isAuthorized = msg.arg1;
                        if(isAuthorized > 0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(frag.getActivity());
                            builder.setMessage(R.string.twitter_sign_off_warning)
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.twitter_sign_off_confirm,  new TwitterSignOffListener(frag))
                                    .setNegativeButton(android.R.string.cancel, new CancelClickListener(frag));
                            AlertDialog signOffDialog = builder.create();
                            signOffDialog.setTitle(R.string.twitter_sign_off_title);
                            signOffDialog.show();

                        }else{
                            ShareDialogHelper dialogHelper = new ShareDialogHelper(frag.getActivity(),frag.captionHandler,frag.buildShareText(Boolean.FALSE)  );
                            dialogHelper.dialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Full text with the improvement, ad and link lines. Mail, SMS and the Facebook clipboard copy
     * use it, while the Twitter dialog gets buildShareText(FALSE).
     */
    public final String getShareText(){
        return buildShareText(Boolean.TRUE);

    }


    /**
     * Shows the filled icon when isFavorite is set and the add icon otherwise. It does nothing
     * before the menu exists or for relays.
     */
    public final void updateFavIcon() {
        if(favMenuItem != null){
            if(isFavorite){
                favMenuItem.setIcon(R.drawable.ic_ab_fav);
            }
            else{
                favMenuItem.setIcon(R.drawable.ic_ab_add_fav);
            }
        }
    }



    /**
     * Needs eventMeet, heatEntry and event to be loaded, and includeAd must not be null because it is
     * unboxed. A place of 0 and a null time both show the no-place text.
     */
    public final String buildShareText(Boolean includeAd) {
        StringBuffer buff = new StringBuffer();
        buff.append(getString(R.string.share_content_run_meet, eventMeet.getName()));
        buff.append("\n");
        buff.append(getString(R.string.share_content_athlete, heatEntry.getSwimmerFirstName(), heatEntry.getSwimmerLastName()));
        buff.append("\n");
        buff.append(getString(R.string.share_content_event, event.getName()));
        buff.append("\n");
        // Place 0 shows the no-place text. Any other value, however large, is printed as it is,
        // e.g. 3 gives "3".
        int overallPlace =heatEntry.getHeatEntry().getOverallPlace();
        buff.append(getString(R.string.share_content_place, overallPlace==0? getString(R.string.run_details_no_place_text): String.valueOf((overallPlace))));
        buff.append("\n");
        buff.append(getString(R.string.share_content_time, heatEntry.getHeatEntry().getTimeInSecs() !=null? heatEntry.getHeatEntry().getTimeInSecs():getString(R.string.run_details_no_place_text)));
        // With includeAd, the improvement line, a blank line, the ad text and the content URL
        // follow the time line.
        if(includeAd){
        	buff.append("\n");
        	buff.append(UiHelper.formatImprovement(event.isTrackEvent(), heatEntry.getHeatEntry().getImprovement()));
        	buff.append("\n");
        	buff.append("\n");
        	buff.append(getString(R.string.share_content_ad));
        	buff.append("\n");
        	buff.append(getString(R.string.share_content_url));
        }
        return buff.toString();
    }

    /**
     * msg.obj carries the caption edited in the dialog. It is stored before RequestTokenTask starts,
     * because onAuthorized posts captionText.
     */
    public static class CaptionHandler extends Handler {
        public final WeakReference<ResultDetailsFragment> fragRef;

        public CaptionHandler(ResultDetailsFragment fragment) {
            fragRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final ResultDetailsFragment fragment = fragRef.get();
            if (fragment == null) {
                return;
            }
            // msg.obj is cast to String, so the sender must put a String or null there.
            String text = (String) msg.obj;
            fragment.captionText = text;
            // Needs shareManager from onActivityCreated. The token request starts only after
            // captionText is stored.
            TwitterClient shareManager = fragment.shareManager;
            shareManager.new RequestTokenTask().execute();
        }

    }

	@Override
	public void onAuthStart() {
		 progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.dialog_loading_msg));
		
	}

	@Override
	public void onAuthorizationUrl(Uri url) {
		// The user signs in in the browser; the exchange after the callback shows its own dialog.
		progressDialog.dismiss();
		url.toString();
       // Opens the sign-in URL with a VIEW intent, in whatever app handles that URL.
       Intent newIntent = new Intent("android.intent.action.VIEW", url);

       startActivity(newIntent);
		
	}

	/**
	 * Posts the caption stored by CaptionHandler with a null second argument. onUpdateSuccess or
	 * onStatusError then reports the outcome.
	 */
	@Override
	public void onAuthorized() {
		shareManager.postStatus(captionText, null);

	}
	
	/**
	 * Dismisses the progress dialog, which must already exist, then shows the connect-error toast.
	 */
	@Override
    public void onAuthError(int errorCode) {
		progressDialog.dismiss();
		Log.w(TAG, "onTwitterConnectFailed reason=" + errorCode);
 	    Toast.makeText(getActivity(),R.string.twitter_connect_error,Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onUpdateStart() {
	}

	/**
	 * Dismisses progressDialog, so one must have been shown by this point, then confirms with a
	 * toast.
	 */
	@Override
    public void onUpdateSuccess() {
		progressDialog.dismiss();
		Log.i(TAG, "onTwitterTweetComplete");
 	    Toast.makeText(getActivity(),R.string.twitter_post_success,Toast.LENGTH_SHORT).show();
	}

	/**
	 * The superclass sees every result first. This fragment only reacts to a success-with-reply
	 * result whose action is getSwimmerById.
	 */
	@Override
	public void onResult(int resultCode, Bundle resultData) {
		super.onResult(resultCode, resultData);
		// 3 means the sync request has finished
		if(resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
			// action is used without a null check, so every success-with-reply result must carry
			// EXTRA_RESULT_ACTION.
			SyncServiceCommand.Action action = resultData.getParcelable("EXTRA_RESULT_ACTION");

			if("getSwimmerById".equals(action.name)){
				// Skips the reload unless the fragment is resumed, because populateViews writes to
				// views bound in onResume. The next onResume shows whatever data is loaded at that
				// time.
				if(!isResumed())
					return;
				// A failed reload shows an error dialog whose OK button goes back, after checking
				// that the fragment is still attached. A successful one refreshes the views in
				// place.
				if(!loadData()) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.track_and_field);
					builder.setMessage(R.string.error_api_call);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (getActivity() != null) {
								getActivity().onBackPressed();
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}else
					populateViews();

			}
		}
	}

	/**
	 * Order matters here. The handlers and the Twitter client exist before any share message can
	 * arrive, the bus registration pairs with the unregister in onDestroyView, and the arguments
	 * are read before loadData uses them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        shareHandler = new ShareHandler(this);
        captionHandler = new CaptionHandler(this);
		shareManager = new TwitterClient(getActivity());
		shareManager.listener = this;
		// The Twitter sign-in callback arrives on the bus as an IntentHolder until onDestroyView.
		EventBusHolder.bus.register(this);
        roundId = getArguments().getLong("ARGS_EXTRA_ROUND_ID", -1);
        heatEntryId = getArguments().getLong("ARGS_HEAT_ENTERY_ID", -1);
        if (heatEntryId == -1) {
            // no heat entry ID specified
            Log.e(TAG, "Heat Entry ID is missing");
			UiHelper.showDateIncomplete(getActivity());
        }
        // -1 when no place was passed, which populateViews treats as no override.
        place = getArguments().getInt("ARGS_PLACE",-1);
        // The inflater is kept for populateViews and the row helpers, which inflate rows into
        // otherInfoLayout.
        mLayoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The result is not checked here. When it is false, isUpdating stays set, so onResume
        // returns before binding the views or calling populateViews.
        loadData();
	}


	/**
	 * Unregisters before the view goes away, so bus events stop reaching this fragment once its
	 * view is gone.
	 */
	@Override
	public void onDestroyView() {
		EventBusHolder.bus.unregister(this);
		super.onDestroyView();
	}

	/**
	 * Called only while registered, between onActivityCreated and onDestroyView, and needs
	 * shareManager to be set. The intent is handed on to the Twitter client unchanged.
	 */
	public void onEventMainThread(IntentHolder intentHolder) {
		shareManager.onCallback(intentHolder.intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only inflates the layout. Views are looked up later, in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		rootView =  inflater.inflate(R.layout.fragment_result_details,container,false);
		return rootView;
	}

	/**
	 * Searches the fragment's root view, so it works only while that view exists, between
	 * onCreateView and onDestroyView.
	 */
	public View findLocalView(int id) {
		return getView().findViewById(id);
	}

	/**
	 * Menu, title and navigation are set on every resume. The isUpdating check then skips view
	 * binding and populateViews while a load is running or after one that returned early.
	 */
	@Override
	public void onResume() {
		super.onResume();
        refreshMenuIfAttached();
		showUpNavigation();
        setTitleResId(R.string.action_bar_result_detail);
        registerNavCallbacks();
        if (isUpdating) {
            return;
        }
		// Views and click listeners are bound again on every resume, so populateViews always
		// writes to the current view tree.
		eventNumberView = (TextView) findLocalView(R.id.text_item_event_number);
		athleteNameView = (TextView) findLocalView(R.id.text_item_athletic_name);
		meetNameView = (TextView) findLocalView(R.id.text_item_meet_name);
        eventDateView = (TextView) findLocalView(R.id.text_item_event_date);

		eventNameView = (TextView) findLocalView(R.id.text_item_event_name);
		flightView = (TextView) findLocalView(R.id.text_item_athletic_flight);
		positionView = (TextView) findLocalView(R.id.text_item_athletic_position);
		placeView = (TextView) findLocalView(R.id.textViewCategoryPlace);
		placeOrdinalView = (TextView) findLocalView(R.id.textViewCategoryPlaceOrdinal);
		laneValueView = (TextView) findLocalView(R.id.textViewLaneValue);
		laneValueTypeView = (TextView) findLocalView(R.id.textViewLaneValueType);
		laneEntryView = (TextView) findLocalView(R.id.textViewLaneEntry);
		categoryEntryTypeView = (TextView) findLocalView(R.id.textViewCatEntryType);
		pointsView = (TextView) findLocalView(R.id.textViewPointsScore);
		statusIcon = (ImageView) findLocalView(R.id.imageViewRoundStatus);
		statusView = (TextView) findLocalView(R.id.textViewRoundStatus);
		valueChangeView = (TextView) findLocalView(R.id.textViewValueChange);
		shareButton = findLocalView(R.id.shareButton);
		otherInfoLayout = (LinearLayout)findLocalView(R.id.layout_item_other_info);
		athleteNameView.setOnClickListener(new AthletesClickListener(this));
		eventNameView.setOnClickListener(new EventDetailsClickListener(this));
		shareButton.setOnClickListener(new ShowDialogClickListener(this));

		populateViews();
	}

	/**
	 * Needs event, eventMeet, round, session and heatEntry to be loaded and the views to be bound in
	 * onResume. It can run more than once: from onResume and after each reload.
	 */
	public final void populateViews() {

		eventNumberView.setText(String.valueOf(event.getNumber()));
		// A sub-event number above 0 and a non-empty sub-event name come first. For example,
		// sub-event "B" with name "Shot Put" gives "B, Shot Put".
		if(event.getSubEventNumber() > 0 && event.getSubEventName().length() > 0){
			eventNameView.setText(event.getSubEventName() + ", " + event.getName());
		} else {
			eventNameView.setText(event.getName());
		}
		meetNameView.setText(eventMeet.getName());
		// Without results access or without a valid finish, valueChangeView is left with its
		// previous text.
		if(TrackAndFieldApplication.resultsAccess.isAllowed() &&  !heatEntry.swamWithoutValidFinish()) {
			valueChangeView.setText(UiHelper.formatImprovement(event.isTrackEvent(), heatEntry.getHeatEntry().getImprovement()));
		}
        // The status branches set the icon, status text, place and lane value. A round that is
        // neither completed nor in progress is shown as not started.
        boolean isCompleted = round.getStatus().equals(Round.RoundStatus.COMPLETED.getStatus());
        if(isCompleted) {
			statusIcon.setImageResource(R.drawable.ic_completed);
			statusView.setText(getResources().getString(R.string.status_completed).toUpperCase());
			if(TrackAndFieldApplication.resultsAccess.isAllowed()) {
				int overallPlace =heatEntry.getHeatEntry().getOverallPlace();
				// The number shows only when the place is non-zero and at most 9990. For example,
				// 12 gives "12" plus ordinalSuffix(12), while 0 shows the no-place text but still
				// gets ordinalSuffix(0).
				placeView.setText(overallPlace!=0 && overallPlace<=9990 ? String.valueOf(overallPlace) : getString(R.string.run_details_no_place_text));
				placeOrdinalView.setText(ImageUtils.ordinalSuffix(overallPlace));
				laneValueView.setText(valueOrNoValue(heatEntry.getHeatEntry().getTimeInSecs()));
			}else{
				placeView.setText(R.string.run_details_no_place_text);
				placeOrdinalView.setText("");
				laneValueView.setText(R.string.run_details_no_value_text);
			}
		}else{
			if(round.getStatus().equals(Round.RoundStatus.IN_PROGRESS.getStatus())) {
        		statusView.setText(getResources().getString(R.string.status_in_progress).toUpperCase());
				statusIcon.setImageResource(R.drawable.ic_progress);
				if (heatEntry.getHeatEntry().hasValidTime()) {
                    // This local place shadows the field. It starts as the stored overall place
                    // and is replaced by the passed or computed place unless that is -1. For
                    // example, field 2 and stored 5 show 2.
                    int place = heatEntry.getHeatEntry().getOverallPlace();
                    if(this.place != -1){
                        place = this.place;
                    }
					if(TrackAndFieldApplication.resultsAccess.isAllowed() && !heatEntry.swamWithoutValidFinish()) {
						placeView.setText(place!=0 && place<=9990 ? String.valueOf(place) : getString(R.string.run_details_no_place_text));
						placeOrdinalView.setText(ImageUtils.ordinalSuffix(place));
					}else{
						placeView.setText(R.string.run_details_no_place_text);
						placeOrdinalView.setText("");
					}
					if(TrackAndFieldApplication.resultsAccess.isAllowed()) {
						laneValueView.setText(valueOrNoValue(heatEntry.getHeatEntry().getTimeInSecs()));
					}else{
						laneValueView.setText(R.string.run_details_no_value_text);
					}
				}else {
					// Without a valid time, place and lane value both show the no-value text.
					placeView.setText(R.string.run_details_no_value_text);
					laneValueView.setText(R.string.run_details_no_value_text);
					placeOrdinalView.setText("");
				}
			}else{
				// laneValueView is not set in this branch. The results-access block further down
				// writes it in every status anyway.
				statusView.setText(getResources().getString(R.string.status_not_started).toUpperCase());
				statusIcon.setImageResource(R.drawable.ic_notstarted);
				placeOrdinalView.setText("");
				placeView.setText(R.string.run_details_no_value_text);
			}
        }
		updateFavIcon();
        // Individual entries show first and last name. Relay entries put the team letter before
        // the first-name field, e.g. "A" and "Smith" give "A - Smith", and without a letter only
        // the first-name field shows.
        if(!event.getIsRelay()) {
	        athleteNameView.setText(String.format("%s %s", heatEntry.getSwimmerFirstName(), heatEntry.getSwimmerLastName()));
        }
        else{
        	if(heatEntry.getHeatEntry().getTeamLetter() != null && heatEntry.getHeatEntry().getTeamLetter().length()>0)
        		athleteNameView.setText(String.format("%s - %s",heatEntry.getHeatEntry().getTeamLetter(), heatEntry.getSwimmerFirstName()));
        	else
        		athleteNameView.setText(String.format("%s",heatEntry.getSwimmerFirstName()));
        }
        String positionLabel;
        String flightLabel;
        // Track events label the position as a lane, and the group as a section in F rounds or a
        // heat otherwise. Other events use position and flight.
        if (event.isTrackEvent()) {
        	positionLabel = getString(R.string.lane);
		    if("F".contentEquals(round.getRoundType()))
		    	flightLabel = getString(R.string.section);
		    else
		    	flightLabel = getString(R.string.heat);
        }else{
		    positionLabel = getString(R.string.position);
		    flightLabel = getString(R.string.flight);
        }

        // Event type names C and R hide the position line. For all others the lane number is
        // printed, so it must be non-null for them.
        if("C".contentEquals(event.getEventType().getName()) || "R".contentEquals(event.getEventType().getName())){
        	positionView.setVisibility(View.GONE);
        }else {
        	positionView.setText(new StringBuilder().append(positionLabel).append("  ").append(heatEntry.getHeatEntry().getLaneNumber().toString()).toString());
        	positionView.setVisibility(View.VISIBLE);
        }
        flightView.setText(new StringBuilder().append(flightLabel).append("  ").append(Integer.toString(heatEntry.getHeatNumber())).toString());
        String date = UiHelper.formatFullDate(session.getStartDate());
        String startTime = round.getStartTime();
        // The full session date, plus the round's start time when there is one, e.g. "<date>
        // 10:30". An empty or null start time leaves the date alone.
        startTime = startTime != null && startTime.length()>0 ? new StringBuilder().append(date).append(" ").append(startTime).toString(): date;
        eventDateView.setText(startTime );
        laneValueTypeView.setText(Round.getDisplayRoundName(getActivity(), round.getName()));
        if(TrackAndFieldApplication.resultsAccess.isAllowed()) {
        	String laneValueText =  valueOrNoValue(heatEntry.getHeatEntry().getTimeInSecs());
			// Drops one trailing q in either case unless the text ends in dq, and only for texts
			// longer than one character. For example, "10.52Q" shows "10.52", while "DQ" and a
			// lone "q" stay as they are. This overwrites the lane value set in the status
			// branches.
			if (laneValueText.length() > 1 && laneValueText.toLowerCase().endsWith("q") && !laneValueText.toLowerCase().endsWith("dq"))
				laneValueText = laneValueText.substring(0, laneValueText.length() - 1);
			laneValueView.setText(laneValueText);
			laneEntryView.setText(valueOrNoValue(heatEntry.getHeatEntry().getSeedTimeInSecs()));
        }else{
        	laneValueView.setText(R.string.run_details_no_value_text);
         	laneEntryView.setText(R.string.run_details_no_value_text);    	
        }
        // Names the stage the entry came from. P gets round_display_type_e, Q gets p, and S gets q
        // when a quarter entry exists, else p. F takes the latest earlier stage found, e.g. no
        // semi but a quarter gives q. Other round types leave the label unchanged.
        if("P".equals(round.getRoundType())){
        	categoryEntryTypeView.setText(R.string.round_display_type_e);
        }

        if("Q".equals(round.getRoundType())){
        	categoryEntryTypeView.setText(R.string.round_display_type_p);
        }

        if("S".equals(round.getRoundType())){
        	if(hasQuarter)
        		categoryEntryTypeView.setText(R.string.round_display_type_q);
        	else
        		categoryEntryTypeView.setText(R.string.round_display_type_p);
        }
        if("F".equals(round.getRoundType())){
			if(hasSemi)
				categoryEntryTypeView.setText(R.string.round_display_type_s);
			else if(hasQuarter)
        		categoryEntryTypeView.setText(R.string.round_display_type_q);
			else if(hasPreliminary)
        		categoryEntryTypeView.setText(R.string.round_display_type_p);
        	else
        		categoryEntryTypeView.setText(R.string.round_display_type_e);
        }

        // The combined-event score wins when it is above 0, then points earned when above 0, and
        // otherwise the line is hidden. Both cases use the same "Points Scored" label, with "--"
        // when results access is off.
        Double pointsScored = heatEntry.getHeatEntry().getCombinedEventScore();
		Double pointsEarned = heatEntry.getHeatEntry().getPointsEarned();
		if (pointsScored != null && pointsScored > 0) {
            if(TrackAndFieldApplication.resultsAccess.isAllowed()) {
                pointsView.setText("Points Scored: " + UiHelper.formatNumber(pointsScored));
            }else{
                pointsView.setText("Points Scored: --");
            }
            pointsView.setVisibility(View.VISIBLE);
		}else if (pointsEarned != null && pointsEarned > 0) {
            pointsView.setVisibility(View.VISIBLE);
            if(TrackAndFieldApplication.resultsAccess.isAllowed()) {
                pointsView.setText("Points Scored: " + UiHelper.formatNumber(pointsEarned));
            }else{
                pointsView.setText("Points Scored: --");
            }
        } else {
			pointsView.setVisibility(View.GONE);
		}
       // This local heatEntry shadows the field from here on and holds the plain HeatEntry. The
       // field is reached through this.heatEntry.
       final HeatEntry heatEntry = this.heatEntry.getHeatEntry();
        
        // populateViews can run several times, so old rows are removed before new ones are added.
        if(otherInfoLayout.getChildCount() > 0){
        	otherInfoLayout.removeAllViews();
        }
        View itemView;
        // For field events the wind, the metric-English conversion and the age-graded line are
        // joined into one text block, each ending in a newline. The block becomes one row only
        // when it is non-empty.
        if (event.isFieldEvent()) {
            String windReading = "";
            if(heatEntry.getWindReading() != null && heatEntry.getWindReading().length()>0){
				windReading = getString(R.string.wind_format, heatEntry.getWindReading()) + "\n";
            }
            //result conversion (metric-English)
            if (heatEntry.getResultConv() != null && heatEntry.getResultConv().length()>0) {
                windReading = new StringBuilder().append(windReading)
                    .append(getString(R.string.conversion_format, heatEntry.getResultConv())).append("\n").toString();
            }

            // A null or empty mark or percent counts as missing. Both present give
            // "Mark/Percentage" with two spaces between the values, and one alone gives its own
            // label.
            boolean noAgeGroupMark = heatEntry.getAgeGroupMark() == null || heatEntry.getAgeGroupMark().length()<=0;
            boolean noAgeGroupPercent = heatEntry.getAgeGroupPercent() == null || heatEntry.getAgeGroupPercent().length()<=0;
            String currentRoundName = Round.getDisplayRoundName(getActivity(), this.heatEntry.getRoundName());
            if (!noAgeGroupMark && !noAgeGroupPercent) {
                windReading = new StringBuilder().append(windReading).append(currentRoundName).append(" Age Graded Mark/Percentage: ")
                        .append(heatEntry.getAgeGroupMark()).append("  ")
                        .append(heatEntry.getAgeGroupPercent()).append("\n").toString();
            } else if (!noAgeGroupMark) {
                windReading = new StringBuilder().append(windReading).append(currentRoundName).append(" Age Graded Mark: ")
                        .append(heatEntry.getAgeGroupMark()).append("\n").toString();
            } else if (!noAgeGroupPercent) {
                windReading = new StringBuilder().append(windReading).append(currentRoundName).append(" Age Graded Percentage: ")
                        .append(heatEntry.getAgeGroupPercent()).append("\n").toString();
            }
            if(windReading.length()>0) {
                itemView = mLayoutInflater.inflate(R.layout.result_detail_other_info_text_row, otherInfoLayout, false);
                TextView wvView = (TextView) itemView.findViewById(R.id.text_item_other_info);
                wvView.setText(windReading);
                otherInfoLayout.addView(itemView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }
        // Attempt rows need results access. Vertical-jump events label each row as a height, the
        // others as an attempt, e.g. "Attempt 3".
        if(event.isFieldEvent() && TrackAndFieldApplication.resultsAccess.isAllowed()) {
            boolean isHeightEvent = event.getEventSport() != null
                    && ("VERTICAL_JUMP".contentEquals(event.getEventSport().getCategory()));
            String attemptLabel = getString(isHeightEvent?R.string.height : R.string.attempt);
            if(heatEntry.getAttempts() != null && heatEntry.getAttempts().length>0){
                // Arrays.sort reorders, in place, the array that getAttempts returns before the
                // rows are built.
                Arrays.sort(heatEntry.getAttempts(), new HeatEntry.Attempt.ComparatorAttemptAndMark());
                    for(HeatEntry.Attempt attempt : heatEntry.getAttempts()) {
                final String attemptName = new StringBuilder().append(attemptLabel).append(" ").append(attempt.getAttempt()).toString();
                final String name = attempt.getLabel();
                final String mark = attempt.getMark();
                itemView =  mLayoutInflater.inflate(R.layout.result_detail_other_info_attempt_row, otherInfoLayout, false);
                TextView nameLabelView = (TextView) itemView.findViewById(R.id.text_item_name_label);
                nameLabelView.setText(attemptName.trim());
                TextView nameView = (TextView) itemView.findViewById(R.id.text_item_name);
                nameView.setText(name.trim());
                TextView markView = (TextView) itemView.findViewById(R.id.text_item_mark);
                markView.setText(mark.trim());
                otherInfoLayout.addView(itemView, LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
             }
            }
        }
        if(TrackAndFieldApplication.resultsAccess.isAllowed()) {
        	
        	// the seed row is shown only for the earliest round the athlete took part in
        	boolean addHead = true;
        	// With only a quarter and a final entry, for example, the rows are the seed row from
        	// the quarter entry, then the quarter place, then the final place.
        	if (hasPreliminary) {
                addHead = false;
        		addSeedRow(preliminaryEntry);
        		addPlaceRow(preliminaryEntry);
        	}
        	if (hasQuarter) {
                if(addHead){
                    addHead = false;
                    addSeedRow(quarterEntry);
                }
                addPlaceRow(quarterEntry);
        	}
        	if (hasSemi) {
                if(addHead){
                    addHead = false;
                    addSeedRow(semiEntry);
                }
                addPlaceRow(semiEntry);
        	}
        	if (hasFinal) {
                if(addHead){
                    addHead = false;
                    addSeedRow(finalEntry);
                }
                addPlaceRow(finalEntry);
        	}
        }
        // Each member row shows getSequence()+1, so sequence 0 is shown as 1, and each row opens
        // that member through AthleteClickListener.
        if(event.getIsRelay() && relayMembers != null){
            addHeadRow("Relay Team Members");
            for(SwimmerWithSwimmerHeatEntry swhe : relayMembers){
                final Swimmer member = swhe.getSwimmer();
	            itemView =  mLayoutInflater.inflate(R.layout.result_detail_other_info_athletic_row, otherInfoLayout, false);
	            TextView athletePositionView = (TextView) itemView.findViewById(R.id.text_item_name_label);
	            athletePositionView.setText(Integer.toString(swhe.getSequence()+1));
	            TextView athleteNameView = (TextView) itemView.findViewById(R.id.text_item_name);
	            // First names starting with "Unknown" or "[relay]" show the unknown text instead
	            // of name and age.
	            if(member.getFirstName().startsWith("Unknown") || member.getFirstName().startsWith("[relay]")){
                	athleteNameView.setText(R.string.unknown);
                }
                else{
                	athleteNameView.setText(member.getFirstName()+" "+member.getLastName()+ UiHelper.formatWithSeparator(member.getAge()));
                }
	            otherInfoLayout.addView(itemView, LayoutParams.FILL_PARENT,
	                        LayoutParams.WRAP_CONTENT);
	            itemView.setOnClickListener(new AthleteClickListener(this, member ));
            } 
        }
		// For track events the age-graded line becomes a head row at the end of the list, built
		// from the same mark and percent rules as for field events but with no trailing newline.
		if(event.isTrackEvent()){
			boolean noAgeGroupMark = heatEntry.getAgeGroupMark() == null || heatEntry.getAgeGroupMark().length()<=0;
			boolean noAgeGroupPercent = heatEntry.getAgeGroupPercent() == null || heatEntry.getAgeGroupPercent().length()<=0;
			String ageGraded = "";
			String currentRoundName = Round.getDisplayRoundName(getActivity(), this.heatEntry.getRoundName());
			if(!noAgeGroupMark && !noAgeGroupPercent){
				ageGraded = new StringBuilder().append("")
						.append(currentRoundName)
						.append(" Age Graded Mark/Percentage: ")
						.append(heatEntry.getAgeGroupMark())
						.append("  ")
						.append(heatEntry.getAgeGroupPercent())
						.toString();
			}else if(!noAgeGroupMark){
				ageGraded = new StringBuilder().append("")
						.append(currentRoundName)
						.append(" Age Graded Mark: ")
						.append(heatEntry.getAgeGroupMark())
						.toString();
			}else if(!noAgeGroupPercent){
				ageGraded = new StringBuilder().append("")
						.append(currentRoundName)
						.append(" Age Graded Percentage: ")
						.append(heatEntry.getAgeGroupPercent())
						.toString();
			}
			if(ageGraded != null && ageGraded.length()>0){
                addHeadRow(ageGraded);
			}
		}
	}

    /**
     * Appends one head row after the rows already in otherInfoLayout. It is used for the relay
     * member title and the track age-graded line.
     */
    public final void addHeadRow(String headText) {
        View itemView =  mLayoutInflater.inflate(R.layout.result_detail_other_info_head_row, otherInfoLayout, false);
        TextView nameLabelView = (TextView) itemView.findViewById(R.id.text_item_head_label);
        nameLabelView.setText(headText);
        otherInfoLayout.addView(itemView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * The rank text is blank when the rank is below 1 or at least HeatEntry.UNRANKED_PLACE, e.g. 7
     * shows "7". The value is the seed time, or the no-value text when it is missing.
     */
    public final void addSeedRow( HeatEntryWithDetails roundEntry){
		String value = valueOrNoValue(roundEntry.getHeatEntry().getSeedTimeInSecs());
        final int seedRank = roundEntry.getHeatEntry().getSeedRank();
        final String seedRankText = seedRank < 1 || seedRank >= HeatEntry.UNRANKED_PLACE ? "": Integer.toString(seedRank);
        String name = getString(R.string.round_display_type_e);
		addResultRow(seedRankText, name, value);
	}

    /**
     * For example, place 2, time "12.31" and wind "+1.5" give "2" plus ordinalSuffix(2), the
     * round's display name and "12.31 (w:+1.5)". Without wind, the single space appended is
     * removed by the trim in addResultRow. Places of 0 or above 999 show not_available.
     */
    public final void addPlaceRow(HeatEntryWithDetails roundEntry){
		String windReading = !TextUtils.isEmpty(roundEntry.getHeatEntry().getWindReading()) ? 
                new StringBuilder(" (w:").append(roundEntry.getHeatEntry().getWindReading()).append(")").toString(): " ";
        int overallPlace = roundEntry.getHeatEntry().getOverallPlace();
        String name = Round.getDisplayRoundName(getActivity(), roundEntry.getRoundName());
		String value = valueOrNoValue(roundEntry.getHeatEntry().getTimeInSecs());
		addResultRow(overallPlace==0||overallPlace>999?getString(R.string.not_available):String.valueOf(overallPlace) + ImageUtils.ordinalSuffix(overallPlace), name, value + windReading);
	}

	/**
	 * Trims all three strings, so none may be null, then fills the label, name and mark views in
	 * that order. The row is appended to otherInfoLayout and returned to the caller.
	 */
	public final View addResultRow(String name, String benchmark, String value) {
		final View itemView =  mLayoutInflater.inflate(R.layout.result_detail_other_info_result_row, otherInfoLayout, false);
		name = name.trim();
		TextView nameView = (TextView) itemView.findViewById(R.id.text_item_name_label);
		nameView.setText(name);
		benchmark = benchmark.trim();
		nameView = (TextView) itemView.findViewById(R.id.text_item_name);
	    nameView.setText(benchmark);
		value = value.trim();
		nameView = (TextView) itemView.findViewById(R.id.text_item_mark);
		nameView.setText(value);
		otherInfoLayout.addView(itemView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        return itemView;
	}
}
