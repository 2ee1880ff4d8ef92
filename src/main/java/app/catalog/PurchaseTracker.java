/*
 * Tracks product purchases the server has not yet acknowledged, keeping them in a list persisted
 * through PlayerSettings until an action 4 reply removes them. recordPurchase adds an entry, sends
 * it and charges pack currency; sync resends every entry, copies them into pendingAcks and asks
 * for the owned products. The owned-products reply merges the server's list with those pending
 * acks, leaving out pack ids, hands the result to the home screen and tells purchase listeners.
 * Receipt-validation replies go to the receipt validator.
 */
package app.catalog;

import app.game.view.AppHolder;
import app.game.view.BaseGameView;
import config.AppState;
import game.PlayerSettings;
import game.PurchaseRecord;
import game.UnackedProduct;
import java.util.ArrayList;
import java.util.Iterator;
import messages.OwnedProductsRequest;
import pack.PackRecord;
import messages.ReceiptRequest;
import messages.ServerRequest;
import network.MessageType;
import network.ServerListener;
import network.ServerMessage;
import core.Analytics;
import services.ReceiptValidator;
import core.RefreshListener;

/**
 * Singleton that tracks unacknowledged purchases and owned products.
 */
public class PurchaseTracker implements ServerListener {

	public static interface PurchaseListener {
		public void onPurchaseDone();
	}

	private static PurchaseTracker instance;
	/**
	 * unackedProducts is persisted; pendingAcks holds the entries sync resent until the next
	 * owned-products reply.
	 */
	private ArrayList pendingStarts, unackedProducts, listeners,
	        pendingAcks;
	private ListView connection;
	private PlayerSettings userData;
	/**
	 * Set from sync's checkAll; the home-screen refresh receives its negation.
	 */
	private boolean syncing;
	
	private PurchaseTracker(PlayerSettings data, ListView conn) {
		pendingStarts = new ArrayList();
		listeners     = new ArrayList();
		pendingAcks   = new ArrayList();
		userData    = data;
		connection  = conn;

		unackedProducts = data.getTempChecksums();
	}

	public static void init(PlayerSettings data, ListView conn) {

		if (instance != null) {
			return;
		}

		instance = new PurchaseTracker(data, conn);
	}

	public static PurchaseTracker getInstance() {
		return instance;
	}
	
	/**
	 * Ids from 3000000 up to but not including 4000000 count as packs.
	 */
	private boolean isPackId(int id) {
		return id >= 3000000 && id < 4000000;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onMessage(final ServerMessage msg) {

		// A nonzero error code ends handling for every message type, not only ECOMMERCE.
		if (msg.getErrorCode() != 0) {
			System.out.println("ERROR from server: " + msg.getErrorCode());
			return;
		}

		if (msg.getType() == MessageType.ECOMMERCE) {
			final ServerRequest request = (ServerRequest) msg;

			if (request.getAction() == 4) {
				UnackedProduct acked = null;
				// Only the first entry with the acked product id is removed, so duplicate entries
				// need one ack each.
				for (UnackedProduct product : (ArrayList<UnackedProduct>) unackedProducts) {
					if (product.productId == request.getProductId()) {
						acked = product;
						break;
					}
				}

				if (acked != null) {
					unackedProducts.remove(acked);
					System.out.println("Removing prodId: " + acked.productId);
					System.out.println("unAckedPurchasedProducts length: "
					        + unackedProducts.size());

					// Saved after each removal so the stored list matches memory.
					userData.storeTempChecksums(unackedProducts);
				} else {
					System.out.println("WARNING: Received ack for a product we have no record of purchasing");
					if (msg.isRejected()) {
						// request the owned products again after a short delay
						Analytics.instance.schedule(
						        new RefreshCallback(), 3000, false);
					}
				}
			}
		} else if (msg.getType() == MessageType.GET_PRODUCTS_OWNED) {
			final BaseGameView layout = (BaseGameView) AppHolder.instance
			        .getHomeScreen();
					
			/**
			 * combine owned products with the pending acks before handing
			 * them to the view
			 */
			final OwnedProductsRequest prequest = (OwnedProductsRequest) msg;

			ArrayList realOwned = prequest.getOwnedProducts();
			// An unverified list is used only when the current app id is 29; otherwise it is null
			// and every pending ack joins the owned list.
			ArrayList unreliableOwned = AppState.current().id == 29 ? prequest.getUnverifiedProducts() 
					: null;
					
			// remove all packs from what server has to offer
			Iterator it = realOwned.iterator();
			ArrayList toBeRemoved = new ArrayList();
			while(it.hasNext()) {
				Integer id = (Integer)it.next();
				if(isPackId(id)) {
					toBeRemoved.add(id);
					it.remove();
				}
			}
			
			for (UnackedProduct product : (ArrayList<UnackedProduct>)pendingAcks) {
				if(isPackId(product.productId)) { // PACKS
					continue;
				}

				// Pending acks marked real, or all of them when there is no unverified list, count
				// as owned; the rest go to the unverified list.
				if (product.isReal || unreliableOwned == null) {
					realOwned.add(Integer.valueOf(product.productId));
				} else {
					unreliableOwned.add(Integer.valueOf(product.productId));
				}
			}

			layout.refreshSavedGames(realOwned, unreliableOwned, !syncing);
			// Cleared after every owned-products reply, so the entries resent by sync appear in
			// one reply only.
			pendingAcks.clear();

			for (PurchaseListener listener : (ArrayList<PurchaseListener>)listeners) {
				listener.onPurchaseDone();
			}

			if (pendingStarts.size() > 0) {
				Iterator startIt = pendingStarts.iterator();
				if (startIt.hasNext()) {
					startIt.next();
					// no entries are ever expected in this list
					throw new NullPointerException();
				}
			}
		} else	if (msg.getType() == MessageType.VALIDATE_RECEIPT) {
			// Passes the receipt data, signature and purchase state to the validator; nothing is
			// sent back from here.
			final ReceiptValidator validator = Analytics.instance.getReceiptValidator();
			ReceiptRequest receiptRequest = ((ReceiptRequest)msg);
			validator.validate(receiptRequest.getReceiptData(),
					receiptRequest.getSignature(),receiptRequest.getPurchaseState());
		}
	}

	/**
	 * Timer callback that asks the server for owned products again.
	 */
	private class RefreshCallback implements RefreshListener {

		@Override
		public void onTimer() {
			requestOwnedProducts();
		}

	}

	public void addListener(PurchaseListener listener) {
		listeners.add(listener);
	}

	/**
	 * Charges numPacks, the real or virtual count, and saves the unacked entry before sending
	 * action 4, so a later sync can resend it if no ack comes. The currency spend is not
	 * server-tracked and its analytics id is the pack prefix plus _pack.
	 */
	public void recordPurchase(final PackRecord tb, final boolean realAmount,
	        String name) {
	        	
		int numPacks = realAmount ? tb.getRealCount() : tb.getVirtualCount();
		final BaseGameView layout = (BaseGameView)AppHolder.instance.getHomeScreen();
		layout.setSoundEnabled(tb.getProductId(), realAmount,name);
		UnackedProduct purchasedProduct = new UnackedProduct(tb.getProductId(),
		        numPacks, realAmount, "PACK");
		unackedProducts.add(purchasedProduct);

		userData.storeTempChecksums(unackedProducts);
		
		final ServerRequest packet = new ServerRequest(
		        SessionController.getInstance().getUserId(), 4,
		        numPacks, "PACK");
		packet.setProductId(tb.getProductId());
		packet.setRealPurchase(realAmount);
		connection.handleMessage(packet);
		final String currencyReason = tb.getPackPrefix() + "_pack";

		PackCurrency.getInstance().spend(numPacks, false, "PACK", currencyReason, false);
	}

	public void requestOwnedProducts() {
		connection.handleMessage(new OwnedProductsRequest(SessionController
		        .getInstance().getUserId()));
	}

	/**
	 * Resends every unacked entry as action 4 and marks PackCurrency synced, so its next action 1
	 * reply keeps the local balance; the owned-products request follows either way.
	 */
	public void sync(boolean checkAll) {
		if (unackedProducts.size() > 0) {
			for (UnackedProduct product : (ArrayList<UnackedProduct>)unackedProducts) {
				ServerRequest request = new ServerRequest(
				        SessionController.getInstance().getUserId(), 4,
				        product.amount, product.category);
				request.setProductId(product.productId);
				request.setRealPurchase(product.isReal);
				this.pendingAcks.add(product);
				connection.handleMessage(request);
			}

			PackCurrency.getInstance().setSynced(true);
		}

		this.syncing = checkAll;
		this.requestOwnedProducts();
	}

	/**
	 * Stores the purchase locally, then sends action 3 with a zero amount and the product id as
	 * reason; the balance is attached only once PackCurrency has been initialized.
	 */
	public void recordTransaction(String productId, String orderId, String payload, String prodName, long time) {

		PurchaseRecord record = new PurchaseRecord(productId, orderId, payload, prodName, time);
		userData.storePurchase(record);
		
		ServerRequest packet = new ServerRequest(
		        SessionController.getInstance().getUserId(), 3, 0,
		       productId);
		PackCurrency currency = PackCurrency.getInstance();

		if (currency != null) {
			packet.setBalance(currency.getBalance());
		}

		packet.setOrderId(orderId);
		packet.setPayload(payload);
		packet.setProductName(prodName);
		packet.setTime(time);
		connection.handleMessage(packet);
	}
}
