/*
 * Registers four Koin singletons, each built by its own definition object that takes the
 * Application or Context from the resolving scope and ignores the parameters. module receives
 * ModuleDefinitions, whose invoke fills the module. The false argument leaves instances uncreated
 * until first requested, after which the same instance is reused.
 */
package app.di2

import android.app.Application
import android.content.Context
import app.backup.BackupNotifier
import app.billing2.BillingHelper
import app.billing2.PlayBilling
import app.review.InAppReview
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppModules {

    // Koin module that provides the app's singletons
    val module: Module = org.koin.dsl.module(false, ModuleDefinitions)

    object ModuleDefinitions : (Module) -> Unit {
        override fun invoke(target: Module) {
            defineModule(target)
        }

        // Each type is registered once; PlayBilling needs the Application itself, while the other
        // three accept whatever Context the scope resolves.
        private fun defineModule(registry: Module) {
            registry.single<PlayBilling>(definition = ApplicationDefinition)

            registry.single<BillingHelper>(definition = ContextDefinition)

            registry.single<InAppReview>(definition = ContextServiceDefinition)

            registry.single<BackupNotifier>(definition = ContextStorageDefinition)
        }
    }

    object ApplicationDefinition : (Scope, ParametersHolder) -> PlayBilling {
        override fun invoke(scope: Scope, parameters: ParametersHolder): PlayBilling {
            // scope.get throws if no Application is registered in the container, so these
            // singletons can only be resolved after one has been provided.
            return PlayBilling(scope.get(Application::class, null, null))
        }
    }

    object ContextDefinition : (Scope, ParametersHolder) -> BillingHelper {
        override fun invoke(scope: Scope, parameters: ParametersHolder): BillingHelper {
            return BillingHelper(scope.get(Context::class, null, null))
        }
    }

    object ContextServiceDefinition : (Scope, ParametersHolder) -> InAppReview {
        override fun invoke(scope: Scope, parameters: ParametersHolder): InAppReview {
            return InAppReview(scope.get(Context::class, null, null))
        }
    }

    object ContextStorageDefinition : (Scope, ParametersHolder) -> BackupNotifier {
        override fun invoke(scope: Scope, parameters: ParametersHolder): BackupNotifier {
            return BackupNotifier(scope.get(Context::class, null, null))
        }
    }
}
