/*
 * Declares the Retrofit 1 endpoints of the meet-results service, and Retrofit generates their
 * implementation from the annotations. Each call is a GET to /track, with the operation chosen by
 * a fixed action parameter in the path; the annotated arguments are appended as further query
 * parameters. Most operations appear twice: one form returns the parsed result and blocks the
 * calling thread, and a void form takes a Callback as its last argument and receives the result or
 * the failure asynchronously.
 */
package com.pelvivio.aps.trackandfield.network.meet;

import com.pelvivio.aps.trackandfield.network.meet.results.AddFavoriteResults;
import com.pelvivio.aps.trackandfield.network.meet.results.EventResults;
import com.pelvivio.aps.trackandfield.network.meet.results.GetAthleteTotalScoresForEvents;
import com.pelvivio.aps.trackandfield.network.meet.results.GetTeamTotalScoreDetailsByIds;
import com.pelvivio.aps.trackandfield.network.meet.results.GetTeamTotalScoresForEvents;
import com.pelvivio.aps.trackandfield.network.meet.results.MeetProductsResults;
import com.pelvivio.aps.trackandfield.network.meet.results.MeetResults;
import com.pelvivio.aps.trackandfield.network.meet.results.MeetsResults;
import com.pelvivio.aps.trackandfield.network.meet.results.RemoveFavoriteResults;
import com.pelvivio.aps.trackandfield.network.meet.results.RoundProgressResults;
import com.pelvivio.aps.trackandfield.network.meet.results.ScoresResults;
import com.pelvivio.aps.trackandfield.network.meet.results.SearchResults;
import com.pelvivio.aps.trackandfield.network.meet.results.SessionResults;
import com.pelvivio.aps.trackandfield.network.meet.results.StandardsResults;
import com.pelvivio.aps.trackandfield.network.meet.results.SwimmerResults;
import com.pelvivio.aps.trackandfield.network.meet.results.SwimmersResults;
import com.pelvivio.aps.trackandfield.network.meet.results.SynchronizeFavoritesResult;
import com.pelvivio.aps.trackandfield.network.meet.results.TeamResults;
import com.pelvivio.aps.trackandfield.network.meet.results.TeamsResults;
import com.pelvivio.aps.trackandfield.network.meet.results.UniqueSwimmerResults;
import com.pelvivio.aps.trackandfield.network.meet.results.UniqueSwimmersResults;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface MeetApi {
    /**
     * Blocking form. On Android it must run off the main thread, because a network call there
     * raises NetworkOnMainThreadException. The ids travel as one encoded string in the caller's
     * delimited format.
     */
    @GET("/track?action=getMeetsBySwimmerIds")
    SearchResults getMeetsBySwimmerIds(
            @Query("swimmerIds") String delimitedSwimmerIds
    );

    /**
     * Looks up meets for one id within optional date bounds; a null bound is omitted from the
     * query.
     */
    @GET("/track?action=getMeetsBySwimmerId")
    SearchResults getMeetsBySwimmerId(
            @Query("id") Long id,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate
    );

    /**
     * Asynchronous form. Retrofit runs the request on its own executor and, on Android, calls the
     * Callback on the main thread with either the result or the error.
     */
    @GET("/track?action=getMeetsBySwimmerIds")
    void getMeetsBySwimmerIds(
            @Query("swimmerIds") String delimitedSwimmerIds,
            Callback<SearchResults> callback
    );

    @GET("/track?action=getMeetsBySwimmerId")
    void getMeetsBySwimmerId(
            @Query("id") Long id,
            @Query("fromDate") String fromDate,
            @Query("toDate") String toDate,
            Callback<SearchResults> callback);

    /**
     * From here on, single-record lookups take one Long id and come in blocking and callback pairs
     * with the same query shape.
     */
    @GET("/track?action=getTeamById")
    void getTeamById(
            @Query("id") Long id,
            Callback<TeamResults> callback
    );

    @GET("/track?action=getTeamById")
    TeamResults getTeamById(
            @Query("id") Long id
    );

    @GET("/track?action=getSwimmerById")
    SwimmerResults getSwimmerById(
            @Query("id") Long id
    );

    @GET("/track?action=getTeamTotalScoresForEvent")
    GetTeamTotalScoresForEvents getTeamTotalScoresForEvent(
            @Query("id") Long id
    );

    @GET("/track?action=getSwimmerById")
    void getSwimmerById(
            @Query("id") Long id,
            Callback<SwimmerResults> callback
    );

    /**
     * Overloaded on Long versus String. The Long form sends one event as id, and the String form
     * sends a delimited list as ids, both to the same action. A bare null argument would not
     * compile, because both overloads accept it.
     */
    @GET("/track?action=getRoundProgressById")
    RoundProgressResults getRoundProgressById(
            @Query("id") Long eventId
    );

    @GET("/track?action=getRoundProgressById")
    RoundProgressResults getRoundProgressById(
            @Query("ids") String delimitedEventIds
    );

    @GET("/track?action=getRoundProgressById")
    void getRoundProgressById(
            @Query("id") Long eventId,
            Callback<RoundProgressResults> callback
    );

    /**
     * Callback version of the delimited-ids form; the Callback parameter keeps it distinct from
     * the blocking overload with the same String argument.
     */
    @GET("/track?action=getRoundProgressById")
    void getRoundProgressById(
            @Query("ids") String delimitedEventIds,
            Callback<RoundProgressResults> callback
    );

    @GET("/track?action=getTeamTotalScoresForEvent")
    void getTeamTotalScoresForEvent(
            @Query("id") Long id,
            Callback<GetTeamTotalScoresForEvents> callback
    );

    @GET("/track?action=getSwimmersForMeet")
    void getSwimmersForMeet(
            @Query("id") Long id,
            Callback<SwimmersResults> callback
    );

    @GET("/track?action=getSwimmersForMeet")
    SwimmersResults getSwimmersForMeet(
            @Query("id") Long id
    );

    @GET("/track?action=getTeamsForMeet")
    void getTeamsForMeet(
            @Query("id") Long id,
            Callback<TeamsResults> callback
    );

    @GET("/track?action=getTeamsForMeet")
    TeamsResults getTeamsForMeet(
            @Query("id") Long id
    );

    @GET("/track?action=getAthleteTotalScoresForEvent")
    void getAthleteTotalScoresForEvent(
            @Query("id") Long id,
            Callback<GetAthleteTotalScoresForEvents> callback
    );

    @GET("/track?action=getAthleteTotalScoresForEvent")
    GetAthleteTotalScoresForEvents getAthleteTotalScoresForEvent(
            @Query("id") Long id
    );

    @GET("/track?action=getTeamTotalScoreDetailsById")
    void getTeamTotalScoreDetailsById(
            @Query("id") Long id,
            Callback<GetTeamTotalScoreDetailsByIds> callback
    );

    @GET("/track?action=getTeamTotalScoreDetailsById")
    GetTeamTotalScoreDetailsByIds getTeamTotalScoreDetailsById(
            @Query("id") Long id
    );

    @GET("/track?action=getSessionById")
    void getSessionById(
            @Query("id") Long id,
            Callback<SessionResults> callback
    );

    @GET("/track?action=getSessionById")
    SessionResults getSessionById(
            @Query("id") Long id
    );

    /**
     * The name is split into name1 and name2; either part may be null and is then left out.
     */
    @GET("/track?action=getSwimmersByName")
    void getSwimmersByName(
            @Query("name1") String name1,
            @Query("name2") String name2,
            Callback<UniqueSwimmersResults> callback
    );

    @GET("/track?action=getSwimmersByName")
    UniqueSwimmersResults getSwimmersByName(
            @Query("name1") String name1,
            @Query("name2") String name2
    );

    @GET("/track?action=getUniqueSwimmerById")
    void getUniqueSwimmerById(
            @Query("id") Long id,
            Callback<UniqueSwimmerResults> callback
    );

    @GET("/track?action=getUniqueSwimmerById")
    UniqueSwimmerResults getUniqueSwimmerById(
            @Query("id") Long id
    );

    @GET("/track?action=getEventById")
    void getEventById(
            @Query("id") Long id,
            Callback<EventResults> callback
    );

    @GET("/track?action=getEventById")
    EventResults getEventById(
            @Query("id") Long id
    );

    @GET("/track?action=getMeetById")
    MeetResults getMeetById(
            @Query("id") Long id
    );

    @GET("/track?action=getMeetById")
    void getMeetById(
            @Query("id") Long id,
            Callback<MeetResults> callback
    );

    @GET("/track?action=getStandardsForEvent")
    void getStandardsForEvent(
            @Query("id") Long id,
            Callback<StandardsResults> callback
    );

    @GET("/track?action=getStandardsForEvent")
    StandardsResults getStandardsForEvent(
            @Query("id") Long id
    );

    @GET("/track?action=getScoresForMeet")
    void getScoresForMeet(
            @Query("id") Long id,
            Callback<ScoresResults> callback
    );

    @GET("/track?action=getScoresForMeet")
    ScoresResults getScoresForMeet(
            @Query("id") Long id
    );

    /**
     * This action names its parameter meetId, not id as most single-record lookups do.
     */
    @GET("/track?action=getProductsForMeet")
    void getProductsForMeet(
            @Query("meetId") Long id,
            Callback<MeetProductsResults> callback
    );

    @GET("/track?action=getProductsForMeet")
    MeetProductsResults getProductsForMeet(
            @Query("meetId") Long id
    );

    /**
     * appName and deviceType are fixed in the path, so callers supply only deviceGuid, meetId and
     * the swimmerIds value, which comes from the parameter named swimmerId.
     */
    @GET("/track?action=addFavoriteSwimmer&appName=TRACKMEETMOBILE&deviceType=ANDROID")
    AddFavoriteResults addFavoriteSwimmer(
            @Query("deviceGuid") String deviceGuid,
            @Query("meetId") Long meetId,
            @Query("swimmerIds") String swimmerId
    );

    @GET("/track?action=addFavoriteSwimmer&appName=TRACKMEETMOBILE&deviceType=ANDROID")
    void addFavoriteSwimmer(
            @Query("deviceGuid") String deviceGuid,
            @Query("meetId") Long meetId,
            @Query("swimmerIds") String swimmerId,
            Callback<AddFavoriteResults> callback
    );

    /**
     * Takes the same three caller arguments as addFavoriteSwimmer, with appName fixed in the path.
     */
    @GET("/track?action=removeFavoriteSwimmer&appName=TRACKMEETMOBILE")
    RemoveFavoriteResults removeFavoriteSwimmer(
            @Query("deviceGuid") String deviceGuid,
            @Query("meetId") Long meetId,
            @Query("swimmerIds") String swimmerId
    );

    @GET("/track?action=removeFavoriteSwimmer&appName=TRACKMEETMOBILE")
    void removeFavoriteSwimmer(
            @Query("deviceGuid") String deviceGuid,
            @Query("meetId") Long meetId,
            @Query("swimmerIds") String swimmerId,
            Callback<RemoveFavoriteResults> callback
    );

    /**
     * Sends the device guid and a swimmerIds string in one request and returns a
     * SynchronizeFavoritesResult.
     */
    @GET("/track?action=synchronizeFavoritesForDevice&appName=TRACKMEETMOBILE&deviceType=ANDROID")
    SynchronizeFavoritesResult synchronizeFavorites(
            @Query("deviceGuid") String deviceGuid,
            @Query("swimmerIds") String swimmerIds
    );

    @GET("/track?action=synchronizeFavoritesForDevice&appName=TRACKMEETMOBILE&deviceType=ANDROID")
    void synchronizeFavorites(
            @Query("deviceGuid") String deviceGuid,
            @Query("swimmerIds") String swimmerIds,
            Callback<SynchronizeFavoritesResult> callback
    );

    /**
     * Coordinates are sent as Double values; if either one is null, that parameter is omitted.
     */
    @GET("/track?action=getMeetsNearby")
    MeetsResults getMeetsNearby(
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude
    );

    @GET("/track?action=getMeetsNearby")
    void getMeetsNearby(
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            Callback<MeetsResults> callback
    );

    /**
     * meetDateMode is a primitive int, so it is always present in the query, 0 included.
     */
    @GET("/track?action=searchMeetsForSwimmer")
    MeetsResults searchMeetsForSwimmer(
            @Query("swimmerId") Long swimmerId,
            @Query("stateProvince") String stateProvince,
            @Query("country") String country,
            @Query("meetDateMode") int meetDateMode
    );

    @GET("/track?action=searchMeetsForSwimmer")
    void searchMeetsForSwimmer(
            @Query("swimmerId") Long swimmerId,
            @Query("stateProvince") String stateProvince,
            @Query("country") String country,
            @Query("meetDateMode") int meetDateMode,
            Callback<MeetsResults> callback
    );

    /**
     * Filters arrive as a QueryMap: each map entry becomes a query parameter after
     * action=searchMeets, so the caller decides which filters are sent.
     */
    @GET("/track?action=searchMeets")
    SearchResults searchMeets(
            @QueryMap Map<String, String> parameters
    );

    @GET("/track?action=searchMeets")
    void searchMeets(
            @QueryMap Map<String, String> parameters,
            Callback<SearchResults> callback
    );

    /**
     * Combines the name parts with region, gender and date-mode filters; null String filters are
     * left out of the URL.
     */
    @GET("/track?action=searchSwimmers")
    UniqueSwimmersResults searchSwimmers(
            @Query("name1") String name1,
            @Query("name2") String name2,
            @Query("stateProvince") String stateProvince,
            @Query("country") String country,
            @Query("gender") String gender,
            @Query("meetDateMode") int meetDateMode
    );

    /**
     * Callback version of searchSwimmers, sending the same query parameters.
     */
    @GET("/track?action=searchSwimmers")
    void searchSwimmers(
            @Query("name1") String name1,
            @Query("name2") String name2,
            @Query("stateProvince") String stateProvince,
            @Query("country") String country,
            @Query("gender") String gender,
            @Query("meetDateMode") int meetDateMode,
            Callback<UniqueSwimmersResults> callback
    );
}
