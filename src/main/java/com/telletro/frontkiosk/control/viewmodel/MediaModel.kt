/*
 * Keeps the media3 players now on screen in one set and applies the activity's lifecycle events to
 * all of them. Players add and remove themselves through register and unregister. On Destroy every
 * player is released and the set is emptied, so players must register again for a new activity.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.app.Activity
import androidx.media3.common.Player

/** The activity's lifecycle steps that the players follow. */
sealed class EventActivityLife(val activity: Activity) {
    class Resume(activity: Activity) : EventActivityLife(activity)
    class Pause(activity: Activity) : EventActivityLife(activity)
    class Destroy(activity: Activity) : EventActivityLife(activity)
}

/**
 * The ad players on screen: they pause with the activity, play again on resume and are released
 * when it is destroyed.
 */
object MediaModel {
    /**
     * A set, so registering the same player twice has no effect.
     */
    private val players = mutableSetOf<Player>()

    fun register(player: Player) {
        players.add(player)
    }

    fun unregister(player: Player) {
        players.remove(player)
    }

    fun onLifeCycleChange(event: EventActivityLife) {
        when (event) {
            is EventActivityLife.Resume -> players.forEach { it.play() }
            is EventActivityLife.Pause -> players.forEach { it.pause() }
            is EventActivityLife.Destroy -> {
                players.forEach { it.release() }
                players.clear()
            }
        }
    }
}
