/*
 * Returns each string unchanged as a CharSequence, for joinToString transforms.
 */
package app.util

internal val IdentityStringMapper: (String) -> CharSequence = { value -> value }
