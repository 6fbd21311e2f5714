/*
 * Turns a ScheduleState into the StationsViewState that the station screen shows. The layout
 * follows the station's stop code: without one only a details view is produced; with one the
 * result is a two-tab view of connections then details that keeps the state's selected tab index.
 * The connections tab is built from the schedule items, dropping unsupported transport types,
 * formatting planned and expected times in the state's timezone and choosing a badge from the
 * delay. The details tab carries the name, formatted address, an optional description and the
 * medium avatar image URL.
 */
package app.page;

import api.models.ApiAvatar;
import api.models.ItemDto;
import api.models.TransportType;
import api.product.mapping.RideMapperKt;
import app.formatting.AddressFormatter;
import app.time.TimeFormatter;
import app.time.TimeTextFormatter;
import design.BadgeIcons;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.ImmutableList;
import kotlinx.datetime.DateTimeUnit;
import kotlinx.datetime.Instant;
import kotlinx.datetime.InstantKt;
import schedule.ScheduleData;
import text.UiText;

public abstract class PageMapper {
    public static final StationsViewState mapPage(ScheduleState state, AddressFormatter addressFormatter, TimeFormatter timeFormatter) {
        return mapPageContent(state, addressFormatter, timeFormatter);
    }
    private static final StationsViewState mapPageContent(ScheduleState state, AddressFormatter addressFormatter, TimeFormatter timeFormatter) {
        CharSequence stopCode = state.getStation().getStopCode();
        // Example: a stop code that is null or of length 0 gives false, so the station gets the
        // single details view; any non-empty code, even one of only spaces, gives tabs.
        boolean hasSchedules = stopCode != null && stopCode.length() != 0;

        if (!hasSchedules) {
            StationsViewState.Tab.Details details = buildFooter(state, addressFormatter);
            return new StationsViewState.SingleView(details);
        }

        // Tab positions are fixed, with connections at index 0 and details at index 1; the
        // selected index from the state is applied to this order as given.
        List<StationsViewState.Tab> tabs = CollectionsKt.listOf(new StationsViewState.Tab[]{
            buildHeader(state, timeFormatter),
            buildFooter(state, addressFormatter)
        });
        ImmutableList tabOptions = ExtensionsKt.toImmutableList(tabs);
        StationsViewState.SelectedTab selected = new StationsViewState.SelectedTab(state.getSelectedTabIndex());
        return new StationsViewState.TabbedView(tabOptions, selected);
    }

    private static final StationsViewState.Tab.Connections buildHeader(ScheduleState state, TimeFormatter timeFormatter) {
        // A null timezone throws IllegalStateException only when at least one supported item
        // exists; an empty or all-unsupported list maps to no items.
        ImmutableList items = ExtensionsKt.toImmutableList(toListItems(state.getSchedules(), timeFormatter, state.getTimezone()));
        String scheduleUpdatedAt =  state.getDropOffTime();
        return new StationsViewState.Tab.Connections(
                UiText.CREATOR.fromString(state.getStation().getName()),
                scheduleUpdatedAt,
                state.getFetchingSchedules(),
                items
        );
    }

    private static final StationsViewState.Tab.Details buildFooter(ScheduleState state, AddressFormatter addressFormatter) {
        UiText stationName = UiText.CREATOR.fromString(state.getStation().getName());
        UiText stationAddress = UiText.CREATOR.fromString(addressFormatter.formatSummary(state.getStation().getAddress()));
        String description = state.getStation().getDescription();
        // Blank descriptions are left out
        UiText stationDescription = null;
        if (description != null && !StringsKt.isBlank(description)) {
            stationDescription = UiText.CREATOR.fromString(description);
        }
        ApiAvatar station = state.getStation().getAvatar();
        // Stays null unless the avatar, its versions and the medium image are all present.
        String stationImageUrl = null;
        if (station != null) {
            ApiAvatar.Versions versions = station.getVersions();
            if (versions != null) {
                ApiAvatar.Versions.ImageData imageData = versions.getMedium();
                if (imageData != null) {
                    stationImageUrl = imageData.getUrl();
                }
            }
        }
        // A missing image URL becomes an empty string, so this method never passes null for the
        // image.
        return new StationsViewState.Tab.Details(stationName, stationAddress,
                stationDescription,
                stationImageUrl == null ? "" : stationImageUrl
                );
    }


    // Picks the badge by whether the time lies more than five minutes after the planned one
    private static final Integer resolveBadge(Instant now, Instant time) {
        // No expected time means no badge.
        if (time == null) return null;
        // Example: planned 10:00 with expected 10:06 is after 10:05, giving LATER; an expected
        // time of exactly 10:05 or earlier gives SOON.
        return time.compareTo(InstantKt.plus(now, 5, DateTimeUnit.Companion.getMINUTE())) > 0 ? BadgeIcons.LATER : BadgeIcons.SOON;
    }

    private static final ScheduleData toListItem(ItemDto item, TimeFormatter timeFormatter, ZoneId timezone) {
        String lineName = item.getLineName();
        String lineDestination = item.getDestination();
        String platformName = item.getPlatformName();
        String platformNameString = platformName;

        // Falls back to the platform field when no platform name is set; both may be null.
        if (platformNameString == null) platformNameString = item.getPlatform();
        int icon = RideMapperKt.toVehicleIconRes(item.getTransportType());
        Integer currentTimeFormatted = resolveBadge(item.getPlannedTime(), item.getExpectedTime());
        // The planned time is always formatted; the expected time below is formatted only when
        // present, and is otherwise null.
        String originalTimeFormatted = timeFormatter.formatLocalTimeValue(item.getPlannedTime(), timezone, TimeTextFormatter.DateStyle.TIME).toString();
        Instant listItem = item.getExpectedTime();
        String upcomingServices = listItem != null ? timeFormatter.formatLocalTimeValue(listItem, timezone, TimeTextFormatter.DateStyle.TIME).toString() : null;

        // ScheduleData takes icon, planned text, expected text, badge, line, destination and
        // platform, in that order.
        return new ScheduleData(icon, originalTimeFormatted, upcomingServices, currentTimeFormatted, lineName, lineDestination, platformNameString);
    }

    private static final List toListItems(List schedules, TimeFormatter timeFormatter, ZoneId timezone) {
        ArrayList supported = new ArrayList();

        for (Object element : schedules) {
            ItemDto it = (ItemDto) element;
            if (!(it.getTransportType() == TransportType.UNSUPPORTED)) {
                supported.add(element);
            }
        }

        // Because supported is a collection, its size is used as the capacity; the 10 applies only
        // to non-collections.
        ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(supported, 10));

        for (Object element : supported) {
            ItemDto it2 = (ItemDto) element;
            if (timezone == null) {
                throw new IllegalStateException("Required value was null.");
            }
            mapped.add(toListItem(it2, timeFormatter, timezone));
        }

        return mapped;
    }
}
