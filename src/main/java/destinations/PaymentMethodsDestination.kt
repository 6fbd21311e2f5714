package destinations

import app.destination.MviStore

/** The payments overview, where a user without payment methods adds one. */
data object PaymentMethodsDestination : DrawerDestination(MviStore)
