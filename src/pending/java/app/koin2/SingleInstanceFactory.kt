/*
 * Keeps at most one instance per factory. get never stores anything and delegates to the
 * superclass until an instance exists. getLocked stores the first result inside the block given to
 * gd.a_2.f and returns that instance from then on.
 */
package app.koin2

class SingleInstanceFactory<T>(beanDefinition: tc.a_2<T>) : InstanceFactory<T>(beanDefinition) {
    private var instance: T? = null

    override fun get(context: InstanceContext): T = if (instance == null) super.get(context) else requireInstance()

    override fun getLocked(context: InstanceContext): T {
        gd.a_2.f(this) {
            if (!hasInstance(context)) instance = get(context)
        }
        return requireInstance()
    }

    /**
     * Ignores context and only checks the cached field.
     */
    fun hasInstance(context: InstanceContext): Boolean = instance != null

    private fun requireInstance() = instance ?: error("Single instance created couldn't return value".toString())
}
