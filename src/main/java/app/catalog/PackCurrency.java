/*
 * Keeps the player's pack-currency balance in memory, saves it through PlayerSettings on every
 * change, and tells balance listeners and, when it reaches zero or below, depletion listeners.
 * Changes sent to the server can also be kept as a pending amount per reason string in the
 * parallel reasons and astack structures, which are persisted and resent by reset until ECOMMERCE
 * replies settle them. onMessage applies server replies: it settles pending amounts, re-applies
 * rejected amounts locally through earn or spend, and may adopt the server's balance. init must
 * run before getInstance returns anything but null.
 */
package app.catalog;

import app.game.files.BalanceModel;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import config.AppState;
import game.PlayerSettings;
import java.util.ArrayList;
import messages.ServerRequest;
import network.MessageType;
import network.ServerListener;
import network.ServerMessage;
import core.Analytics;

/**
 * a singelton that controls pack currency model/view binding across the
 * application
 * 
 * 
 */
public class PackCurrency implements ServerListener {

	// Pack Currency listeners
	public static interface BalanceListener {
		public void onBalanceChanged(int delta, boolean comm);
	}

	public static interface DepletionListener {
		public void onDepleted();
	}

	// A screen that shows the balance; it is added on resume and removed on pause.
	public static interface Listener extends BalanceListener {
	}

	/**
	 * Set once by init and null until then.
	 */
	private static PackCurrency instance;

	private PlayerSettings userData;
	
	private BalanceModel balanceModel;
	/**
	 * Raw lists of BalanceListener and DepletionListener objects; each notification walks them in
	 * the order they were added.
	 */
	private ArrayList balanceListeners, depletionListeners;
	private ArrayList reasons; // string identifiers/reasons for this balance
	/**
	 * Pending amount per reason: astack[i] belongs to reasons.get(i), and the constructor trims
	 * both to the same length.
	 */
	private int[] astack;
	/**
	 * Shared zero-length array used whenever no reason is pending.
	 */
	public static final int[] EMPTY_IDS = new int[0];
	private int balance;
	private ListView connection;
	/**
	 * When synced is set, the next action 1 reply leaves the local balance alone; each action 1 or
	 * 6 reply clears it.
	 */
	private boolean dirty, synced, hasOpenedPack;

	private PackCurrency(PlayerSettings data, ListView conn) {
		balanceListeners = new ArrayList();
		depletionListeners = new ArrayList();
		userData = data;
		connection = conn;
		// The stored value is the starting balance; every later change is written back through
		// saveWordChecksums.
		balance = data.getWordEncodingValue();
		balanceModel = new BalanceModel();
		// The model is registered first, so it hears each balance change before any screen
		// listener does.
		addBalanceListener(balanceModel);
		balanceModel.setCurrency(this);

		hasOpenedPack = data.hasOpenedCurrency();

		reasons = data.getReasons();
		astack = data.getWorkingData();

		// keep the stored reasons and amounts the same length
		if (reasons.size() > astack.length) {
			// Example: 3 stored reasons and 2 amounts keep only the first 2 reasons; 1 reason and
			// 3 amounts keep only the first amount.
			final ArrayList nReasons = new ArrayList(reasons.subList(0,
			        astack.length));
			reasons = nReasons;
		} else if (astack.length > reasons.size()) {
			final int[] nAstack = new int[reasons.size()];

			for (int i = 0; i < reasons.size(); ++i) {
				nAstack[i] = astack[i];
			}

			astack = nAstack;
		}
	}

	public static void init(PlayerSettings data, ListView conn) {

		// Only the first call creates the instance; later calls, even with other settings, are
		// ignored.
		if (instance != null) {
			return;
		}

		instance = new PackCurrency(data, conn);
	}

	public static PackCurrency getInstance() {
		return instance;
	}
	

	/**
	 * Thresholds are strict and division truncates, so 2500000 gives "2M", 15300 gives "15K",
	 * 10000 stays "10000" and exactly 1000000 gives "1000K".
	 */
	public static String formatCount(int pcount) {
		String s;
		
		if (pcount > 1000000) {
			s = Integer.toString(pcount / 1000000) + "M";
		} else if (pcount > 10000) {
			s = Integer.toString(pcount / 1000) + "K";
		} else {
			s = Integer.toString(pcount);
		}
		return s;
	}

	/**
	 * Passes animate as the interface's second argument to each listener.
	 */
	private void notifyBalanceChanged(int delta, boolean animate) {

		for (int i = 0; i < balanceListeners.size(); i++) {
			((BalanceListener) balanceListeners.get(i)).onBalanceChanged(delta,
			        animate);
		}
	}

	/**
	 * Adds count to the pending amount under playId, appending a new entry when the reason is new
	 * and removing the entry when its sum reaches exactly zero. Example: reasons [A, B] with
	 * astack [5, -2]; adding 2 under B gives 0, so the result is reasons [A] and astack [5]. A
	 * null playId changes and stores nothing.
	 */
	private void adjustPackCount(final int count, String playId,
	        final boolean isSpend) {
		if (playId == null) {
			return;
		}

		final int idx = reasons.indexOf(playId);

		if (idx == -1) {
			int[] nAs = new int[astack.length + 1];
			int lr = astack.length;

			for (int i = 0; i < astack.length; i++) {
				nAs[i] = astack[i];
			}

			astack = nAs;
			astack[lr] = count;
			reasons.add(playId);
			dirty = true;
		} else {
			astack[idx] = astack[idx] + count;

			if (astack[idx] == 0) {// drop the reason once its amount reaches zero
				reasons.remove(reasons.get(idx));
				// A last remaining entry is replaced by the shared empty array.
				if(astack.length == 1) {
					astack = EMPTY_IDS;
				} else {
					final int[] nAs = new int[astack.length - 1];
					int r = 0;

					for (int i = 0; i < astack.length; i++) {
						if (i == idx)
							continue;
						nAs[r++] = astack[i];
					}

					astack = nAs;	
				}
				
				dirty = true;
			}
		}

		// The reason list is written only when entries were added or removed; the amounts are
		// written on every call.
		if (dirty) {
			userData.storeReasons(reasons);
			dirty = false;
		}

		userData.storeWorkingData(astack);
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onMessage(ServerMessage msg) {

		// Only ECOMMERCE replies with error code 0 are handled; anything else is ignored here.
		if (msg.getType() == MessageType.ECOMMERCE) {
			final ServerRequest request = (ServerRequest) msg;

			if (msg.getErrorCode() == 0) {
				// An accepted action 3 subtracts the reply's amount from the entry under its
				// reason; if the reply carries the -5 that a spend of 5 stacked, adding 5 brings
				// the entry to zero and removes it.
				if (request.getAction() == 3 && !msg.isRejected()) {
					adjustPackCount(-request.getAmount(), request.getReason(), true);
				}

				// A rejected action 3 goes back through earn and a rejected action 4 through
				// spend, in both cases without a server report or stack change.
				if (request.getAction() == 3) {
					if (request.isRejected())
						earn(request.getAmount(), false, request.getReason(), request.getPayload(), false, null);
				} else if (request.getAction() == 4) {
					if (request.isRejected()) {
						spend(request.getAmount(), false, request.getReason(), null, false);
					}
				} else if (request.getAction() == 6) {
					// Action 6 takes the server's balance unconditionally.
					setBalance(request.getBalance());
					synced = false;
				} else if (request.getAction() == 1) {
					// Action 1 adopts the server balance only when synced is clear, the server
					// value is above the local one, and the stored value exceeds neither. Example:
					// local 40, stored 40, server 55 gives 55; with server 30 the local 40 stays.
					if (!synced && balance < request.getBalance() && userData.getWordEncodingValue() <= balance && 
							userData.getWordEncodingValue() <= request.getBalance()) {
						setBalance(request.getBalance());
					}
					synced = false;
				}
			}
		}
	}

	public void addBalanceListener(final BalanceListener list) {
		balanceListeners.add(list);
	}

	public void addListener(final Listener list) {
		addBalanceListener(list);
	}

	public void removeListener(final Listener list) {
		balanceListeners.remove(list);
	}

	public void addDepletionListener(final DepletionListener list) {
		depletionListeners.add(list);
	}

	/**
	 * A zero amount returns before any side effect; otherwise the balance drops, is saved and
	 * listeners get the negative delta, and it may go below zero. With trackServer the negative
	 * amount is stacked under reason before the request goes out.
	 */
	public void spend(final int amount, boolean trackServer, String reason, String funcId, boolean isPrefix) {
		
		if (amount == 0) {
			return;
		}
		
		AppHolder.instance.getHomeScreen().invalidateBalance();
		balance -= amount;
		final int userId = SessionController.getInstance().getUserId();

		final int dif = amount * -1;
		userData.saveWordChecksums(balance);
		
		if(trackServer) {
			adjustPackCount(dif, reason, false);
	
			// Sent as action 3 with a negative amount and also stacked under reason until the
			// server accepts it.
			connection.handleMessage(new ServerRequest(userId, 3, dif, reason));
		}

		if (funcId != null) {
			if (isPrefix) {
				// Example: app key q and funcId hint give the analytics id q_hint.
				funcId = AppState.current().key + "_" + funcId;
			}
			
			Analytics.instance.getEventLog().trackCurrency(funcId, reason, amount);
		}
		notifyBalanceChanged(dif, true);

		// Depletion listeners fire on every spend that leaves the balance at zero or below, not
		// only the first.
		if (balance <= 0) {
			for (DepletionListener list : (ArrayList<DepletionListener>)depletionListeners) {
				list.onDepleted();
			}
		}
	}

	/**
	 * Shows the balance model as a dialog for the given table; the first-open flag is saved and
	 * logged only once.
	 */
	public void recordOpen(final PurchaseTable table) {
		balanceModel.setTable(table);
		AppHolder.instance.showDialog(balanceModel);
		
		if (!hasOpenedPack) {
			hasOpenedPack = true;
			userData.setHasOpenedCurrency();
			Analytics.instance.getEventLog().logEvent("has_opened_pack_currency");
		}
	}

	public int getBalance() {
		return balance;
	}
	
	/**
	 * Same thresholds as formatCount, applied to the singleton's balance.
	 */
	public String getBalanceText() {
		final int pcount = getInstance().getBalance();
		String s;
		
		if (pcount > 1000000) {
			s = Integer.toString(pcount / 1000000) + "M";
		} else if (pcount > 10000) {
			s = Integer.toString(pcount / 1000) + "K";
		} else {
			s = Integer.toString(pcount);
		}
		return s;
	}

	public int getCount(int idxIn, int subpiece) {
		return balanceModel.getCount(idxIn, subpiece);
	}

	/**
	 * A zero amount returns at once. updateStack and trackServer act independently, so an amount
	 * can be stacked under id without being reported, or reported without being stacked.
	 */
	public void earn(int amount, boolean trackServer, String id, String funcId, 
			boolean updateStack, Record record) {
		if (amount == 0) {
			return;
		}
		AppHolder.instance.getHomeScreen().invalidateBalance();
		
		balance += amount;

		if (updateStack) {
			adjustPackCount(amount, id, false);
		}

		userData.saveWordChecksums(balance);
		
		if(trackServer) {
			final int userId = SessionController.getInstance().getUserId();
			ServerRequest toSend = new ServerRequest(userId, 3, amount, id);
			toSend.setPayload(funcId);
			connection.handleMessage(toSend);

			// strip the suffix after the last '-' from bonus ids
			if(id.startsWith("BONUS")) { 
				// Example: BONUS-12-3 becomes BONUS-12 for analytics and the record check, while
				// the request already sent keeps the full id; an id whose only '-' is its first
				// character stays as is.
				int lastIndex = id.lastIndexOf('-');
				if(lastIndex > 0) {
					id = id.substring(0, lastIndex);
				}
			}
			
			// A record prefix, when present, is joined to the id with an underscore.
			String ns = record != null ? record.getAnalyticsPrefix() : null;
			String analyticId = ns != null ? ns + "_" + id : id;
			Analytics.instance.getEventLog().trackCurrency(analyticId, id, amount);
		}

		notifyBalanceChanged(amount, true);
		
		// Only EARN and BONUS ids count toward the record's earned total.
		if(record != null && (id.equals("EARN") || id.startsWith("BONUS"))) {
			record.addEarned(amount);
		}
	}
	
	/**
	 * Credits an amount, records it under its reason and reports it to the
	 * server.
	 */
	public void earnFromServer(int balanceIn, String analyticIdIn, String chargeName, 
			String locationId, String balancerId,
			String unId, long periodEnds) {
		// Unlike earn, there is no zero check and no home-screen invalidation; the amount is
		// always stacked and reported.
		balance += balanceIn;
		adjustPackCount(balanceIn, analyticIdIn, false);
		userData.saveWordChecksums(balance);
		final int userId = SessionController.getInstance().getUserId();
		ServerRequest toSend = new ServerRequest(userId, 3, balanceIn, analyticIdIn);
		// locationId goes out as the order id, balancerId as payload, unId as product name and
		// periodEnds as the time.
		toSend.setOrderId(locationId);
		toSend.setPayload(balancerId);
		toSend.setProductName(unId);
		toSend.setTime(periodEnds);
		toSend.setChargeName(chargeName);
		connection.handleMessage(toSend);
		Analytics.instance.getEventLog().trackCurrency(analyticIdIn, analyticIdIn, balanceIn);
		notifyBalanceChanged(balanceIn, true);
	}

	/**
	 * Sends action 6 when sendDataToo is set, otherwise action 1; onMessage handles the reply.
	 */
	public void sendBalanceUpdate(boolean sendDataToo) {
		final int userId = SessionController.getInstance().getUserId();
		ServerRequest update = new ServerRequest(userId,
		        sendDataToo ? 6 : 1);
		update.setBalance(balance);
		connection.handleMessage(update);
	}

	/**
	 * After a sync error, drops every pending amount, saves the empty state and sends action 6,
	 * whose reply overwrites the local balance. Otherwise it resends each pending amount as action
	 * 3 and then sends action 1; synced is set only when something was resent, so that action 1
	 * reply keeps the local balance.
	 */
	public void reset(boolean hasDataSyncError) {
		final int userId = SessionController.getInstance().getUserId();

		if (hasDataSyncError) {
			reasons.clear();
			astack = EMPTY_IDS;
			userData.storeReasons(reasons);
			userData.storeWorkingData(astack);
			sendBalanceUpdate(true);
		} else {
			if (reasons.size() > 0) {
				for (int i = 0; i < reasons.size(); i++) {
					ServerRequest t = new ServerRequest(userId, 3,
					        astack[i], (String) reasons.get(i));
					connection.handleMessage(t);
				}

				synced = true;
			}

			sendBalanceUpdate(false);
		}
	}

	public void removeDepletionListener(final DepletionListener depletionListener) {
		depletionListeners.remove(depletionListener);
	}

	/**
	 * Listeners receive the new total in the delta slot, with animation off.
	 */
	public void setBalance(final int balance) {
		this.balance = balance;
		userData.saveWordChecksums(this.balance);
		notifyBalanceChanged(balance, false);
	}

	/**
	 * PurchaseTracker.sync sets this after resending purchases.
	 */
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public void updateRemote(int idx, int amt) {
		balanceModel.update(idx, amt);
	}
}
