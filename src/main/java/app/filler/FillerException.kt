/*
 * Extends Error, so catch blocks for Exception do not catch it.
 */
package app.filler

class FillerException(message: String, cause: Throwable) : Error(message, cause)
