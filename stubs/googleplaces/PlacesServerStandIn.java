// Stand-in (see README) for Google's Places server, which can't be had here: a PlacesClient that
// answers autocomplete and place-details requests from the list of places it holds, as the server
// answers from its own.
package googleplaces;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FetchResolvedPhotoUriRequest;
import com.google.android.libraries.places.api.net.FetchResolvedPhotoUriResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.IsOpenRequest;
import com.google.android.libraries.places.api.net.IsOpenResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.api.net.SearchByTextRequest;
import com.google.android.libraries.places.api.net.SearchByTextResponse;
import com.google.android.libraries.places.api.net.SearchNearbyRequest;
import com.google.android.libraries.places.api.net.SearchNearbyResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlacesServerStandIn implements PlacesClient {

    /** One place of the list: its id, name, address, position and types. */
    public static final class Entry {
        final String id;
        final String name;
        final String address;
        final LatLng location;
        final List<String> types;

        public Entry(String id, String name, String address, double latitude, double longitude, List<String> types) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.location = new LatLng(latitude, longitude);
            this.types = types;
        }
    }

    /** The places the stand-in knows; tests may add their own. */
    public static final List<Entry> PLACES = new CopyOnWriteArrayList<>(List.of(
        new Entry("central-station", "Central Station", "Station Square 1, Springfield", 52.5251, 13.3694, List.of("train_station")),
        new Entry("city-hall", "City Hall", "Market Street 5, Springfield", 52.5186, 13.4081, List.of("city_hall")),
        new Entry("harbour-museum", "Harbour Museum", "Quay 12, Springfield", 52.5109, 13.3907, List.of("museum")),
        new Entry("springfield", "Springfield", "Country", 52.52, 13.40, List.of("locality", "political"))
    ));

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        // Only a rectangular location bias is read; a circular bias, a location restriction and
        // the request's type and country filters are ignored, whereas the Places service applies
        // each of them.
        RectangularBounds bias = request.getLocationBias() instanceof RectangularBounds
            ? (RectangularBounds) request.getLocationBias() : null;
        List<AutocompletePrediction> inBounds = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        for (Entry place : PLACES) {
            if (query.isEmpty() || !(place.name + " " + place.address).toLowerCase(Locale.ROOT).contains(query)) continue;
            AutocompletePrediction prediction = AutocompletePrediction.builder(place.id)
                .setPrimaryText(place.name)
                .setSecondaryText(place.address)
                .setFullText(place.name + ", " + place.address)
                .setTypes(place.types)
                .build();
            // A bias ranks the places inside the bounds first, as the server does; it filters nothing out.
            if (bias == null || contains(bias, place.location)) inBounds.add(prediction); else outside.add(prediction);
        }
        inBounds.addAll(outside);
        // The task is already complete when it is returned, unlike the client's, which completes
        // only once the server answers.
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(inBounds));
    }

    /** When a test sets it, the next place's details (or their failure, for a place not known) are answered only once the test counts it down. */
    public static volatile java.util.concurrent.CountDownLatch held;

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Entry place : PLACES) {
            if (place.id.equals(request.getPlaceId())) {
                // Every known field is set whatever fields the request names, unlike the client,
                // whose Place carries only the requested fields.
                Place details = Place.builder()
                    .setId(place.id)
                    .setDisplayName(place.name)
                    .setFormattedAddress(place.address)
                    .setLocation(place.location)
                    .setPlaceTypes(place.types)
                    .build();
                FetchPlaceResponse response = FetchPlaceResponse.newInstance(details);
                return answered(() -> response);
            }
        }
        ApiException notFound = new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.getPlaceId()));
        return answered(() -> { throw notFound; });
    }

    /** The answer (or its failure) at once, or, where a test set [held], once the test counts it down. */
    private static <T> Task<T> answered(java.util.concurrent.Callable<T> answer) {
        // Clearing the latch as it is taken holds only the first call after a test sets it, and
        // each held call waits on a thread of its own.
        java.util.concurrent.CountDownLatch latch = held;
        held = null;
        if (latch == null) {
            try {
                return Tasks.forResult(answer.call());
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.call(java.util.concurrent.Executors.newSingleThreadExecutor(), () -> { latch.await(); return answer.call(); });
    }

    private static boolean contains(RectangularBounds bounds, LatLng point) {
        return point.latitude >= bounds.getSouthwest().latitude && point.latitude <= bounds.getNortheast().latitude
            && point.longitude >= bounds.getSouthwest().longitude && point.longitude <= bounds.getNortheast().longitude;
    }

    // The app calls none of the calls below; the stand-in has nothing to answer them with.
    private static <T> Task<T> unsupported() {
        // Each of these fails at once, where the client would send the request to the service.
        return Tasks.forException(new UnsupportedOperationException("Not answered by the places stand-in"));
    }

    @Override public Task<FetchResolvedPhotoUriResponse> fetchResolvedPhotoUri(FetchResolvedPhotoUriRequest request) { return unsupported(); }
    @Override public Task<IsOpenResponse> isOpen(IsOpenRequest request) { return unsupported(); }
    @Override public Task<SearchByTextResponse> searchByText(SearchByTextRequest request) { return unsupported(); }
    @Override public Task<SearchNearbyResponse> searchNearby(SearchNearbyRequest request) { return unsupported(); }
    @Override public Task zza(FindAutocompletePredictionsRequest request, com.google.android.libraries.places.internal.zznh origin) { return findAutocompletePredictions(request); }
    @Override public Task zzb(FetchResolvedPhotoUriRequest request, com.google.android.libraries.places.internal.zznh origin) { return unsupported(); }
    @Override public Task zzc(FetchPlaceRequest request, com.google.android.libraries.places.internal.zznh origin) { return fetchPlace(request); }
    @Override public Task zzd(LatLng location) { return unsupported(); }
    @Override public Task zze(IsOpenRequest request, com.google.android.libraries.places.internal.zznh origin) { return unsupported(); }
    @Override public Task zzf(SearchByTextRequest request, com.google.android.libraries.places.internal.zznh origin) { return unsupported(); }
    @Override public Task zzg(SearchNearbyRequest request, com.google.android.libraries.places.internal.zznh origin) { return unsupported(); }
    @Override public Task zzh(com.google.android.libraries.places.api.net.zzaa request, com.google.android.libraries.places.internal.zznh origin) { return unsupported(); }
    @Override public Task zzi(com.google.android.libraries.places.api.net.zzae request, com.google.android.libraries.places.internal.zznh origin) { return unsupported(); }
    @Override public void zzj() { }
    @Override public void zzk() { }
}
