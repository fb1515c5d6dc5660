// Stand-in for the store's billing service interface (IInAppBillingService).
// This is NOT the real interface of the store; it only declares the calls the app uses,
// so that the app can be built and tested without the store's own files.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
            String newSku, String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        // Only an in-process stand-in can be used; there is no remote store here.
        public static IInAppBillingService asInterface(final IBinder b) {
            // A binder from another process yields null here, where the generated AIDL code would
            // wrap it in a proxy.
            if (b instanceof IInAppBillingService) {
                return (IInAppBillingService) b;
            }
            return null;
        }
    }
}
