package app.dialog

/** The app's alert dialog builder. */
typealias AlertDialogBuilder = androidx.appcompat.app.AlertDialog.Builder
