/*
 * Maps the cloud backup providers to integer codes and back, and gives each provider a localized
 * display name; unknown codes fall back to UNDEFINED.
 */
package ch.huber.storagemanager.cloudbackup;

import android.content.Context;

import ch.huber.storagemanager.R;

public enum CloudBackupService {
    UNDEFINED(0), DROPBOX(1);

    private int value;

    CloudBackupService(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * Scans the constants in order and returns the first whose code matches; a code with no match,
     * such as 7, yields UNDEFINED, not null.
     */
    public static CloudBackupService getCloudBackupService(int value){
        for(CloudBackupService service : values()){
            if(service.getValue() == value){
                return service;
            }
        }
        return UNDEFINED;
    }

    /**
     * Only DROPBOX has a string resource, so UNDEFINED falls to the default branch and gets an
     * empty string.
     */
    public static String getTextOfCloudBackupService(Context context, CloudBackupService service){
        switch(service){
            case DROPBOX: return context.getString(R.string.dropbox);
            default: return "";
        }
    }
}
