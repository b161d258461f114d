/*
 * The four visibility levels a declaration can report; KCallable's visibility may be null.
 */
package reflect

enum class KVisibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE,
}
