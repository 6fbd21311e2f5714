/*
 * Name keeps only the slug's first 20 characters, so slug "abc" with rating 4 gives
 * rating_abc_4_icon_tap.
 */
package app.analytics

data class RatingTap(val slug: String, val rating: Int) :
	AnalyticsEvent2("rating_${slug.take(20)}_${rating}_icon_tap")
