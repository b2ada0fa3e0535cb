/*
 * Builds a DefinitionParameters with an empty default value list.
 */
package app.di.parameters

fun emptyParameters(): DefinitionParameters = DefinitionParameters()
