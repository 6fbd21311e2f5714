/*
 * Builds an AppComponent through a fluent Builder. Each setter stores one dependency and returns
 * the builder, and build() stops unless all four are set. The resulting component answers
 * getContext() from the core component alone.
 */
package di;

import android.content.Context;

import app.bootstrap2.SessionProvider;
import app.core.CoreComponent;
import app.environment.EnvironmentProvider;
import app.time.TimeComponent;

import dagger.internal.Preconditions;

/**
 * The app-wide component createComponent() builds from its four dependency components; the
 * Application builds it once and sets it as AppComponent's instance.
 */
public final class DaggerAppComponent {
	/**
	 * Private, so builder() is the only way to start.
	 */
	private DaggerAppComponent() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private CoreComponent coreComponent;
		private EnvironmentProvider environmentProvider;
		private SessionProvider sessionProvider;
		private TimeComponent timeComponent;

		private Builder() {
		}

		public Builder coreComponent(CoreComponent coreComponent) {
			// A null argument throws here, at the setter, rather than later in build(); calling a
			// setter again replaces the earlier value.
			this.coreComponent = Preconditions.checkNotNull(coreComponent);
			return this;
		}

		public Builder environmentProvider(EnvironmentProvider environmentProvider) {
			this.environmentProvider = Preconditions.checkNotNull(environmentProvider);
			return this;
		}

		public Builder sessionProvider(SessionProvider sessionProvider) {
			this.sessionProvider = Preconditions.checkNotNull(sessionProvider);
			return this;
		}

		public Builder timeComponent(TimeComponent timeComponent) {
			this.timeComponent = Preconditions.checkNotNull(timeComponent);
			return this;
		}

		public AppComponent build() {
			// Each check throws IllegalStateException naming the missing class, so a builder that
			// lacks any of the four fails before a component exists.
			Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
			Preconditions.checkBuilderRequirement(environmentProvider, EnvironmentProvider.class);
			Preconditions.checkBuilderRequirement(sessionProvider, SessionProvider.class);
			Preconditions.checkBuilderRequirement(timeComponent, TimeComponent.class);
			return new AppComponentImpl(coreComponent);
		}
	}

	private static final class AppComponentImpl implements AppComponent {
		private final CoreComponent coreComponent;

		AppComponentImpl(CoreComponent coreComponent) {
			this.coreComponent = coreComponent;
		}

		@Override
		public Context getContext() {
			// A null context from the core component throws here instead of being passed on.
			return Preconditions.checkNotNullFromComponent(coreComponent.getContext());
		}
	}
}
