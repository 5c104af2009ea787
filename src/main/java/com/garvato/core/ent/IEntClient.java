package com.garvato.core.ent;

import com.dodola.rocoo.Hack;
import com.garvato.core.ICoreClient;

/**
 * Ent client interface.
 *
 * 
 */
public interface IEntClient extends ICoreClient {

	/**
	 * Service connect state enumation.
	 * 
	 * 
	 */
	public static enum SvcConnectState {
		/** STATE_INIT. */
		STATE_INIT(0),
		/** STATE_CONNECTED. */
		STATE_CONNECTED(1),
		/** STATE_READY. */
		STATE_READY(2),
		/** STATE_ERROR. */
		STATE_ERROR(3),
		/** STATE_UNKNOW_ERROR. */
		STATE_UNKNOW_ERROR(4);

		/** svc connect state */
		private int mState;

		/**
		 * Constructor.
		 * 
		 * @param state
		 *            svc connect state
		 */
		SvcConnectState(int state) {
			this.mState = state;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Integer to svc connect state.
		 * 
		 * @param state
		 *            state
		 * @return svc connect state if 0<=state<=4 else STATE_UNKNOW_ERROR
		 */
		public static SvcConnectState toSvcConnectState(int state) {
			// The upper bound 4 is the last ordinal and must change if constants are added.
			if (state < 0 || state > 4) {
				return STATE_UNKNOW_ERROR;
			} else {
				// This indexes by ordinal, so it works only while each constant's declared order
				// equals its mState; for example, 2 gives STATE_READY.
				return SvcConnectState.values()[state];
			}
		}
	};
}
