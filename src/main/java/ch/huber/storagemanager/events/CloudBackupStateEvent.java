/*
 * Carries a cloud-backup state together with a title and text for display; the three values are
 * set once in the constructor and have no setters.
 */
package ch.huber.storagemanager.events;

public class CloudBackupStateEvent {

    private CloudBackupState state;
    private String title;
    private String text;

    public CloudBackupStateEvent(CloudBackupState state, String title, String text){
        this.state = state;
        this.title = title;
        this.text = text;
    }
    public CloudBackupState getState() {
        return state;
    }
    public String getTitle() { return this.title; }
    public String getText() { return this.text; }


    /**
     * Each state has a fixed numeric value that can be stored and mapped back with
     * getCloudBackupState; the values are declared explicitly and do not depend on declaration
     * order.
     */
    public enum CloudBackupState {
        UNDEFINED(0),
        STARTED(1),
        RUNNING(2),
        UPDATE_APP(3),
        FINISHED(4),
        ERROR(5);

        private int value;

        private CloudBackupState(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        /**
         * Linear search over all states; any number without a match, for example 7 or -1, falls
         * back to UNDEFINED, as does 0.
         */
        public static CloudBackupState getCloudBackupState(int value){
            for(CloudBackupState state : CloudBackupState.values()){
                if(state.getValue() == value) return  state;
            }
            return UNDEFINED;
        }
    }
}
