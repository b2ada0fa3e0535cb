/*
 * Static helpers that wrap their arguments in an event object and post it to the default EventBus,
 * so any subscriber registered there receives it. The methods keep no state, and posting does not
 * require any particular call order.
 */
package ch.huber.storagemanager.events;

import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;

import org.greenrobot.eventbus.EventBus;

public class Event {

    public static void fireOrderProductQuantityChanged(OrderProduct orderProduct) {
        EventBus.getDefault().post(new OrderProductQuantityChangedEvent(orderProduct));
    }

    public static void firePurchaseOrderProductQuantityChanged(PurchaseOrderProduct purchaseOrderProduct) {
        EventBus.getDefault().post(new PurchaseOrderProductQuantityChangedEvent(purchaseOrderProduct));
    }

    public static void fireImportExportEvent(ImportExportEvent.ImportExportState state, String message) {
        EventBus.getDefault().post(new ImportExportEvent(state, message));
    }

    /**
     * Posts the state, title and text unchanged in a new CloudBackupStateEvent.
     */
    public static void fireCloudBackupStateEvent(CloudBackupStateEvent.CloudBackupState state, String title, String text) {
        EventBus.getDefault().post(new CloudBackupStateEvent(state, title, text));
    }

}
