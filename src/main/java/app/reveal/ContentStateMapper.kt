package app.reveal

/** What a holder of reveal state is seen as by callers; they use no members of it. */
interface ContentStateMapper
