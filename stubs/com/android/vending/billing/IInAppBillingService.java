// Stand-in for the Play in-app billing service: Stub answers that nothing was bought.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	public static class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder obj) {
			// A remote binder gives null here, where a generated AIDL stub would wrap it in a
			// proxy.
			return obj instanceof IInAppBillingService ? (IInAppBillingService) obj : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
			Bundle purchases = new Bundle();
			purchases.putInt("RESPONSE_CODE", 0);
			purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			return purchases;
		}
	}
}
