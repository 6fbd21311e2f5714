/*
 * Maps passenger options into ActionItem lists and a Passenger into a PassengerEntity.
 * toTypedValue first reduces each option to a pair of value-type id and string value, and
 * toActionItemList then wraps that pair with the option id. The public methods only delegate.
 */
package app.booking3;

import api.product.mapping.Passenger;
import app.booking2.PassengerOption;

import com.dormeria.feature.ride.creation.actions.util.ActionItem;
import com.dormeria.feature.ride.creation.actions.util.PassengerEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public abstract class RideActionMappingKt {
    public static final List<ActionItem> toActionItems(List str) {
        return (List<ActionItem>) toActionItemList(str);
    }

    public static final PassengerEntity toActionState(Passenger passenger) {
        return mapActionState(passenger);
    }

    /**
     * Three option subtypes are handled, each rendered with String.valueOf. For example, an
     * IntegerPassengerOption holding 3 yields (Integer type id, "3"). Any other subtype throws
     * NoWhenBranchMatchedException, which then aborts the whole list mapping.
     */
    private static final Pair toTypedValue(PassengerOption passengerOption) {
        if (passengerOption instanceof PassengerOption.BooleanPassengerOption) {
            return TuplesKt.to(ActionItem.ActionItemValue.ActionValueType.Boolean.getTypeId(), String.valueOf(((PassengerOption.BooleanPassengerOption) passengerOption).getValue()));
        } else if (passengerOption instanceof PassengerOption.IntegerPassengerOption) {
            return TuplesKt.to(ActionItem.ActionItemValue.ActionValueType.Integer.getTypeId(), String.valueOf(((PassengerOption.IntegerPassengerOption) passengerOption).getValue()));
        } else if (passengerOption instanceof PassengerOption.StringPassengerOption) {
            return TuplesKt.to(ActionItem.ActionItemValue.ActionValueType.String.getTypeId(), String.valueOf(((PassengerOption.StringPassengerOption) passengerOption).getValue()));
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    private static final List toActionItemList(List str) {
        // The output keeps the input's size and order, with one ActionItem per option and fixed
        // zeros in the first two constructor slots. An empty input gives an empty list.
        List arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(str, 10));
        Iterator itr = str.iterator();
        while (itr.hasNext()) {
            PassengerOption passengerOption = (PassengerOption) itr.next();
            Pair pair = toTypedValue(passengerOption);
            int typeId = ((Number) pair.getFirst()).intValue();
            String value = (String) pair.getSecond();
            arrayList.add(
                    new ActionItem(
                    0, 
                    0, 
                    passengerOption.getId(), 
                    new ActionItem.ActionItemValue(typeId,
                            value)));
        }
        return arrayList;
    }

    private static final PassengerEntity mapActionState(Passenger passenger) {
        String str = passenger.getType().getId();
        Passenger.Name passengerName = passenger.getName();
        // This stays null when the passenger has no name, so the entity then carries a null name
        // rather than empty strings.
        PassengerEntity.PassengerName passengerName2 = null;
        if (passengerName != null) {
            passengerName2 = new PassengerEntity.PassengerName(passengerName.getFirstName(),
                    passengerName.getLastName());
        }
        // A leading 0 is passed for every entity, and the second argument is the id of the
        // passenger's type.
        return new PassengerEntity(0, str, passengerName2);
    }
}
