package app.payment2

/* Same id and same kind */
infix fun RatingMapper.hasSameIdentity(other: RatingMapper): Boolean {
    // Equal ids with different kinds do not count as the same identity.
    return this.id == other.id
            && this.kind() == other.kind()
}
