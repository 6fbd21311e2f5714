/*
 * Builds the Dagger app component, supplying the core, environment, session and time dependencies
 * from each one's own create factory.
 */
package di

import app.bootstrap2.SessionProvider
import app.core.CoreComponent
import app.environment.EnvironmentProvider
import app.time.TimeComponent

internal fun createComponent(): AppComponent {
    return DaggerAppComponent.builder()
        .coreComponent(CoreComponent.create())
        .environmentProvider(EnvironmentProvider.create())
        .sessionProvider(SessionProvider.create())
        .timeComponent(TimeComponent.create())
        .build()
}
