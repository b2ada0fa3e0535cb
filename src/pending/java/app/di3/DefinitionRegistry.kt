package app.di3

import app.koin2.b_2
import app.koin2.c_2
import zc.a_2

class DefinitionRegistry(val allowOverrides: Boolean = false) {
    val definitions: HashMap<String, b_2<*>> = HashMap()
    val scopes: HashSet<a_2> = HashSet()
    val classes: HashSet<c_2<*>> = HashSet()

    /**
     * A repeated mapping throws unless allowOverride or allowOverrides is true, in which case the later factory
     * replaces the earlier one.
     */
    fun register(mapping: String, factory: b_2<*>, allowOverride: Boolean = false) {
        if (!allowOverride && !allowOverrides && definitions.containsKey(mapping)) {
            DefinitionErrors.throwDuplicateDefinition(factory, mapping)
        }
        definitions[mapping] = factory
    }
}
