/*
 * Binder plumbing for LiveDataService's remote interface: a client turns the service's IBinder
 * into an ILiveServiceInterface with Stub.asInterface, which returns the Stub itself in-process
 * and otherwise wraps the binder in a Proxy. Each Proxy method writes the interface descriptor and
 * its arguments into a parcel and makes a blocking transact with that method's transaction code.
 * The Stub's onTransact checks the descriptor, reads the arguments back in the same order, calls
 * the implementation and writes a no-exception reply, plus an int result for hasFetchedData alone.
 * Both sides rely on the shared descriptor, the code numbers and identical argument order.
 */
package com.pridato.fotmob.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * AIDL Interface of LiveDataService (server side), which LiveServiceMgr (client side) binds to
 *
 */
public interface ILiveServiceInterface extends IInterface
{
	public void setLeagueList(List<String> leagueList) throws RemoteException;

	public void setParameters(String UID, String email, String version) throws RemoteException;

	public void addListener(ILiveDataCallback listener) throws RemoteException;

	public void removeListener(ILiveDataCallback listener) throws RemoteException;

	/**
	 * The only call with a result; it travels back as an int, 1 for true and 0 for false.
	 */
	public boolean hasFetchedData() throws RemoteException;

	public void pollNow() throws RemoteException;

	public void plingForAllMatches(boolean set) throws RemoteException;

	public void changingLeague(int leagueIdChangingTo) throws RemoteException;

	public void notifyListeners() throws RemoteException;

	public void UpdateNotificationVisibility() throws RemoteException;

	public void recalculatePollInterval() throws RemoteException;

	public void cancelAlarm() throws RemoteException;


	/**** Stub for converting IBinder to ILiveServiceInterface ****/

	/**
	 * Stub is the "server-side" that LiveDataService implements; calls from another process arrive
	 * through the Proxy.
	 */
	public static abstract class Stub extends Binder implements ILiveServiceInterface {

		/**
		 * Written first into every request and checked by enforceInterface, so both sides must use
		 * this exact string.
		 */
		private static final String DESCRIPTOR = "com.pridato.fotmob.services.ILiveServiceInterface";

		public Stub() {
			// Registers this stub under the descriptor, which is what lets queryLocalInterface
			// find it in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ILiveServiceInterface, generating a proxy if needed. In
		 * the same process the stub itself is returned.
		 */
		public static ILiveServiceInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from another process has no local interface here, so this gives null and
			// the Proxy is built.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ILiveServiceInterface) {
				return (ILiveServiceInterface) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The system's descriptor query is answered without reading any arguments.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface's block go to Binder's own handling.
			if (code < TRANSACTION_setLeagueList || code > TRANSACTION_cancelAlarm)
				return super.onTransact(code, data, reply, flags);

			// Throws SecurityException when the request carries another interface's token, before
			// any argument is read.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
				// Each case reads the arguments in the exact order the Proxy wrote them; any
				// mismatch would misread every later field.
				case TRANSACTION_setLeagueList: setLeagueList(data.createStringArrayList()); break;
				case TRANSACTION_setParameters: setParameters(data.readString(), data.readString(), data.readString()); break;
				case TRANSACTION_addListener: addListener(ILiveDataCallback.Stub.asInterface(data.readStrongBinder())); break;
				case TRANSACTION_removeListener: removeListener(ILiveDataCallback.Stub.asInterface(data.readStrongBinder())); break;
				// The only case that writes a result, so it replies and returns here instead of
				// reaching the shared reply below.
				case TRANSACTION_hasFetchedData: {
					boolean result = hasFetchedData();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case TRANSACTION_pollNow: pollNow(); break;
				// The boolean travels as an int; any non-zero value reads as true.
				case TRANSACTION_plingForAllMatches: plingForAllMatches(data.readInt() != 0); break;
				case TRANSACTION_changingLeague: changingLeague(data.readInt()); break;
				case TRANSACTION_notifyListeners: notifyListeners(); break;
				case TRANSACTION_UpdateNotificationVisibility: UpdateNotificationVisibility(); break;
				case TRANSACTION_recalculatePollInterval: recalculatePollInterval(); break;
				case TRANSACTION_cancelAlarm: cancelAlarm(); break;
			}
			// Void methods still write this marker, so the Proxy's readException sees success.
			reply.writeNoException();
			return true;
		}

		/**
		 * Client side in another process: each call is written into a parcel and waits for the
		 * Stub's reply.
		 */
		private static class Proxy implements ILiveServiceInterface {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Every request starts with the token that the Stub's enforceInterface checks.
			 */
			private Parcel obtain() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			/** Sends data (recycled here) and returns the reply, which the caller recycles. */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// Flags 0 makes the call synchronous: it blocks until the Stub has replied.
					mRemote.transact(code, data, reply, 0);
					// Rethrows an exception written into the reply; on success it consumes the
					// no-exception marker, so any result is read next.
					reply.readException();
				} finally {
					// The request parcel is recycled even when transact throws; the reply is not,
					// so each caller recycles it.
					data.recycle();
				}
				return reply;
			}

			@Override
			public void setLeagueList(List<String> leagueList) throws RemoteException {
				Parcel data = obtain();
				data.writeStringList(leagueList);
				call(Stub.TRANSACTION_setLeagueList, data).recycle();
			}

			@Override
			public void setParameters(String UID, String email, String version) throws RemoteException {
				Parcel data = obtain();
				data.writeString(UID);
				data.writeString(email);
				data.writeString(version);
				call(Stub.TRANSACTION_setParameters, data).recycle();
			}

			@Override
			public void addListener(ILiveDataCallback listener) throws RemoteException {
				Parcel data = obtain();
				// A null listener is sent as a null binder.
				data.writeStrongBinder(listener != null ? listener.asBinder() : null);
				call(Stub.TRANSACTION_addListener, data).recycle();
			}

			@Override
			public void removeListener(ILiveDataCallback listener) throws RemoteException {
				Parcel data = obtain();
				data.writeStrongBinder(listener != null ? listener.asBinder() : null);
				call(Stub.TRANSACTION_removeListener, data).recycle();
			}

			@Override
			public boolean hasFetchedData() throws RemoteException {
				// No arguments: the parcel holds only the token.
				Parcel reply = call(Stub.TRANSACTION_hasFetchedData, obtain());
				// Any non-zero int reads as true, matching the 1 or 0 the Stub writes.
				boolean result = reply.readInt() != 0;
				reply.recycle();
				return result;
			}

			@Override
			public void pollNow() throws RemoteException {
				call(Stub.TRANSACTION_pollNow, obtain()).recycle();
			}

			@Override
			public void plingForAllMatches(boolean set) throws RemoteException {
				Parcel data = obtain();
				data.writeInt(set ? 1 : 0);
				call(Stub.TRANSACTION_plingForAllMatches, data).recycle();
			}

			@Override
			public void changingLeague(int leagueIdChangingTo) throws RemoteException {
				Parcel data = obtain();
				data.writeInt(leagueIdChangingTo);
				call(Stub.TRANSACTION_changingLeague, data).recycle();
			}

			@Override
			public void notifyListeners() throws RemoteException {
				call(Stub.TRANSACTION_notifyListeners, obtain()).recycle();
			}

			@Override
			public void UpdateNotificationVisibility() throws RemoteException {
				call(Stub.TRANSACTION_UpdateNotificationVisibility, obtain()).recycle();
			}

			@Override
			public void recalculatePollInterval() throws RemoteException {
				call(Stub.TRANSACTION_recalculatePollInterval, obtain()).recycle();
			}

			@Override
			public void cancelAlarm() throws RemoteException {
				call(Stub.TRANSACTION_cancelAlarm, obtain()).recycle();
			}
		}

		/**
		 * Codes are matched by number on both sides, in the order of the interface's methods.
		 */
		static final int TRANSACTION_setLeagueList = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_setParameters = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_addListener = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_removeListener = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_hasFetchedData = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_pollNow = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_plingForAllMatches = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_changingLeague = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_notifyListeners = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_UpdateNotificationVisibility = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_recalculatePollInterval = (IBinder.FIRST_CALL_TRANSACTION + 10);
		/**
		 * Last code: onTransact's range check uses it as the upper bound, so a new method needs
		 * the next number and a wider check on both sides.
		 */
		static final int TRANSACTION_cancelAlarm = (IBinder.FIRST_CALL_TRANSACTION + 11);
	}
}
