package app.actions

import network.UserService

/**
 * Module of the user actions, built over the user service a component hands in.
 */
class UserActions {

  fun getUserProfileAction(userService: UserService): GetUserProfileAction = GetUserProfileAction(userService)
}

fun userActions(): UserActions = UserActions()
