package com.valnevan.events

class RxEvent {
    /** Published when the unlock purchase arrives. */
    data class AppPurchaseEvent(val name: String)
}
