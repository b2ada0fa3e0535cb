/*
 * Checked exception that carries only a message and reports any cloud storage failure.
 */
package ch.huber.storagemanager.cloudbackup;

public class CloudStorageException extends Exception {
    public CloudStorageException(String message){super(message);}
}
