/*
 * Its static source helper throws NullPointerException for any provider.
 */
package util

import scope.Scope

class Provider {
    companion object {
        @JvmStatic
        fun source(provider: Provider): Scope {
            throw NullPointerException()
        }
    }
}
