/*
 * Prepares process-wide services before any activity runs. attachBaseContext first hands the
 * application to ContextHelper. onCreate then starts Koin, connects PlayBilling, applies the
 * stored display mode and starts the backup notifier, in that order. The two injected fields are
 * lazy Koin lookups, resolved only on first read, so they must not be touched before startKoin. It
 * also supplies WorkManager with a default configuration.
 */
package ch.huber.storagemanager.activities

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode
import androidx.work.Configuration
import app.backup.BackupNotifier
import app.billing2.PlayBilling
import app.di2.AppModules
import app.ui2.DisplayMode
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import app.settings2.AppPreferences
import support.ContextHelper

class App : Application(), KoinComponent, Configuration.Provider {

	/** WorkManager starts on its first use (the scheduled backups) with its default configuration. */
	override val workManagerConfiguration: Configuration
		get() = Configuration.Builder().build()

	private val settings: Lazy<PlayBilling> = inject()
	private val starter: Lazy<BackupNotifier> = inject()
	/**
	 * DisplayMode.valueOf throws IllegalArgumentException if the stored string is not a constant
	 * name. LIGHT forces night mode off and DARK forces it on; every other constant follows the
	 * system setting.
	 */
	private fun applyDisplayMode() {
		val mode = AppPreferences.getDisplayMode(this)
		val displayMode = DisplayMode.valueOf(mode)
		when (displayMode) {
			DisplayMode.LIGHT -> setDefaultNightMode(MODE_NIGHT_NO)
			DisplayMode.DARK -> setDefaultNightMode(MODE_NIGHT_YES)
			else -> setDefaultNightMode(MODE_NIGHT_FOLLOW_SYSTEM)
		}
	}

	override fun attachBaseContext(base: Context) {
		super.attachBaseContext(base)
		ContextHelper.attach(this)
	}

	override fun onCreate() {
		super.onCreate()
		// Comes first because initSettings and startStarter read the lazy injections, which need
		// the Koin context started here.
		initKoin()
		initSettings()
		applyDisplayMode()
		startStarter()
	}

	private fun startStarter() {
		starter.value.start()
	}

	private fun initSettings() {
        this.settings.value.connect()
    }

	private fun initKoin() {
		startKoin {
			androidLogger(Level.NONE)
			androidContext(this@App)
			modules(AppModules.module)
		}
	}
}
