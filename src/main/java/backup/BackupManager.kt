package backup

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import ch.huber.storagemanager.jobs.CloudBackupJobWorker
import ch.huber.storagemanager.jobs.LocalBackupJobWorker
import java.util.concurrent.TimeUnit

/**
 * Schedules the automatic backups: one unique periodic WorkManager job per target, run every
 * intervalDays days. Scheduling a target again replaces its interval; cancel stops it.
 */
class BackupManager(private val context: Context) {

    enum class BackupTarget(val workName: String) {
        LOCAL("auto_backup"), CLOUD("auto_cloud_backup")
    }

    fun schedule(target: BackupTarget, intervalDays: Long) {
        val worker = when (target) {
            BackupTarget.LOCAL -> LocalBackupJobWorker::class.java
            BackupTarget.CLOUD -> CloudBackupJobWorker::class.java
        }
        val request = PeriodicWorkRequest.Builder(worker, intervalDays, TimeUnit.DAYS).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(target.workName, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    fun cancel(target: BackupTarget) {
        WorkManager.getInstance(context).cancelUniqueWork(target.workName)
    }
}
