/*
 * Lists the two camera sides. Each constant returns its own localized label from string resources
 * through the context passed to getText.
 */
package ch.huber.storagemanager.scanner

import android.content.Context

import ch.huber.storagemanager.R

enum class Camera {
    BACK {
        override fun getText(context : Context): String {
            return context.getString(R.string.backside)
        }
    },
    FRONT {
        override fun getText(context : Context): String {
            return context.getString(R.string.frontside)
        }
    };

    abstract fun getText(context : Context): String
}
