/*
 * Shows one meet: a header with its name, dates, facility, address and navigation sections, and
 * below it a list of the meet's in-progress events. The data is read from content queries in
 * onResume, so every resume rebuilds the header text and a fresh adapter. Sync runs two actions
 * for this meet, and when a getMeetById reply arrives while the fragment is resumed, onResume is
 * called again to reload. The header is added as the list's first row, so list positions are one
 * ahead of adapter indexes.
 */
package app.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.data.Event;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.data.Round;
import com.pelvivio.aps.trackandfield.data.composite.MeetInProgressEvent;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.results.ResultEntry;
import app.results.UiHelper;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetDetailFragment extends SyncedMeetFragment {

	public static final String TAG = MeetDetailFragment.class.getSimpleName();

	public TextView titleView;
	public TextView dateView;
	public TextView facilityView;
	public TextView addressView;
	public TextView cityView;
	public View directionsView;
	public View inProgressView;

	public View eventsSection;
	public View athletesSection;
	public View teamsSection;
	public View teamScoresSection;
	public ListView eventList;
	public SwipeRefreshLayout refreshLayout;

	public Meet meet;

	///////////////////////////////////////////////////////////////////////////
	// Inner Types

	public static class ViewHolder {

		public ImageView icon;
		public TextView nameView;
		public TextView subNameView;
		public TextView infoView;
		public TextView numberView;
		public TextView favCountView;
		public TextView teamFavCountView;
	}


	/**
	 * This adapter has the events in progress for a meet.
	 * @see MeetInProgressEvent
	 */
	public class MeetProgramAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		public List<MeetInProgressEvent> events;

		public LayoutInflater inflater;

		/**
		 * Calls getActivity(), so the adapter must be built while the fragment is attached, as
		 * onResume does.
		 */
		public MeetProgramAdapter(List<MeetInProgressEvent> events) {
			this.events = events;
			this.inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int index) {
			return events.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Row ids are event ids; onItemClick receives this id and passes it on as the event to
			// open.
			return events.get(index).getEvent().getId();
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View currentView = convertView;

			// Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (currentView == null) {
				holder = new ViewHolder();
				currentView = this.inflater.inflate(R.layout.view_event_item, null);

				holder.icon =
						(ImageView) currentView.findViewById(R.id.imageViewEventType);
				holder.nameView =
						(TextView) currentView.findViewById(R.id.textViewEventListItemEventName);
				holder.subNameView =
						(TextView) currentView.findViewById(R.id.textViewSubEventListItemEventName);
				holder.infoView = (TextView) currentView
						.findViewById(R.id.textViewEventListItemEventInfo);
				holder.numberView =
						(TextView) currentView.findViewById(R.id.textViewEventListItemNum);

				holder.favCountView =
						(TextView) currentView.findViewById(R.id.textViewEventListItemFavNum);
				holder.teamFavCountView =
						(TextView) currentView.findViewById(R.id.textViewEventListItemTeamFavNum);

				currentView.setTag(holder);
			} else {
				holder = (ViewHolder) currentView.getTag();
			}

			MeetInProgressEvent meetEvent = this.events.get(i);
			Event event = meetEvent.getEvent();

			// Show the subevent name instead of event if there is one
			if (event.getSubEventName() != null
					&& event.getSubEventName().length() > 0) {
				holder.nameView.setText(event.getSubEventName());
				holder.subNameView.setText(event.getName());
				holder.subNameView.setVisibility(View.VISIBLE);
			} else {
				holder.nameView.setText(event.getName());
				holder.subNameView.setVisibility(View.GONE);
			}

			// The info line is built up as round name, then age group, then status, each joined by
			// the separator string.
			String eventMetaInfoString = Round.getDisplayRoundName(
					getActivity(), meetEvent.getRoundName());

			// Append the age group.
			String ageGroup = event.getAgeGroupForDisplay();
			if (!"".equals(ageGroup)) {
				eventMetaInfoString =
						new StringBuilder(eventMetaInfoString)
								.append(getString(R.string.separator))
								.append(UiHelper.formatAgeGroup(ageGroup)).toString();
			}

			holder.numberView.setText(String.valueOf(event.getNumber()));
			Round.RoundStatus roundStatus = Round.RoundStatus.asRoundStatus(meetEvent
					.getRoundStatus());
			TextView numberView = holder.numberView;
			// The number color is reset on every bind so a recycled row does not keep the
			// in-progress color.
			numberView.setTextColor(getResources().getColor(
					R.color.text_item_flag_label));

			// Start of the substring to color; negative when nothing is colored
			int colorSubstringStart = -1;
			int color = 0;
			if (roundStatus != null) {
				if (roundStatus.equals(Round.RoundStatus.COMPLETED)) {
					eventMetaInfoString =
							new StringBuilder(eventMetaInfoString)
									.append(getString(R.string.separator))
									.append(getString(R.string.status_completed))
									.toString();
				} else if (roundStatus.equals(Round.RoundStatus.IN_PROGRESS)) {
					color =
							getResources().getColor(
									R.color.text_item_flag_label_in_progress);
					numberView.setTextColor(color);
					// The offset of 3 skips the separator, so the colored span starts at the
					// status text when the separator is three characters long; for "Final" (length
					// 5) the span starts at 8 and runs to the end of the string.
					colorSubstringStart =
							eventMetaInfoString.length() + 3;
					eventMetaInfoString =
							new StringBuilder(eventMetaInfoString)
									.append(getString(R.string.separator))
									.append(getString(R.string.status_in_progress))
									.toString();
				} else if (roundStatus.equals(Round.RoundStatus.NOT_STARTED)) {
					eventMetaInfoString =
							new StringBuilder(eventMetaInfoString)
									.append(getString(R.string.separator))
									.append(getString(R.string.status_not_started))
									.toString();
				}
			}
			// A negative start means no status is highlighted, so plain text is enough.
			if (colorSubstringStart < 0) {
				holder.infoView.setText(eventMetaInfoString);
			} else {
				int colorSubstringEnd = eventMetaInfoString.length();
				UiHelper.setColoredText(holder.infoView, eventMetaInfoString,
						color, colorSubstringStart, colorSubstringEnd);
			}

			//Set the sport icon
			int imageMapping = ImageUtils.eventIconResId(event);
			holder.icon.setImageResource(imageMapping);

			// If one count is zero, only that badge is INVISIBLE and keeps its space; if both are
			// zero, both become GONE and the row drops the space. Tracked counts of 2 and 0 show
			// "2" and an empty gap.
			boolean hideFavorites = true;
			if (meetEvent.getTrackedSwimmerCount() > 0) {
				hideFavorites = false;
				holder.favCountView.setVisibility(View.VISIBLE);
				holder.favCountView.setText(String.valueOf(meetEvent.getTrackedSwimmerCount()));
			} else {
				holder.favCountView.setVisibility(View.INVISIBLE);
			}
			if (meetEvent.getTrackedTeamCount() > 0) {
				hideFavorites = false;
				holder.teamFavCountView.setVisibility(View.VISIBLE);
				holder.teamFavCountView.setText(String.valueOf(meetEvent.getTrackedTeamCount()));
			} else {
				holder.teamFavCountView.setVisibility(View.INVISIBLE);
			}

			if (hideFavorites) {
				holder.favCountView.setVisibility(View.GONE);
				holder.teamFavCountView.setVisibility(View.GONE);
			}

			return currentView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			// Position 0 is the header row, which has no event; subtracting one maps list
			// positions to adapter indexes.
			if (position < 1) {
				return;
			}
			MeetInProgressEvent event = (MeetInProgressEvent) getItem(position - 1);
			EventDetailsFragment fragment = EventDetailsFragment
					.newInstance(meetId, id, event.getRoundId());
			MeetDetailFragment.this.pushFragment(fragment,
					EventDetailsFragment.class.getSimpleName());
		}

	}

	///////////////////////////////////////////////////////////////////////////
	// Create and Lifecycle

	public MeetDetailFragment() {
		// Sets the inherited title field; the action bar title is set separately in onResume.
		title = "MeetProgramFragment";
	}

	/**
	 * The meet id is stored through setMeetArguments so it can be read back as meetId.
	 */
	public static MeetDetailFragment newInstance(
			long meetId) {
		MeetDetailFragment f = new MeetDetailFragment();
		f.setMeetArguments(null, meetId);
		return f;
	}

	@Override
	public void onSyncStatusesLoaded(List<ResultEntry> statuses) {
		ResultEntry resultEntry1 = new ResultEntry(meetId, "getProductsForMeet");
		ResultEntry resultEntry2 = new ResultEntry(meetId, "getMeetById");
		statuses.add(resultEntry1);
		statuses.add(resultEntry2);
	}

	@Override
	public void onRefreshStateChanged() {
		refreshLayout.setRefreshing(true);
	}

	@Override
	public void onRefreshComplete() {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void addSyncActions(SyncServiceCommand command) {
		SyncServiceCommand.Action productsAction = new SyncServiceCommand.Action("getProductsForMeet", Long.valueOf(meetId));
		SyncServiceCommand.Action meetAction = new SyncServiceCommand.Action("getMeetById", Long.valueOf(meetId));
		command.actions.add(productsAction);
		command.actions.add(meetAction);
	}

	@Override
	public void inflateMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.meet_share, menu);
	}

	@Override
	public void onResult(int resultCode, Bundle resultData) {
		super.onResult(resultCode, resultData);
		// Only replies that carry an action are inspected, and only the meet fetch triggers a
		// reload.
		if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
			SyncServiceCommand.Action action = resultData
					.getParcelable("EXTRA_RESULT_ACTION");
			String actionName = action.name;
			if ("getMeetById".equals(actionName)) {
				// Refresh the list only if it is not paused yet.
				if (isResumed()) {
					onResume();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// -1 marks a missing meet id, so nothing is recorded as last visited.
		if (this.meetId != -1L) {
			UiHelper.addLastVisitedMeet(this.meetId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parent = inflater.inflate(R.layout.fragment_meet_program, container, false);
		// The header is inflated without a parent and attached through addHeaderView, before
		// onResume sets any adapter.
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.view_meet_program_info, null);

		titleView = (TextView) parent.findViewById(R.id.textViewMeetProgramTitle);
		dateView = (TextView) parent.findViewById(R.id.textViewMeetProgramDate);
		facilityView = (TextView) parent.findViewById(R.id.textViewMeetProgramLocationFacility);
		addressView = (TextView) parent.findViewById(R.id.textViewMeetProgramLocationAddress);
		cityView = (TextView) parent.findViewById(R.id.textViewMeetProgramLocationCity);
		directionsView = parent.findViewById(R.id.viewDirections);

		eventsSection = header.findViewById(R.id.relativeLayoutMeetProgramEvents);
		athletesSection = header.findViewById(R.id.relativeLayoutMeetProgramAthletes);
		teamsSection = header.findViewById(R.id.relativeLayoutMeetProgramTeams);
		teamScoresSection = header.findViewById(R.id.relativeLayoutMeetProgramTeamScores);

		eventList = (ListView) parent.findViewById(R.id.listViewMeetMeetProgramEventInProgress);
		// Making the header selectable is why clicks on it reach onItemClick at position 0.
		eventList.addHeaderView(header, null, true);
		eventList.setItemsCanFocus(true);

		inProgressView = header.findViewById(R.id.textViewMeetProgramInProgress);

		// The refresh layout sits in the header and is disabled, so pull gestures do nothing; only
		// the sync callbacks turn its spinner on and off.
		refreshLayout = (SwipeRefreshLayout) header.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3, R.color.v3_swipe4);
		refreshLayout.setEnabled(false);

		return parent;
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshMenuIfAttached();
		showUpNavigation();
		setTitleResId(R.string.meet_program);
		registerNavCallbacks();

		// Without a meet id no data is queried and the views keep their earlier content.
		if (meetId == -1L) {
			Log.e(TAG, "Miss meet id.");
			return;
		}

		QueryParameter.Builder queryParameter = new QueryParameter.Builder();
		queryParameter.uri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId));
		queryParameter.build();
		Cursor meetCursor = queryMeetData(queryParameter);
		// If no meet row comes back, the meet field keeps whatever an earlier resume loaded,
		// possibly null.
		if (meetCursor.moveToFirst()) {
			this.meet = new Meet(meetCursor);
			meetCursor.close();

			// Set up the event listeners.
			eventsSection.setOnClickListener(new ProgramClickListener(this));
			athletesSection.setOnClickListener(new OpenMeetClickListener(this));
			teamsSection.setOnClickListener(new ShowFragmentClickListener(this));
			teamScoresSection.setOnClickListener(new OpenDetailClickListener(this));

			titleView.setText(this.meet.getName());

			// A date range is shown only when both start and end are positive; otherwise the date
			// is cleared.
			if (this.meet.getStartDate() > 0L && this.meet.getEndDate() > 0L) {
				String date = this.meet.getStartEndDataRange(getString(
						R.string.date_range_separator));
				dateView.setText(date);
			} else {
				dateView.setText("");
			}

			facilityView.setText(this.meet.getFacilityName());

			if (!TextUtils.isEmpty(this.meet.getStreetAddress())) {
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(this.meet.getStreetAddress());
			} else {
				addressView.setVisibility(View.GONE);
			}

			String city = this.meet.getCity();
			String state = this.meet.getStateProvince();
			String postcode = this.meet.getPostalCode();

			// For city "Springfield", state "IL" and postcode "62701" this gives "Springfield, IL
			// 62701"; a null city gives "IL 62701", and all nulls give a single space.
			StringBuilder sb = new StringBuilder();
			sb.append(city == null ? "" : city + ", ");
			sb.append(state == null ? "" : state);
			sb.append(" ");
			sb.append(postcode == null ? "" : postcode);
			String address = sb.toString();

			cityView.setText(address);

			directionsView.setOnClickListener(new MapDirectionsClickListener(this));
		} else {
			meetCursor.close();
			Log.e(TAG, "missing essential domain object");
		}

		// The event list is loaded only when a meet object exists.
		if (this.meet != null) {
			QueryParameter.Builder param = new QueryParameter.Builder();
			param.uri = StringUtils.appendPaths(TrackAndFieldContract.Meets.contentUri, String.valueOf(meetId),
					"meet_in_progress_events");
			param.build();
			// Rows come back ordered by the number column.
			param.orderBy("number", true, true);
			Cursor cursor = queryMeetData(param);

			// The in progress events.
			inProgressView.setVisibility(cursor.getCount() > 0 ? View.VISIBLE
					: View.INVISIBLE);
			List<MeetInProgressEvent> list = new ArrayList<MeetInProgressEvent>();
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(new MeetInProgressEvent(cursor));
					cursor.moveToNext();
				}
			}
			cursor.close();

			// Set the adapter
			MeetProgramAdapter adapter = new MeetProgramAdapter(list);
			eventList.setAdapter(adapter);
			eventList.setOnItemClickListener(adapter);
			// An empty list gets a white divider, while a filled list gets the normal divider
			// color.
			if (list.size() > 0) {
				eventList.setDivider(new ColorDrawable(getResources().getColor(R.color.v3_list_divider)));
			} else {
				eventList.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
			}
		}
	}

	@Override
	public boolean shouldShowMenu() {
		return true;
	}

}
