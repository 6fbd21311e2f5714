/*
 * Lets payment code name app.payment3's voucher renewal source.
 */
package payment

typealias RenewTicketingVoucherAction = app.payment3.VoucherRenewalSource
