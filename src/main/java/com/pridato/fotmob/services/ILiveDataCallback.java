package com.pridato.fotmob.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL Interface that is used for conveying events from LiveDataService (server side) to ProgressPanel (client side)
 *
 */
public interface ILiveDataCallback extends IInterface
{
	/**** Methods that ProgressPanel must implement ****/

	/**
	 * Called when MatchDetails data has been updated and panels should be refreshed
	 * @throws RemoteException
	 */
	public void onDataUpdated() throws RemoteException;
		
	/**
	 * Called when Updater Service has started or stopped
	 * @throws RemoteException
	 */
	public void serviceStatusChanged() throws RemoteException;
	
	
	/**** Stub for converting IBinder to ILiveDataCallback ****/

	/**
	 * Stub is the "server-side" that receives the events sent through the Proxy.
	 */
	public static abstract class Stub extends Binder implements ILiveDataCallback {
		
		/**
		 * Both sides must use the same descriptor; writeInterfaceToken writes it and
		 * enforceInterface checks it.
		 */
		private static final String DESCRIPTOR = "com.pridato.fotmob.services.ILiveDataCallback";
	    
		/** Construct the stub at attach it to the interface. */
		public Stub() {
	        // Attaching the descriptor lets queryLocalInterface find this object, so asInterface
	        // can skip the proxy when caller and stub are in the same process.
	        this.attachInterface(this, DESCRIPTOR);
	    }
		
		/**
	     * Cast an IBinder object into an ILiveDataCallback interface, generating
	     * a proxy if needed.
	     */
	    public static ILiveDataCallback asInterface(IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	        // In the same process the stub itself is returned and calls are plain method calls,
	        // with no parcels.
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof ILiveDataCallback))) {
	            return ((ILiveDataCallback) iin);
	        }
	        // Across processes each call is marshalled through a Proxy.
	        return new Proxy(obj);
	    }
	    
	    @Override
	    public IBinder asBinder() {
	        return this;
	    }

		/**
		 * A transaction handler, which receives incoming requests
		 * from the client, and dispatches them to the Stub's own methods.
		 */
		@Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        switch (code) {
	        	// Answers the framework's request for the interface descriptor.
	        	case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
					
		            case TRANSACTION_onDataUpdated:
		            {
		                // A token that does not match the descriptor makes this throw
		                // SecurityException before the callback runs.
		                data.enforceInterface(DESCRIPTOR);
		                onDataUpdated();
		                return true;
		            }
		            
		            case TRANSACTION_serviceStatusChanged:
		            {
		                data.enforceInterface(DESCRIPTOR);
		                serviceStatusChanged();
		                return true;
		            }
		            
	        	}
	        	// Unknown codes go to Binder's default handling.
	        	return super.onTransact(code, data, reply, flags);
	    }

        /**
         * Class implementing the interface to be used directly by the
         * client. It writes each call into a parcel and sends it
         * one-way to the remote Stub.
		 */
        private static class Proxy implements ILiveDataCallback {
            
			private IBinder mRemote;
            
			Proxy(IBinder remote) {
                mRemote = remote;
            }
            
			@Override
			public IBinder asBinder() {
                return mRemote;
            }
            
			public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
			
			@Override
			public void onDataUpdated() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// FLAG_ONEWAY with a null reply returns without waiting, so exceptions thrown
					// on the receiving side never reach this caller.
					mRemote.transact(Stub.TRANSACTION_onDataUpdated, data, null, IBinder.FLAG_ONEWAY);
				}
				finally {
				    // Recycling in finally returns the parcel to the pool even when transact
				    // throws.
				    data.recycle();
				}
			}
			
			@Override
			public void serviceStatusChanged() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_serviceStatusChanged, data, null, IBinder.FLAG_ONEWAY);
				}
				finally {
				    data.recycle();
				}
			}
		}
		/**
		 * Codes are matched by number on both sides, so their order must not change; user codes
		 * start at FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_onDataUpdated = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_serviceStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}
}
