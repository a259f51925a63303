package com.adyen.threeds2.internal.result

import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException

/** The outcome of reading a field of a 3DS2 message. */
sealed class Result<out T> {
    data class Success<out T>(val value: T) : Result<T>()

    data class Failure(val exception: ThreeDS2ChallengeException) : Result<Nothing>()

    @Throws(ThreeDS2ChallengeException::class)
    fun getOrThrow(): T = when (this) {
        is Success -> value
        is Failure -> throw exception
    }
}
