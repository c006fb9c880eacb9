/*
 * Starts, or stops together, the recurring purchase work and the database check work. The two
 * static methods call the matching pair of helpers.
 */
package de.obviza.sync2.service;

import de.obviza.sync2.service.workers.DataBaseStatusWorker;
import de.obviza.sync2.ui.shop.billing.PurchaseWorkHelper;

public class UserWorkManagerHelper {

    public static void startUserWorkManagers(){
        PurchaseWorkHelper.startRecurringPurchaseWork();
        DataBaseStatusWorker.startDbCheckWork();
    }

    public static void stopAllUserWorkManagers(){
        PurchaseWorkHelper.stopPurchaseWorks();
        DataBaseStatusWorker.stopDbCheckWork();
    }
}
