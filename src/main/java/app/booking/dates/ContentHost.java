package app.booking.dates;

import androidx.fragment.app.v_2;

import io.reactivex.rxjava3.core.Observable;

/**
 * bind takes a v_2; content is exposed separately, as an Observable.
 */
public interface ContentHost {
    void bind(v_2 fragment);
    Observable getContent();
}
