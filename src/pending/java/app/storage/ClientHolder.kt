package app.storage

object ClientHolder {
    private var clientInstance: n6.a_2? = null

    @JvmStatic
    val client: n6.a_2
        get() {
            return clientInstance ?: throw IllegalStateException("Client not initialized.")
        }

    fun initialize(credential: k6.a_2) {
        // we want to ignore the accessTokenExpiresAt value !
        val correctedCredential = k6.a_2(credential.g(), -1, credential.j(), credential.h())
        // Only the first call builds the client; later calls, even with a different credential,
        // leave the existing client unchanged.
        if (clientInstance == null) {
            clientInstance = n6.a_2(ClientConfig.requestConfig, correctedCredential)
        }
    }
}
