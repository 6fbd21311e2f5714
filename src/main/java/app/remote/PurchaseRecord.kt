package app.remote

/** A payload read from a Firebase Realtime Database node. */
interface PurchaseRecord

typealias FirebaseModel = PurchaseRecord
