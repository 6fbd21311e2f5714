/*
 * Wires the rating view model by hand: the Builder collects four dependencies, build checks that
 * each was set, and the private implementation creates a new RatingViewModel2 on every
 * getViewModel call. That view model gets a ride repository and a rating submitter, both built
 * around the ride service from the ServiceContainer, plus the RatingArgs unwrapped from the
 * ReviewArgsHolder.
 */
package app.review;

import app.api2.ServiceContainer;

import app.bootstrap.ServiceLocator;

import dagger.internal.Preconditions;

import logging.LoggingModule;

public abstract class RatingComponent2 {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ServiceContainer coreComponent;

    private ServiceLocator uiModule;

    private LoggingModule feedbackDeps;

    private ReviewArgsHolder ratingDeps;

    private Builder() {
    }

    /**
     * Each setter throws NullPointerException at once on a null argument; a setter that is never
     * called is caught later, in build.
     */
    public Builder setCoreComponent(ServiceContainer coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public Builder setUiModule(ServiceLocator uiModule) {
      this.uiModule = Preconditions.checkNotNull(uiModule);
      return this;
    }

    public Builder setFeedbackDeps(LoggingModule feedbackDeps) {
      this.feedbackDeps = Preconditions.checkNotNull(feedbackDeps);
      return this;
    }

    public Builder setRatingDeps(ReviewArgsHolder ratingDeps) {
      this.ratingDeps = Preconditions.checkNotNull(ratingDeps);
      return this;
    }

    /**
     * Throws IllegalStateException naming the first unset dependency, checked in the order
     * ratingDeps, coreComponent, uiModule, feedbackDeps; fields are not reset, so each further
     * build makes another component.
     */
    public RatingComponent build() {
      Preconditions.checkBuilderRequirement(ratingDeps, ReviewArgsHolder.class);
      Preconditions.checkBuilderRequirement(coreComponent, ServiceContainer.class);
      Preconditions.checkBuilderRequirement(uiModule, ServiceLocator.class);
      Preconditions.checkBuilderRequirement(feedbackDeps, LoggingModule.class);
      return new RatingComponentImpl(ratingDeps, coreComponent, uiModule, feedbackDeps);
    }
  }

  private static final class RatingComponentImpl implements RatingComponent {
    private final RatingComponentImpl self = this;

    private final ReviewArgsHolder ratingDeps;

    private final ServiceContainer coreComponent;

    RatingComponentImpl(ReviewArgsHolder ratingDeps, ServiceContainer coreComponent,
        ServiceLocator uiModule, LoggingModule feedbackDeps) {
      this.coreComponent = coreComponent;
      this.ratingDeps = ratingDeps;
    }

    @Override
    public RatingViewModel getViewModel() {
      return provideViewModelDeps();
    }

    /**
     * Nothing is cached: every call asks the ServiceContainer for the ride service again and
     * throws NullPointerException if it returns null.
     */
    RideRepositoryImpl provideService() {
      return new RideRepositoryImpl(Preconditions.checkNotNullFromComponent(coreComponent.getRideService()));
    }

    RatingViewModel2 provideViewModelDeps() {
      return new RatingViewModel2(provideService(), provideRepository(), RatingModule.provideRatingDeps(ratingDeps));
    }

    RatingSubmitterImpl provideRepository() {
      return new RatingSubmitterImpl(Preconditions.checkNotNullFromComponent(coreComponent.getRideService()));
    }
  }
}
