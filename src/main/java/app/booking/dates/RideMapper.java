/*
 * Builds a SelectedProductArea from a Product. It keeps the product id and passes the coordinates
 * of the product's drt area through the caller's function, casting that function's result to a
 * List.
 */
package app.booking.dates;

import app.booking.model.Product;
import java.util.List;
import kotlin.jvm.functions.Function1;

public abstract class RideMapper {
    public static final SelectedProductArea map(Product product, Function1 function1) {
        return mapInternal(product, function1);
    }

    private static final SelectedProductArea mapInternal(Product product, Function1 function1) {
        return new SelectedProductArea(product.getId(), (List) function1.invoke(product.getDrtArea().getArea().getCoordinates()));
    }
}
