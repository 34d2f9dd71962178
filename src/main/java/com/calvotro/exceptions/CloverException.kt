/*
 * Declares an exception type that carries no message of its own.
 */
package com.calvotro.exceptions

/**
 * Kotlin classes are final by default; the no-argument superclass constructor leaves message and
 * cause null.
 */
class CloverException : Exception()
