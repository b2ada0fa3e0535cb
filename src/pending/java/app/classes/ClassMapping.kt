/*
 * Provides extension properties that convert between KClass and Java Class through Kotlin's
 * internal reflection classes. javaClass and kotlinClass go in opposite directions. javaObjectType
 * also swaps a primitive class for its wrapper.
 */
package app.classes

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

/**
 * Casts the receiver to ClassBasedDeclarationContainer. A KClass that does not implement it throws
 * ClassCastException. The result is an unchecked cast to Class<T>.
 */
val <T : Any> KClass<T>.javaClass: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

// Primitive classes are mapped to their boxed wrapper classes
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        (this as ClassBasedDeclarationContainer).jClass.let {
            // A non-primitive class is returned unchanged.
            if (!it.isPrimitive) return it as Class<T>
            // Matches on the primitive's name, so "int" gives Integer. Any unlisted name returns
            // the class unchanged.
            val otherType = when {
                it.name == "double" -> java.lang.Double::class.java
                it.name == "int" -> java.lang.Integer::class.java
                it.name == "byte" -> java.lang.Byte::class.java
                it.name == "char" -> java.lang.Character::class.java
                it.name == "long" -> java.lang.Long::class.java
                it.name == "void" -> Void::class.java
                it.name == "boolean" -> java.lang.Boolean::class.java
                it.name == "float" -> java.lang.Float::class.java
                it.name == "short" -> java.lang.Short::class.java
                else -> it
            }

            return otherType as Class<T>
        }
    }

val <T : Any> Class<T>.kotlinClass: KClass<T>
    get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
