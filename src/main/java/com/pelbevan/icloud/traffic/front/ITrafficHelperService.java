/*
 * The binder interface of TrafficHelperService / TrafficHelperService1, written as aidl generates
 * it from:
 *   interface ITrafficHelperService { void setScanSpan(long span); void pause(); void restart(); }
 */
package com.pelbevan.icloud.traffic.front;

/**
 * Every proxy call is synchronous and blocks its caller until the service side returns.
 */
public interface ITrafficHelperService extends android.os.IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements ITrafficHelperService {
		/**
		 * Written as the token by the proxy and checked by enforceInterface, so both processes
		 * must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.pelbevan.icloud.traffic.front.ITrafficHelperService";

		/**
		 * Both ends must agree on these codes; they follow method order from
		 * FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_setScanSpan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_restart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			// Registers this object so that queryLocalInterface finds it when the caller is in the
			// same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, else a proxy that transacts.
		 */
		public static ITrafficHelperService asInterface(android.os.IBinder obj) {
			// A null binder, for example from a lost connection, gives null instead of a proxy.
			if (obj == null) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Same process: calls go straight to the implementation with no parceling.
			if (iin != null && iin instanceof ITrafficHelperService) {
				return (ITrafficHelperService) iin;
			}
			// Other process: the caller gets a proxy that marshals each call.
			return new Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the standard descriptor query that the framework sends.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_setScanSpan:
				// Throws SecurityException when the parcel's token is not this descriptor.
				data.enforceInterface(DESCRIPTOR);
				this.setScanSpan(data.readLong());
				// Writing no exception lets the proxy's readException return normally.
				reply.writeNoException();
				return true;
			case TRANSACTION_pause:
				data.enforceInterface(DESCRIPTOR);
				this.pause();
				reply.writeNoException();
				return true;
			case TRANSACTION_restart:
				data.enforceInterface(DESCRIPTOR);
				this.restart();
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall back to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITrafficHelperService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void setScanSpan(long span) throws android.os.RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				// Writes must match the reads in onTransact in order: token first, then the long.
				data.writeLong(span);
				call(TRANSACTION_setScanSpan, data);
			}

			@Override
			public void pause() throws android.os.RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				call(TRANSACTION_pause, data);
			}

			@Override
			public void restart() throws android.os.RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				call(TRANSACTION_restart, data);
			}

			/** Sends the call and waits for the reply; recycles both parcels. */
			private void call(int code, android.os.Parcel data) throws android.os.RemoteException {
				android.os.Parcel reply = android.os.Parcel.obtain();
				try {
					// Flags 0 is a two-way call, not FLAG_ONEWAY, so the caller waits for the
					// reply.
					mRemote.transact(code, data, reply, 0);
					// Rethrows in the caller an exception that the remote side wrote into the
					// reply.
					reply.readException();
				} finally {
					// Runs even when transact throws, so no parcel is left unrecycled.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public void setScanSpan(long span) throws android.os.RemoteException;

	public void pause() throws android.os.RemoteException;

	public void restart() throws android.os.RemoteException;
}
