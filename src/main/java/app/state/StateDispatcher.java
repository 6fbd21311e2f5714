/*
 * Declares calls that store values keyed by a request ID, each tagged with a
 * ProductField.FieldUsage. It also declares calls to register a payment method with an origin,
 * reset, clear, remove by ID and schedule a retry.
 */
package app.state;

import product.ProductField;

import places.MapSegment;

import app.payment.model.PaymentMethod;

public interface StateDispatcher {
  void register(PaymentMethod paymentMethod, String origin);

  void reset();

  void remove(String requestId);

  void clear();

  void putValue(String requestId, Object value, ProductField.FieldUsage status);

  void putLong(String requestId, long duration, ProductField.FieldUsage status);

  void putObject(String requestId, MapSegment geoBounds, ProductField.FieldUsage status);

  void scheduleRetry(String requestId, int code, int delayMs, ProductField.FieldUsage status);
}
