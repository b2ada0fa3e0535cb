/*
 * A one-argument Function<R> subtype that can be called with call syntax through operator invoke.
 */
package app.functions

interface UnaryFunction<P1, R> : Function<R> {
    operator fun invoke(p1: P1): R
}
