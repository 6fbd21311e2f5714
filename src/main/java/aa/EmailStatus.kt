package aa

/** Whether the user's email address is verified; decides the email channel's hint. */
enum class EmailStatus {
    Unknown,
    Verified,
    Unverified
}
