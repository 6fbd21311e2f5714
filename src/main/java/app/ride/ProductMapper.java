/*
 * Maps a ride, together with its product and provider, into a RideData. mapDetails reads each
 * field from the ride, product or provider and delegates the nested parts: payment to
 * parsePaymentMethod, price to mapDisplayState, vehicle to mapTimeRange, and passenger selections,
 * product and ticket info to the mapping helpers. Missing optional parts such as booking, payment
 * method, document, transit URI or vehicle become null fields in the result.
 */
package app.ride;

import app.booking2.BookingConstraints;

import app.ride2.DriverData;
import app.ride2.Fare;
import app.ride2.RideData;
import app.ride2.VehicleData;

import api.models.ApiBooking;
import api.models.BookedSolution;
import api.models.ApiMoney2;
import api.models.Document;
import api.models.Location;
import api.models.PaymentMethodDto;
import api.models.Ride;
import api.models.RideLocation;

import api.product.mapping.RideMapperKt;
import api.product.mapping.TicketData;

import android.net.Uri;

import com.dormeria.lib.api.v1.models.ApiProduct;
import com.dormeria.lib.api.v1.models.ApiProvider;

import java.time.ZoneId;
import java.util.List;

import app.payment.response.PaymentMethodParsingKt;

import java.time.Instant;

import app.payment.model.PaymentMethod;

public abstract class ProductMapper {
  public static final RideData map(Ride ride, ApiProduct product, ApiProvider provider) {
    return mapDetails(ride, product, provider);
  }

  /**
   * Returns null when there is no document and Fare.NoCharge when the base price amount is 0.
   * Otherwise it returns a Fare.Charge whose amount is the override amount if an override exists.
   * The zero test looks only at the base price, so a ride with base 0 and an override is still
   * NoCharge. Example: base 500 in EUR and an override of 450 with no currency gives Charge(450,
   * kind, EUR).
   */
  private static final Fare mapDisplayState(Ride ride) {
    Document document = ride.getDocument();
    if (document == null) {
      return null;
    } else if (document.getPrice().getAmount() == 0) {
      return Fare.NoCharge.INSTANCE;
    } else {
      ApiMoney2 overridePrice = document.getOverridePrice();
      int amount = (overridePrice == null ? document.getPrice() : overridePrice).getAmount();
      Document.PriceType kind = document.getPriceType();

      // The override's currency is used when present, otherwise the base price's currency
      ApiMoney2 currencySource = document.getOverridePrice();
      String currencyCode;
      if (currencySource == null || (currencyCode = currencySource.getCurrency()) == null) {
        currencyCode = document.getPrice().getCurrency();
      }

      return new Fare.Charge(amount, kind, currencyCode);
    }
  }

  private static final RideData mapDetails(Ride ride, ApiProduct product, ApiProvider provider) {
    String id = ride.getId();
    int version = ride.getVersion();
    ZoneId timeZone = product.getTimezone();
    Location fromLocation = ride.getOrigin();
    Location pickup = ride.getPickup();
    Location destination = ride.getDropoff();
    Location pickupLocation = ride.getDestination();
    ApiBooking apiBooking = ride.getBooking();
    String verificationCode = apiBooking != null ? apiBooking.getVerificationCode() : null;
    PaymentMethodDto paymentDto = ride.getPaymentMethod();
    PaymentMethod paymentMethod = paymentDto != null ? PaymentMethodParsingKt.parsePaymentMethod(paymentDto) : null;
    Fare displayState = mapDisplayState(ride);
    Instant timestamp = ride.getValidForPassengerUntil();
    String tripUri = ride.getPublicTransportUri();
    Uri publicTransportUri = tripUri != null ? Uri.parse(tripUri) : null;
    VehicleData timeRange = mapTimeRange(ride);
    Ride.Route route = ride.getRoute();
    // Passes false as the third argument to toPassengerSelections for every ride mapped here.
    List selections = RideMapperKt.toPassengerSelections(ride.getPassengerSelections(), product, false);
    BookingConstraints productDetail = api.product.mapping.ApiProductMapperKt.toProduct(product);
    TicketData ticketing = RideMapperKt.toPassengerRideInfo(ride);
    boolean receipt = product.getFeatures().getHasPassengerUpdates();
    boolean isOffline = provider.getFeatures().getTicketsEnabled();
    String tripId = ride.getCancellationReasonTranslated();
    String productId = product.getId();
    DriverData info = new DriverData(ride.getDriverName());
    BookedSolution bookedSolution = ride.getBookedSolution();
    boolean vehicleHeartbeat = ride.getShowPublicTransportTicketRequiredReminder();
    // The arguments follow RideData's constructor order and each local holds the value read into
    // it above, so any reordering must match the constructor.
    return new RideData(id, version, timeZone, fromLocation, pickup, destination, pickupLocation, verificationCode, displayState, paymentMethod, timestamp, publicTransportUri, timeRange, route, selections, productDetail, ticketing, receipt, isOffline, tripId, productId, info, bookedSolution, vehicleHeartbeat);
  }

  /**
   * Returns null when the ride has no vehicle. Otherwise it copies the plate, the autonomy flag
   * and the two door capability flags into VehicleData.
   */
  private static final VehicleData mapTimeRange(Ride ride) {
    Ride.Vehicle rideLocation = ride.getVehicle();
    if (rideLocation != null) {
      return new VehicleData(rideLocation.getLicensePlate(), rideLocation.isAutonomous(), rideLocation.getSupportsOpenDoorRequests(), rideLocation.getDoorControlAvailable());
    }

    return null;
  }
}
