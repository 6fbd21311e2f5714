/*
 * Converts API data for the rating screen: mapCriteria keeps only actions of kind RATING_CRITERION
 * and turns each into a RatingBarData whose fourth value is 0, and toRatingState turns an API
 * error into a failure result, falling back to an unknown failure.
 */
package app.review;

import app.api2.ApiResultKtKt;

import models.UserHasLogPayAccountAction;

import response.ApiResult;

import result.Result2;

import app.network.status.NetworkStatus;

import text.UiText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class RatingMapperKt {
  private static final RatingBarData toCriterion(UserHasLogPayAccountAction criterion) {
    return new RatingBarData(criterion.getCriteria(), criterion.getName(), criterion.getDescription(), 0);
  }

  public static final List<RatingBarData> mapCriteria(List<UserHasLogPayAccountAction> criteria) {
    return filterRatingCriteria(criteria);
  }

  public static final Result2.Failure<NetworkStatus> toRatingState(ApiResult.ApiError error) {
    return findRating(error);
  }

  /**
   * Two passes, filter then map, keep the input order; an empty input, or one with no rating
   * criteria, gives an empty list. Example: [A rating, B other, C rating] yields two bars, for A
   * then C.
   */
  private static final List<RatingBarData> filterRatingCriteria(List<UserHasLogPayAccountAction> criteria) {
    ArrayList ratingCriteria = new ArrayList<>();
    Iterator iterator = criteria.iterator();

    while (iterator.hasNext()) {
      Object element = iterator.next();
      UserHasLogPayAccountAction criterion = (UserHasLogPayAccountAction) element;
      if (criterion.getType() == UserHasLogPayAccountAction.Kind.RATING_CRITERION) {
         ratingCriteria.add(element);
      }
    }

    // ratingCriteria is a collection, so its size sets the capacity; the 10 applies only to inputs
    // that are not collections.
    ArrayList<RatingBarData> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ratingCriteria, 10));
    Iterator criteriaIterator = ratingCriteria.iterator();

    while (criteriaIterator.hasNext()) {
      UserHasLogPayAccountAction criterion = (UserHasLogPayAccountAction) criteriaIterator.next();
      items.add(toCriterion(criterion));
    }

    return items;
  }

  /**
   * Falls back to unknownFailure in two cases: the error carries no UiText payload, or
   * CancelFailure.toFailure returns null for that payload.
   */
  private static final Result2.Failure<NetworkStatus> findRating(ApiResult.ApiError error) {
    UiText preset = ApiResultKtKt.toErrorPayload(error);
    if (preset != null) {
      Result2.Failure<NetworkStatus> failure = NetworkStatus.CancelFailure.toFailure(preset);
      if (failure != null) {
         return failure;
      }
    }

    return NetworkStatus.CancelFailure.unknownFailure();
  }
}
