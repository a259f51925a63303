package com.adyen.threeds2

import atd.decoding.AssistContent

/** Moves MessageExtension's decoder cursor on by one char. */
fun advance(state: AssistContent, next: AssistContent) {
    // Only index moves; if next is state itself, the index grows in place.
    next.index = state.index + 1
}
