/*
 * Declares the blocking remote file operations a backup provider offers, each addressed by a path
 * string and failing with CloudStorageException.
 */
package ch.huber.storagemanager.cloudbackup;

import java.io.InputStream;
import java.io.OutputStream;

public interface CloudStorage {
    boolean exists(String path) throws CloudStorageException;
    boolean delete(String path) throws CloudStorageException;
    void createFolder(String path) throws CloudStorageException;
    void copy(String from, String to) throws CloudStorageException;
    void upload(String path, InputStream dataStream, long fileSize, boolean overwrite) throws CloudStorageException;
    OutputStream download(String from, String to) throws CloudStorageException;
}
