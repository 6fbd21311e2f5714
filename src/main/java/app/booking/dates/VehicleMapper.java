/*
 * Copies the styling fields of a PassengerApiArea (color, opacity, stroke weight, fill color, fill
 * opacity, z-index) into an AreaToShow. It builds the coordinate list by passing the area and its
 * getInvert value to the caller's function, casting the result to a List.
 */
package app.booking.dates;

import com.dormeria.lib.api.v1.models.PassengerApiArea;
import java.util.List;
import kotlin.jvm.functions.Function2;

public abstract class VehicleMapper {
    public static final AreaToShow map(PassengerApiArea passengerApiArea, Function2 function2) {
        return mapInternal(passengerApiArea, function2);
    }

    private static final AreaToShow mapInternal(PassengerApiArea passengerApiArea, Function2 function2) {
        return new AreaToShow(passengerApiArea.getColor(), passengerApiArea.getOpacity(), passengerApiArea.getStrokeWeight(), passengerApiArea.getFillColor(), passengerApiArea.getFillOpacity(), passengerApiArea.getZIndex(), (List) function2.invoke(passengerApiArea.getArea(), passengerApiArea.getInvert()));
    }
}
