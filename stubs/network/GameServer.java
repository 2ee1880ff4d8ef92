package network;

import app.catalog.ServerAddress;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import messages.IdentifyRequest;
import messages.OwnedProductsRequest;
import messages.ServerRequest;
import requests.UserMessage;

/**
 * STAND-IN for the game's server, which is not part of this project. It runs inside the program
 * and answers each message from the users, sessions, balances and purchases it keeps, stored in
 * the data home (game-server-PORT.dat) so that a later start finds them again. The setting
 * app.gameServer names the host this machine serves (default: the host name in the code).
 * Answers: identify (kind 1) checks key and secret (result 1 unknown key, 2 wrong secret);
 * register (kind 2) makes a new user with key, secret and the tier sent; hand-over (kind 5)
 * checks session, key and secret; wallet actions 1/3/4/6/7 and owned products use the user's own
 * balance and products, and a debit past the balance is rejected (the reply carries the amount
 * that undoes it). A message from an unknown session gets error code 1.
 */
public class GameServer
{
	private static final HashMap servers = new HashMap();

	private static class User implements Serializable
	{
		String key, secret;
		int tier, balance, minutes;
		boolean balanceKnown;
		ArrayList owned = new ArrayList(), unverified = new ArrayList(), reports = new ArrayList();
	}

	private static class State implements Serializable
	{
		int lastSession;
		String version;
		int build;
		HashMap users = new HashMap(), sessions = new HashMap();
	}

	private final File file;
	private State state;

	/** The in-process server at this address, or null when this machine does not serve its host. */
	public static synchronized GameServer forAddress(ServerAddress address)
	{
		if(!address.getHost().equals(System.getProperty("app.gameServer", "apps.game-server.example"))) return null;
		GameServer server = (GameServer)servers.get(address.getPort());
		if(server == null)
		{
			server = new GameServer(new File(System.getProperty("app.home", "data"), "game-server-" + address.getPort() + ".dat"));
			servers.put(address.getPort(), server);
		}
		return server;
	}

	private GameServer(File file)
	{
		this.file = file;
		state = new State();
		if(file.exists())
		{
			try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
			{
				state = (State)in.readObject();
			}
			catch(IOException | ClassNotFoundException e)
			{
				System.out.println("Game server: starting empty, " + e);
			}
		}
	}

	/** Answers the message in place and returns it, the reply for the sender. */
	public synchronized ServerMessage answer(ServerMessage message)
	{
		if(message instanceof IdentifyRequest) identify((IdentifyRequest)message);
		else
		{
			int session = message instanceof ServerRequest ? ((ServerRequest)message).getUserId()
					: message instanceof OwnedProductsRequest ? ((OwnedProductsRequest)message).getUserId()
					: message instanceof UserMessage ? ((UserMessage)message).getSession() : 0;
			User user = (User)state.sessions.get(session);
			if(user == null) message.setErrorCode(1);
			else if(message instanceof ServerRequest) wallet((ServerRequest)message, user);
			else if(message instanceof OwnedProductsRequest)
			{
				((OwnedProductsRequest)message).getOwnedProducts().addAll(user.owned);
				((OwnedProductsRequest)message).getUnverifiedProducts().addAll(user.unverified);
			}
			else if(message instanceof UserMessage)
			{
				UserMessage report = (UserMessage)message;
				user.reports.add(report.getMessageType() + "|" + report.getMessage() + "|" + report.getPayload() + "|" + report.getExtra());
			}
			else message.setErrorCode(2);
		}
		save();
		return message;
	}

	private void identify(IdentifyRequest request)
	{
		User user = (User)state.users.get(request.getKey());
		if(request.getKind() == 2)
		{
			user = new User();
			user.key = UUID.randomUUID().toString();
			user.secret = UUID.randomUUID().toString();
			user.tier = request.getTier();
			state.users.put(user.key, user);
		}
		else if(user == null) { request.setResult(1); return; }
		else if(!user.secret.equals(request.getSecret())) { request.setResult(2); return; }
		else if(request.getKind() == 5)
		{
			request.setResult(state.sessions.get(request.getSessionId()) == user ? 0 : 7);
			return;
		}
		// The newest build that identified is the version on offer; the sender's own is the least
		// it needs, so a sender with an older version is told of the newer one.
		String own = request.getVersion();
		if(request.getBuild() >= state.build && own != null)
		{
			state.build = request.getBuild();
			state.version = own;
		}
		request.setVersion(state.version);
		request.setMinVersion(own);
		request.setSession(++state.lastSession);
		state.sessions.put(state.lastSession, user);
		request.setKey(user.key);
		request.setSecret(user.secret);
		request.setTier(user.tier);
		request.setResult(0);
	}

	private void wallet(ServerRequest request, User user)
	{
		switch(request.getAction())
		{
		case 1:
			// The first report sets the balance of a new account.
			if(!user.balanceKnown) user.balance = request.getBalance();
			user.balanceKnown = true;
			break;
		case 3:
			// Before the first report the amounts are already in the balance the client will send.
			if(user.balanceKnown)
			{
				if(user.balance + request.getAmount() < 0) reject(request);
				else user.balance += request.getAmount();
			}
			break;
		case 4:
			Integer product = request.getProductId();
			if(user.owned.contains(product) || user.unverified.contains(product)) break;
			if(request.isRealPurchase()) { user.unverified.add(product); break; }
			if(user.balanceKnown && user.balance < request.getAmount()) { reject(request); break; }
			if(user.balanceKnown) user.balance -= request.getAmount();
			user.owned.add(product);
			break;
		case 6:
			user.balance = request.getBalance();
			user.balanceKnown = true;
			break;
		case 7:
			user.minutes += request.getAmount();
			break;
		default:
			request.setErrorCode(2);
			return;
		}
		request.setBalance(user.balance);
	}

	/** A refused wallet request comes back with the amount that undoes it on the device. */
	private void reject(ServerRequest request)
	{
		request.setRejected(true);
		request.setAmount(-request.getAmount());
	}

	private void save()
	{
		file.getParentFile().mkdirs();
		try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(state);
		}
		catch(IOException e)
		{
			System.out.println("Game server: not saved, " + e);
		}
	}
}
