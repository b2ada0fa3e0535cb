package app.storage

import g6.m_2

object ClientConfig {
    val requestConfig: m_2
        get() {
            // Each read builds a new config object; the same identifier is used by the client and
            // by the link flow.
            return m_2("com.example.storagemanager")
        }
}
