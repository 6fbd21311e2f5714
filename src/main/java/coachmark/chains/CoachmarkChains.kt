package coachmark.chains

/** Coachmarks shown one after another: the keys of their reveal targets, in order. */
class CoachmarkChain(private val coachmarks: List<Any>) {
    fun coachmarks(): List<Any> = coachmarks
}

/** The chains of a screen; each shows its coachmarks independently of the others. */
class CoachmarkChains(chains: List<CoachmarkChain>) : List<CoachmarkChain> by chains
