/*
 * Implements the cloud storage operations on a Dropbox client given at construction. Every public
 * method first refuses to run on the main looper thread. It then calls the Dropbox files API and
 * turns Dropbox and I/O failures into CloudStorageException, keeping only the message. Where a
 * method returns a boolean, a not-found lookup becomes false. An upload below one chunk goes out
 * in a single request. A larger one uses an upload session that sends fixed chunks, keeps the
 * confirmed byte offset across up to five attempts and resumes from the offset the server reports.
 */
package ch.huber.storagemanager.cloudbackup.dropbox;

import android.os.Looper;
import android.util.Log;

import ch.huber.storagemanager.cloudbackup.CloudStorage;
import ch.huber.storagemanager.cloudbackup.CloudStorageException;

import com.dropbox.core.DbxException;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.RetryException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.RelocationErrorException;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.UploadSessionFinishErrorException;
import com.dropbox.core.v2.files.UploadSessionAppendErrorException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxCloudStorage implements CloudStorage {

    /**
     * 8 << 20 is 8,388,608 bytes. It is both the size at which an upload switches to a session and
     * the size of every session chunk except the last.
     */
    private static final long CHUNKED_UPLOAD_CHUNK_SIZE = 8L << 20; //8mb
    /**
     * Counts every attempt, including the first, so there are at most four retries.
     */
    private static final int CHUNKED_UPLOAD_MAX_ATTEMPTS = 5;

    /**
     * Every request uses this client, which the caller supplies and which is never replaced here.
     */
    private DbxClientV2 dbxClient;

    public DropboxCloudStorage(DbxClientV2 dbxClient){
        this.dbxClient = dbxClient;
    }

    /**
     *  Checks existance of file / folder at given path. If the dropboxClientV2 doesn't return an exception by
     *  using the GetMetatdata-Command on the path, that means the inode exisists and true is returned. False
     *  is returned if the path is reported as not found.
     * @param path Path to the filename or foldername
     * @return true if a file or folder exists at the given path
     * @throws CloudStorageException is thrown if a DbxException is thrown by the dropboxClientV2
     */
    @Override
    public boolean exists(String path) throws CloudStorageException {
        // myLooper equals the main looper only on the UI thread. The RuntimeException thrown here
        // is unchecked, so callers that catch only CloudStorageException will not catch it.
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.");
        }
        if(path.isEmpty()){
            //An empty path is treated as existing
            return true;
        }
        try {
            this.dbxClient.files().getMetadata(path);
        } catch(GetMetadataErrorException e) {
            // Absence means only a path lookup that reports not-found; any other metadata error
            // becomes a CloudStorageException.
            if(e.errorValue.isPath() && e.errorValue.getPathValue().isNotFound()){
                return false;
            }
            else{
                throw new CloudStorageException(e.getMessage());
            }
        } catch(DbxException e){
            throw new CloudStorageException(e.getMessage());
        }
        // Reaching here means getMetadata returned without error, so a file or folder is present.
        return true;
    }

    @Override
    public boolean delete(String path) throws CloudStorageException {
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.");
        }
        if(path.isEmpty()){
            //Nothing is deleted for an empty path
            return false;
        }
        try{
            this.dbxClient.files().deleteV2(path);
        } catch(GetMetadataErrorException e) {
            if(e.errorValue.isPath() && e.errorValue.getPathValue().isNotFound()){
                return false;
            }
            else{
                throw new CloudStorageException(e.getMessage());
            }
        } catch(DbxException e){
            // A path lookup error from deleteV2 is reported as false, not as an exception; every
            // other Dropbox error is wrapped.
            if(e instanceof DeleteErrorException && ((DeleteErrorException) e).errorValue.isPathLookup()){
                return false;
            }
            throw new CloudStorageException(e.getMessage());
        }
        return true;
    }

    @Override
    public void createFolder(String path) throws CloudStorageException {
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.");
        }
        // The path is looked up first, so an existing file or folder makes the call do nothing.
        // The folder is created only when the lookup reports not-found.
        try{
            dbxClient.files().getMetadata(path);
        } catch(GetMetadataErrorException e){
            if(e.errorValue.isPath() && e.errorValue.getPathValue().isNotFound()){
                try{
                    this.dbxClient.files().createFolderV2(path);
                } catch (DbxException dE1){
                    throw new CloudStorageException(dE1.getMessage());
                }
            } else {
                throw new CloudStorageException(e.getMessage());
            }
        } catch(DbxException e){
            throw new CloudStorageException(e.getMessage());
        }
    }

    @Override
    public void copy(String from, String to) throws CloudStorageException {
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.");
        }
        try{
            // The copy happens on the server; relocation errors and all other Dropbox errors are
            // wrapped the same way.
            dbxClient.files().copyV2(from, to);
        } catch(RelocationErrorException e){
            throw new CloudStorageException(e.getMessage());
        } catch (DbxException e){
            throw new CloudStorageException(e.getMessage());
        }

    }

    @Override
    public void upload(String path, InputStream dataStream, long fileSize, boolean overwrite) throws CloudStorageException{
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.");
        }
        try{
            // fileSize must match the stream length. The overwrite flag selects the write mode
            // in both the single-request branch and the session branch.
            if(fileSize < CHUNKED_UPLOAD_CHUNK_SIZE) {
                // A file smaller than one chunk, for example 3 MiB, goes out in one request. When
                // overwrite is false, the builder keeps its default write mode.
                UploadBuilder uploadBuilder = this.dbxClient.files().uploadBuilder(path);
                if(overwrite){
                    uploadBuilder.withMode(WriteMode.OVERWRITE);
                }
                FileMetadata metaData = uploadBuilder.uploadAndFinish(dataStream);
            } else {
                // Kept across attempts: the last retryable error, the session id once the session
                // has started, and the byte offset the session has confirmed.
                DbxException thrown = null;
                String sessionId = null;
                long uploaded = 0L;
                // Each pass sets the stream to the confirmed offset and carries on with the same
                // session. A pass returns on success, continues after a retryable error, or
                // throws.
                for (int i = 0; i < CHUNKED_UPLOAD_MAX_ATTEMPTS; i++) {
                    if (i > 0) {
                        Log.d("DropboxCloudStorage", "Retrying chunked upload (" + (i + 1) + " / " + CHUNKED_UPLOAD_MAX_ATTEMPTS + " attempts)\n");
                    }
                    try {
                        // A retry starts again from the offset the session holds, whatever the failed
                        // attempt had already read; a file stream is set back to that position.
                        if (dataStream instanceof FileInputStream) {
                            ((FileInputStream) dataStream).getChannel().position(uploaded);
                        } else {
                            dataStream.skip(uploaded);
                        }
                        // The session is started only once. Later attempts reuse its id, so the
                        // first chunk is not sent again.
                        if (sessionId == null) { //first round
                            sessionId = this.dbxClient.files().uploadSessionStart()
                                    .uploadAndFinish(dataStream, CHUNKED_UPLOAD_CHUNK_SIZE, null).getSessionId();
                            // The offset moves by a full chunk, because this branch runs only when
                            // fileSize is at least one chunk.
                            uploaded += CHUNKED_UPLOAD_CHUNK_SIZE;
                        }
                        UploadSessionCursor cursor = new UploadSessionCursor(sessionId, uploaded);
                        // (2) Append
                        while ((fileSize - uploaded) > CHUNKED_UPLOAD_CHUNK_SIZE) { //while there is still more data which has to be uploaded
                            this.dbxClient.files().uploadSessionAppendV2(cursor)
                                    .uploadAndFinish(dataStream, CHUNKED_UPLOAD_CHUNK_SIZE, null);
                            uploaded += CHUNKED_UPLOAD_CHUNK_SIZE;
                            // Each append needs a new cursor with the updated offset, since the
                            // session rejects an offset that does not match what it has received.
                            cursor = new UploadSessionCursor(sessionId, uploaded);
                        }
                        // (3) Finish
                        long remaining = fileSize - uploaded;

                        // The commit mode follows overwrite: OVERWRITE replaces an existing file,
                        // and ADD is used otherwise.
                        CommitInfo commitInfo = CommitInfo.newBuilder(path)
                                .withMode(overwrite ? WriteMode.OVERWRITE : WriteMode.ADD)
                                .build();

                        // Finish sends the remaining bytes and commits the session to path. For a
                        // file of exactly 8 MiB the remainder is zero, so finish only commits.
                        FileMetadata metadata = this.dbxClient.files().uploadSessionFinish(cursor, commitInfo)
                                .uploadAndFinish(dataStream, remaining, null);
                        //Upload succeeded => return from this method
                        return;
                    } catch (RetryException ex) {
                        // The code waits for the backoff the server asks for before the next
                        // attempt. An interrupt during the wait leaves the loop and is wrapped by
                        // the outer catch.
                        thrown = ex;
                        // wait for the backoff requested by the server before trying again
                        sleepQuietly(ex.getBackoffMillis());
                        continue;
                    } catch (NetworkIOException ex) {
                        // A network error is retried at once, with no delay, from the offset
                        // already confirmed.
                        thrown = ex;
                        // network issue with Dropbox, try again
                        continue;
                    } catch (UploadSessionAppendErrorException ex) {
                        thrown = ex;
                        if (ex.errorValue.isIncorrectOffset()) {
                            // The server reports how many bytes it really holds. The next attempt
                            // takes that offset, moves the stream there and resends from that
                            // point.
                            uploaded = ex.errorValue
                                    .getIncorrectOffsetValue()
                                    .getCorrectOffset();
                            continue;
                        } else {
                            // Some other error occurred, give up.
                            throw thrown;
                        }
                    } catch (UploadSessionFinishErrorException ex) {
                        thrown = ex;
                        // In the finish call the incorrect offset comes nested inside the lookup
                        // error, and it is handled as for append.
                        if (ex.errorValue.isLookupFailed() && ex.errorValue.getLookupFailedValue().isIncorrectOffset()) {
                            uploaded = ex.errorValue
                                    .getLookupFailedValue()
                                    .getIncorrectOffsetValue()
                                    .getCorrectOffset();
                            continue;
                        } else {
                            // some other error occurred, give up.
                            throw thrown;
                        }
                    } catch (DbxException ex) {
                        // some other error occurred, give up.
                        throw ex;
                    } catch (IOException ex) {
                        // some other error occurred, give up.
                        throw ex;
                    }
                }
                // if we made it here, then we must have run out of attempts
                Log.d("DropboxCloudStorage", "Maxed out upload attempts to Dropbox. Most recent error: " + thrown.getMessage());
                // Only retryable errors reach this point, and each of them set thrown, so the last
                // one is rethrown after five failed attempts.
                throw thrown;
            }
        } catch(Exception e){
            // Any failure from either branch, including rethrown Dropbox errors, I/O errors and
            // interrupts, becomes a CloudStorageException with only the original message.
            throw new CloudStorageException(e.getMessage());
        }
    }

    /**
     * Sleeps for the requested backoff. An InterruptedException passes up to upload, whose outer
     * catch wraps it.
     */
    private static void sleepQuietly(long millis) throws InterruptedException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw ex;
        }
    }

    @Override
    public OutputStream download(String from, String to) throws CloudStorageException {
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw new RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.");
        }
        try {
            // The local file at to is created or truncated before the request. If it cannot be
            // opened, the FileNotFoundException is wrapped.
            FileOutputStream outputStream = new FileOutputStream(to);

            try {
                dbxClient.files().downloadBuilder(from).download(outputStream);
            } catch(DbxException | IOException e){
                // On a failed download the local stream is closed before the error is rethrown.
                // Any failure while closing is ignored, so the original error is the one reported.
                try {
                    outputStream.close();
                } catch(IOException ignored){
                }
                throw e;
            }
            // On success the stream is returned still open, and the caller owns it and must close
            // it.
            return outputStream;
        } catch(DbxException e){
            throw new CloudStorageException(e.getMessage());
        } catch(FileNotFoundException e){
            throw new CloudStorageException(e.getMessage());
        } catch(IOException e){
            throw new CloudStorageException(e.getMessage());
        }
    }
}
