/*
 * Contract for reflective callables: name, signature, visibility and modifier flags, with
 * invocation by positional arguments or by an argument map.
 */
package reflect

interface KCallable<out R> : KAnnotated {
    val name: String
    val parameters: List<Any>
    val returnType: KType
    val typeParameters: List<Any>
    val visibility: KVisibility?
    val isAbstract: Boolean
    val isFinal: Boolean
    val isOpen: Boolean
    val isSuspend: Boolean
    fun call(vararg args: Any?): R
    fun callBy(args: Map<Any, Any?>): R
}
