// Stand-in for Google Play services' security provider install, which belongs to the device, not to
// this app: the host here (Robolectric, for the tests and the README's start) has no Play services.
// It answers as a device whose Play services are present and current: the provider is installed.
// Registered for every test in src/test/resources/robolectric.properties.
package playservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.security.ProviderInstaller;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {
  @Implementation
  protected static void installIfNeeded(Context context) {}

  /** Reports the install on the main thread, as the real call does once its background work is done. */
  @Implementation
  protected static void installIfNeededAsync(Context context, ProviderInstaller.ProviderInstallListener listener) {
    new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
  }
}
