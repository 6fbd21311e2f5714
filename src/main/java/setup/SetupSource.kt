package setup

import app.stripe.setup.SetupStatus
import result.Result2

/** Makes a card setup ready (implemented by card.flow.CardSetup); a failure says how the setup ended without a card. */
interface SetupSource {
    suspend fun fetch(): Result2<Unit, SetupStatus.CardSetup>
}
