package app.storage

import android.net.Uri

import g6.i_2
import g6.j_2

import gc.l_2

import java.io.IOException

import w6.a1_2
import w6.s_2
import w6.y0_2

import w9.t_2
import w9.w_2
import w9.y_2

class DropboxThumbnailHandler(private val dbxClient: n6.a_2) : y_2() {

    companion object {
        /**
         * The URI built here matches what c accepts: scheme and host are both "dropbox", and the
         * path is the remote file path.
         */
        fun thumbnailUri(file: s_2): Uri {
            return Uri.Builder()
                .scheme("dropbox")
                .authority("dropbox")
                .path(file.b())
                .build()
        }
    }

    @Throws(IOException::class)
    override fun f(request: w_2, networkPolicy: Int): y_2.a_2 {
        try {
            // The request URI path is used as the remote path. Failures from the client are
            // rethrown as IOException.
            val response: i_2<s_2> = dbxClient.a().l(request.d.path)
                .d(y0_2.JPEG).e(a1_2.W1024H768).c()
            return y_2.a_2(l_2.k(response.o()), t_2.e_2.NETWORK)
        } catch (e: j_2) {
            throw IOException(e)
        }
    }

    override fun c(data: w_2): Boolean {
        return "dropbox" == data.d.scheme && "dropbox" == data.d.host
    }

}
