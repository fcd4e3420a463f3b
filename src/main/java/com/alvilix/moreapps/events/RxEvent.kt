package com.alvilix.moreapps.events

class RxEvent {
    /** Published when an app of the list is tapped. */
    data class AppClickEvent(val name: String)
}
