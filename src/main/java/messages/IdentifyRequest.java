/*
 * Carries one identification exchange with the server. The sender sets the kind, user, device,
 * platform, protocol and build. The server's answer fills the result, session, tier, credentials,
 * versions and notice lists into the same object.
 */
package messages;

import core.Platform;
import java.util.ArrayList;
import network.MessageType;
import network.ServerMessage;

/**
 * Identification with the server. Kinds sent: 1 identify with key and secret, 2 register,
 * 5 hand the account over. The server answers in the same message: result 0 on success, the
 * session id, flag, tier, key and secret, the current and minimum app version, and notices as
 * parallel lists of option codes and labels. Replies of kinds 3 and 4 give the key and secret of
 * an account found again (4 also has the wallet start over from the device's balance).
 */
public class IdentifyRequest extends ServerMessage
{
	/**
	 * kind is fixed by the constructor; the other ints stay 0 until a setter or the answer fills
	 * them.
	 */
	private int kind, result, sessionId, flag, tier, protocol, build;
	/**
	 * userId and deviceId have setters only: they are supplied for the request and never read back
	 * here.
	 */
	private String userId, deviceId, key, secret, version, minVersion;
	private Platform platform;
	/**
	 * Raw lists kept in step by position, so the label at index i belongs to the code at index i;
	 * both start empty and are handed out live for callers to fill or read.
	 */
	private ArrayList optionCodes = new ArrayList(), optionLabels = new ArrayList();

	/**
	 * Every kind goes out as a USER_IDENTIFICATION message; all other fields start at 0, null or
	 * empty.
	 */
	public IdentifyRequest(int kind)
	{
		super(MessageType.USER_IDENTIFICATION);
		this.kind = kind;
	}

	public int getKind() { return kind; }

	public int getResult() { return result; }

	public void setResult(int result) { this.result = result; }

	public int getSessionId() { return sessionId; }

	public void setSession(int sessionId) { this.sessionId = sessionId; }

	public int getFlag() { return flag; }

	public int getTier() { return tier; }

	public void setTier(int tier) { this.tier = tier; }

	public String getKey() { return key; }

	public void setKey(String key) { this.key = key; }

	public String getSecret() { return secret; }

	public void setSecret(String secret) { this.secret = secret; }

	public String getVersion() { return version; }

	public void setVersion(String version) { this.version = version; }

	public String getMinVersion() { return minVersion; }

	public void setMinVersion(String minVersion) { this.minVersion = minVersion; }

	public int getBuild() { return build; }

	public void setBuild(int build) { this.build = build; }

	public void setUserId(String userId) { this.userId = userId; }

	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

	public void setPlatform(Platform platform) { this.platform = platform; }

	public void setProtocol(int protocol) { this.protocol = protocol; }

	/** Option codes (Integer) of the notices; code 1 carries the update link. */
	public ArrayList getOptionCodes() { return optionCodes; }

	/** The notice texts, at the same positions as their codes. */
	public ArrayList getOptionLabels() { return optionLabels; }
}
