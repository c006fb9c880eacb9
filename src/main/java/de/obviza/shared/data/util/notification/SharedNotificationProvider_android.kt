/*
 * Holds a file-private constant naming the "infoArg" intent extra key.
 */
package de.obviza.shared.data.util.notification

private const val INFO_ARG = "infoArg"
