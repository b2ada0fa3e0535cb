/*
 * Both static helpers throw NullPointerException for any argument and never return normally.
 */
package util

import scope.Scope

class Box<T> {
    companion object {
        @JvmStatic
        fun reset(box: Box<*>) {
            throw NullPointerException()
        }

        @JvmStatic
        fun delegate(box: Box<*>): Scope {
            throw NullPointerException()
        }
    }
}
