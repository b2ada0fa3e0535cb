/*
 * Groups the three values that get and getLocked receive; parameters defaults to null.
 */
package app.koin2

class InstanceContext(
    val koin: qc.a_2,
    val scope: bd.a_2,
    val parameters: yc.a_2? = null
)
