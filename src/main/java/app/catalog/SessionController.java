/*
 * Runs the game's one server session as a singleton, which exists only after init has been called.
 * The constructor picks a host list by environment and shows the resulting servers on the
 * connection view. Each connect or poll tick resets state to awaiting and sends an identify
 * request when both key and secret are stored, otherwise a registration. onMessage turns
 * identification replies into state changes and stored credentials. It also handles tier updates,
 * update and notice prompts, wallet and purchase resyncs, and an optional purchase resend.
 * Listeners are told of state first and then of session after each handled reply.
 */
package app.catalog;

import app.game.files.SessionView;
import app.game.view.AppHolder;
import app.game.view.PurchaseTable;
import requests.UserMessage;
import core.Actions;
import core.Analytics;
import core.InputModes;
import resources.LanguageIds;
import core.RefreshListener;
import core.TimerHandle;
import game.PlayerSettings;
import game.PurchaseRecord;
import dialogs.DialogListener;
import dialogs.DialogResult;
import config.AppState;
import config.GameConfig;
import setup.Links;
import setup.Server;
import env.Environments;
import messages.IdentifyRequest;
import messages.ServerRequest;
import input.InputMode;
import network.MessageType;
import network.ServerListener;
import network.ServerMessage;
import java.util.ArrayList;

public class SessionController implements ServerListener
{
	/**
	 * Assigned once by init; getInstance returns null before that.
	 */
	private static SessionController instance;
	
	public interface SessionListener
	{
		public abstract void onStateChanged(int state);
		public abstract void onSessionChanged(SessionInfo session);
	}
	
	private ArrayList listeners;
	private PlayerSettings client;
	private SessionInfo session;
	private ListView connection;
	private String[] primaryHosts;
	private String[] fallbackHosts;
	private String[] devHosts;
	private ArrayList servers;
	private SessionView view;
	// 1: identification refused, 2: awaiting identification, 3: identified
	private int state = 2;
	private TimerHandle pollTask;
	
	private SessionController(PlayerSettings client, ListView connection)
	{
		this.listeners = new ArrayList();
		this.primaryHosts = new String[] { "apps.game-server.example", "9090" };
		this.fallbackHosts = new String[] { "apps.game-server.example", "9091" };
		this.devHosts = new String[] { "apps.game-server.example", "9091" };
		this.servers = new ArrayList();
		this.session = new SessionInfo();
		this.client = client;
		this.connection = connection;
		// Credentials are restored from the client's stored checksums. Whether both exist decides
		// between identify and registration in onConnected.
		this.session.key = client.getExtraChecksums1();
		this.session.secret = client.getExtraChecksums2();
		this.view = new SessionView(client);
		
		String env;
		// The environment is resolved only from a stored key, so a fresh install always takes the
		// staging or primary branch.
		if(session.key != null) 
			env = Environments.resolve(session.key);
		else 
			env = null;

		String[] hosts;
		// Dev hosts win when the environment starts with "hadev", then staging hosts, then primary
		// hosts.
		if(env != null && env.startsWith("hadev")) hosts = devHosts;
		else if(AppState.staging) hosts = fallbackHosts;
		else hosts = primaryHosts;
		
		// hosts are stored as host, port pairs
		int index;
		for(index = 0; index < hosts.length; index += 2)
		{
			// Each host array shown holds a single pair, so servers gets exactly one address.
			servers.add(new ServerAddress(hosts[index], hosts[index + 1]));
		}
		
		connection.showAll(servers);
	}
	
	public static void init(PlayerSettings client, ListView connection)
	{
		// Later calls are ignored even when they pass different arguments.
		if(instance != null) return;
		instance = new SessionController(client, connection);
	}
	
	/**
	 * Shows at most one notice: the first option code that is not 1 and has not been viewed.
	 * Labels are matched to codes by position. For example, codes [1,7,9] with viewed [7] skip 1
	 * and 7, show the label for 9 and store viewed as [7,9].
	 */
	private void promptNotice(IdentifyRequest response)
	{
		int cursor, index;
		ArrayList viewed;
		String label;
		
		viewed = client.getUserMessagesViewed();
		
		for(cursor = 0; cursor < response.getOptionCodes().size(); cursor++)
		{
			index = ((Integer)response.getOptionCodes().get(cursor)).intValue();
			if(index == 1 || viewed != null && viewed.contains(index)) 
				continue;
			
			if(viewed == null) 
			{
				viewed = new ArrayList();
			}
			
			label = (String)response.getOptionLabels().get(cursor);
			// The code is recorded as viewed before the notice appears, so it is never offered
			// again.
			viewed.add(index);
			client.setUserMessagesViewed(viewed);
			AppHolder.instance.showNotice(label);
			break;
		}
	}
	
	public static SessionController getInstance()
	{
		return instance;
	}
	
	private void notifyStateChanged()
	{
		int index;
		SessionListener listener;
		
		for(index = 0; index < listeners.size(); index++)
		{
			listener = (SessionListener)listeners.get(index);
			listener.onStateChanged(state);
		}
	}
	
	private void notifySessionChanged()
	{
		int index;
		SessionListener listener;
		
		for(index = 0; index < listeners.size(); index++)
		{
			listener = (SessionListener)listeners.get(index);
			listener.onSessionChanged(session);
		}
	}
	
	/**
	 * Returns true only when the dialog is opened. It returns false if the version was skipped, on
	 * the first sighting (which records the time), within a day of that time, or while another
	 * dialog is showing. For example, a version first seen at T is prompted for when checked at
	 * T+25h but not at T+23h.
	 */
	private boolean promptUpdate(IdentifyRequest response)
	{
		String version, label, url, message, yes, no, cancel, title;
		long timeNow, seenTime;
		int index;

		version = response.getVersion();
		
		label = client.getVersionHappyToSkip();
		if(label != null && label.equals(version)) return false;
		
		timeNow = System.currentTimeMillis();
		seenTime = client.getNewVersionSeenTime();
		
		if(seenTime == 0)
		{
			client.setNewVersionSeenTime(timeNow);
			return false;
		}
		
		// one day
		if(timeNow - seenTime < 86400000) return false;
		
		if(AppHolder.instance.isDialogShowing()) return false;
		title = Analytics.instance.getString(LanguageIds.NEW_VERSION);
		url = Analytics.instance.getString(LanguageIds.UPDATE_TARGET);

		// The label paired with option code 1 replaces the default first dialog argument.
		if(response.getOptionCodes() != null)
		{
			index = 0;
			while(index < response.getOptionCodes().size())
			{
				if(((Integer)response.getOptionCodes().get(index)).intValue() == 1)
				{
					url = (String)response.getOptionLabels().get(index);
					break;
				}
				
				index++;
			}
		}

		message = title + " : " + version;
		yes = Analytics.instance.getString(LanguageIds.YES_LABEL);
		no = Analytics.instance.getString(LanguageIds.NO_LABEL);
		cancel = Analytics.instance.getString(LanguageIds.LATER_LABEL);
		
		AppHolder.instance.showDialog(url, message, yes, no, cancel, false, new DialogListener()
		{
			@Override
			public void onResult(DialogResult result)
			{
				GameConfig config;
				Server server;
				String target, link;
				
				// The link is built and dispatched only when the current config has a lookup
				// target for the server.
				if(result == DialogResult.YES)
				{
					config = AppState.current();
					server = AppState.server;
					target = config.lookup(server, AppState.debug);
					if(target != null)
					{
						link = Links.build(server, false, target, config.id);
						Analytics.instance.dispatch(AppHolder.instance.getCurrentScreen(), Actions.FOLLOW_URL, 
								new String[] { link });
					}
				}
				else if(result == DialogResult.CANCEL)
				{
					// Later: restarting the seen time delays the next prompt by another full day.
					client.setNewVersionSeenTime(System.currentTimeMillis());
				}
				else
				{
					// No stores this version as skipped.
					client.setVersionHappyToSkip(version);
				}
			}
		});
		
		return true;
	}

	@Override
	public void onDisconnected()
	{
		// After a disconnect, the state stays awaiting identification until the server answers.
		state = 2;
		boolean active = AppHolder.instance.getCurrentScreen() == view;
		if(active)
		{
			view.updateState(state, currentView());
		}
		notifyStateChanged();
	}

	@Override
	public void onConnected()
	{
		// Every connect or poll tick drops back to awaiting identification before sending.
		state = 2;
		boolean active = AppHolder.instance.getCurrentScreen() == view;
		if(active)
		{
			view.updateSession(session);
			view.updateState(state, currentView());
		}
		
		notifyStateChanged();
		
		// Both key and secret are needed to identify; if either is missing, a registration is sent
		// instead.
		if(session.key != null && session.secret != null)
		{
			sendIdentify();
		}
		else
		{
			sendRegistration();
		}
	}

	@Override
	public void onMessage(ServerMessage message)
	{
		IdentifyRequest response;
		String checksum;
		PurchaseRecord record;
		int userId;
		boolean purgeRequired;
		ServerRequest request;
		
		// Replies of other message types are ignored entirely.
		if(message.getType() != MessageType.USER_IDENTIFICATION) return;
		
		purgeRequired = false;
		response = (IdentifyRequest)message;
		
		// On failure, kinds 3 and 4 show an error and leave the state unchanged. Kind 1 with
		// result 1 or 2 marks the state refused and registers again unless the remote account is
		// disabled. Kind 5 carries on as a success, and any other kind is dropped.
		if(response.getResult() != 0)
		{
			if(response.getKind() == 4 || response.getKind() == 3)
			{
				if(response.getResult() == 1 || response.getResult() == 2)
				{
					view.showError(Analytics.instance.getString(LanguageIds.ERROR_PENDING));
				}
				else if(response.getResult() == 3)
				{
					view.showError(Analytics.instance.getString(LanguageIds.ERROR_CONFLICT));
				}
				else if(response.getResult() == 7)
				{
					view.showError(Analytics.instance.getString(LanguageIds.ERROR_PENDING));
				}
				else
				{
					view.showError(Analytics.instance.getString(LanguageIds.ERROR_GENERIC));
				}
				
				return;
			}
			else if(response.getKind() == 1 && (response.getResult() == 1 || response.getResult() == 2))
			{
				state = 1;
				notifyStateChanged();
				
				boolean active = AppHolder.instance.getCurrentScreen() == view;
				if(active)
				{
					view.updateState(state, currentView());
				}
				
				if(!client.remoteAccountDisabled()) sendRegistration();
				return;
			}
			else if(response.getKind() != 5) return;
		}
		
		// Success path: the session id and flag are taken over and the state becomes identified.
		session.sessionId = response.getSessionId();
		session.flag = response.getFlag();
		state = 3;
		
		boolean active = AppHolder.instance.getCurrentScreen() == view;
		if(active)
		{
			view.updateState(state, currentView());
		}
		
		switch(response.getKind())
		{
		// These kinds always carry fresh credentials, which are stored. Only in debug does kind 2
		// also request the purchase resend.
		case 2:
		case 3:
		case 4:
			session.key = response.getKey();
			session.secret = response.getSecret();
			client.storeExtraChecksums(session.key, session.secret);
			view.updateSession(session);
			if(AppState.debug && response.getKind() == 2)
			{
				purgeRequired = true;
			}
			break;
		case 1:
			// On identify, stored credentials are rewritten only when the server's differ from the
			// session's.
			if(!session.key.equals(response.getKey()) || !session.secret.equals(response.getSecret()))
			{
				session.key = response.getKey();
				session.secret = response.getSecret();
				client.storeExtraChecksums(session.key, session.secret);
			}
			// Outside debug, session flag 1 requests the purchase resend.
			if(!AppState.debug && session.flag == 1) purgeRequired = true;
			active = AppHolder.instance.getCurrentScreen() == view;
			if(active)
			{
				view.updateSession(session);
			}
			if(response.getTier() != TierTables.currentTier)
			{
				TierTables.setTier(client, response.getTier());
			}
			// A notice is considered only when no update dialog was opened. It also needs no other
			// dialog showing and codes that are not just [1]. For example, codes [1] show nothing,
			// while [1,4] lead promptNotice to show 4.
			if(response.getVersion() == null || response.getVersion().equals(response.getMinVersion()) || 
					!promptUpdate(response))
			{
				if(response.getOptionCodes() != null && response.getOptionCodes().size() > 0)
				{
					if(!AppHolder.instance.isDialogShowing())
					{
						if(response.getOptionCodes().size() > 1 || 
								((Integer)response.getOptionCodes().get(0)).intValue() != 1)
						{
							promptNotice(response);
						}
					}
				}
			}
			break;
		default:
			break;
		}
		
		// The wallet reset and purchase sync run for every reply that reaches this point, with
		// true only for kind 4.
		PackCurrency walletService = PackCurrency.getInstance();
		if(walletService != null)
		{
			walletService.reset(response.getKind() == 4);
		}
		PurchaseTracker.getInstance().sync(response.getKind() == 4);
		
		if(purgeRequired)
		{
			// The stored purchase for the current pack is resent as a type 3 request under the
			// session id set above.
			record = client.getPurchase(Analytics.instance.getSettings().getCurrentPackId());
			if(record != null)
			{
				userId = SessionController.getInstance().getUserId();
				request = new ServerRequest(userId, 3, 0, record.count);
				// The balance goes with the request only once the wallet exists, as checked above.
				if(walletService != null)
				{
					request.setBalance(walletService.getBalance());
				}
				request.setProductId(record.currency);
				request.setTransactionId(record.receipt);
				request.setStore(record.transactionId);
				request.setPayload(record.payload);
				connection.handleMessage(request);
			}
		}
		
		// Connection data is reloaded after every handled identification, successful or kind 5.
		connection.reloadData();
		
		// In debug, a zero result saves the session id in decimal text.
		if(response.getResult() == 0 && AppState.debug)
		{
			checksum = Integer.toString(session.sessionId);
			Analytics.instance.getSettings().saveSpecialChecksums2(checksum);
		}
		
		notifyStateChanged();
		notifySessionChanged();
	}
	
	public void addListener(SessionListener listener)
	{
		listeners.add(listener);
	}

	public void selectPack(int mode)
	{
		// With the remote account disabled, only the record view is activated, and neither the
		// activity nor the credentials change.
		if(client.remoteAccountDisabled())
		{
			connection.activateRecord(true);
			return;
		}
		
		connection.switchActivity(mode);
		// Credentials are reloaded from the client after the switch, replacing any held in memory.
		session.key = client.getExtraChecksums1();
		session.secret = client.getExtraChecksums2();
	}
	
	public void sendRegistration()
	{
		IdentifyRequest request;
		GameConfig config;
		
		config = AppState.current();
		
		// Registration sends no key or secret; the reply to it brings them.
		request = new IdentifyRequest(2);
		request.setTier(TierTables.currentTier);
		request.setUserId(config.userId);
		request.setDeviceId(config.deviceId);
		request.setPlatform(Analytics.instance.getPlatform());
		request.setVersion(AppState.version);
		request.setBuild(AppState.build);
		request.setProtocol(1);
		
		connection.handleMessage(request);
	}
	
	public boolean sendAuthRequest()
	{
		GameConfig config;
		IdentifyRequest request;
		
		if(session == null) return false;
		
		config = AppState.current();
		
		request = new IdentifyRequest(5);
		request.setSession(session.sessionId);
		request.setKey(session.key);
		request.setSecret(session.secret);
		request.setUserId(config.userId);
		request.setProtocol(1);

		// If the send fails, a toast is shown and neither the account flag nor the stored
		// checksums change.
		if(!connection.handleMessage(request))
		{
			AppHolder.instance.showToast(LanguageIds.ERROR_SAVE);
			return false;
		}
		
		connection.activateRecord(true);
		// Once disabled, currentView reports waiting whatever the state, and later replies do not
		// re-register.
		client.setRemoteAccountDisabled(true);
		client.clearExtraChecksums();
		
		return true;
	}

	public void attachView(PurchaseTable table)
	{
		// The session and state are pushed into the view before it is shown, so it never appears
		// with stale data.
		view.setTable(table);
		view.updateSession(session);
		view.updateState(state, currentView());
		AppHolder.instance.showScreen(view);
	}

	public void sendIdentify()
	{
		IdentifyRequest request;
		GameConfig config;

		config = AppState.current();
		
		// Identify carries the stored key and secret, unlike registration.
		request = new IdentifyRequest(1);
		request.setUserId(config.userId);
		request.setDeviceId(config.deviceId);
		request.setPlatform(Analytics.instance.getPlatform());
		request.setTier(TierTables.currentTier);
		request.setKey(session.key);
		request.setSecret(session.secret);
		request.setVersion(AppState.version);
		request.setProtocol(1);
		connection.handleMessage(request);
	}
	
	public int getState()
	{
		return state;
	}

	public boolean isPending()
	{
		return state == 2;
	}

	/**
	 * While identification is pending, it is sent again every interval ms; a negative interval
	 * stops that.
	 */
	public void setPollInterval(int interval)
	{
		// Any earlier timer is cancelled first, so at most one poll runs at a time.
		if(pollTask != null) pollTask.cancel();
		pollTask = interval < 0 ? null : Analytics.instance.schedule(new RefreshListener()
		{
			@Override
			public void onTimer()
			{
				// Each tick while awaiting repeats the whole connect sequence, including listener
				// notification and a new request.
				if(state == 2) onConnected();
			}
		}, interval, true);
	}
	
	public InputMode currentView()
	{
		// A disabled remote account overrides every state.
		if(client.remoteAccountDisabled()) return InputModes.WAITING;
		switch(state)
		{
		case 1:
			return InputModes.CREATING;
		case 2:
			return InputModes.WAITING;
		case 3:
			return InputModes.READY;
		default:
			return InputModes.DEFAULT;
		}
	}
	
	public SessionInfo getSession()
	{
		return session;
	}
	
	public int getUserId()
	{
		return session.sessionId;
	}
	
	/**
	 * Returns true, after showing a toast, while no session id has been assigned (id 0).
	 */
	public boolean reportNoId()
	{
		if(session.sessionId != 0) return false;
		AppHolder.instance.showToast(LanguageIds.ERROR_NO_ID);
		return true;
	}
	
	public void sendSimple(int kind, String payload, String question)
	{
		// Passes a null channel, so no extra field is set.
		sendMessage(kind, payload, null, question);
	}
	
	public void sendMessage(int kind, String payload, String channel, String question)
	{
		UserMessage request;
		
		request = new UserMessage();
		request.setSession(session.sessionId);
		request.setVersion(AppState.version);
		request.setBuild(AppState.build);
		request.setType(kind);
		request.setMessage(payload);
		// The request kind is fixed at 5, while the caller's kind becomes the message type.
		request.setKind(5);
		request.setPayload(question);
		
		if(channel != null)
		{
			request.setExtra(channel);
		}
		
		connection.handleMessage(request);
	}
}
