/*
 * Contract that binds to a FragmentActivity and exposes an Observable of content.
 */
package app.booking.dates;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

public interface ContentHost {
    void bind(FragmentActivity fragment);
    Observable getContent();
}
