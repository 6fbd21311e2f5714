package product

/** Sends the passenger's product selection events; ProductSelectionPresenter is handed one. */
interface ProductSelectionEventSender
