/*
 * Asks the Spigot update API for a resource's published version and compares it with the plugin's
 * own, synchronously inside the constructor. The outcome goes into a static field, so ACL and
 * ACLEvents read it through getResult() rather than from an instance.
 */
package com.raltavik.MineVid.handlers;

import com.raltavik.MineVid.ACL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class UpdateHandler {

	private String localVersion;
	private static UpdateResult result;

	public enum UpdateResult {
		NO_UPDATE, DISABLED, FAIL_SPIGOT, FAIL_NOVERSION, UPDATE_AVAILABLE;
	}

	private HttpURLConnection connection;

	public UpdateHandler(ACL plugin, int resourceId, boolean isUpdateCheckerDisabled) {
		if(!isUpdateCheckerDisabled) {
			this.localVersion = plugin.getDescription().getVersion();

			initConnection(resourceId);
			initRemoteVersion();
		}else {
			// No request is made when the check is disabled.
			result = UpdateResult.DISABLED;
		}
	}

	private void initConnection(int resourceId) {
		try {
			connection = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceId).openConnection();
		}catch(IOException e) {
			result = UpdateResult.FAIL_SPIGOT;
			e.printStackTrace();
		}
	}

	private void initRemoteVersion() {
		connection.setDoOutput(true);
		try {
			connection.setRequestMethod("GET");
		}catch(ProtocolException e) {
			result = UpdateResult.FAIL_SPIGOT;
			e.printStackTrace();
		}

		String version;

		try(BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
			// Only the first line of the response is taken as the version.
			version = reader.readLine();
		}catch(IOException e) {
			result = UpdateResult.FAIL_NOVERSION;
			e.printStackTrace();
			return;
		}

		// A longer line leaves result unchanged.
		if(version.length() <= 7) {
			String remoteVersion = version.replace("[^A-Za-z]", "").replace("|", "");
			// Equality check only, ignoring case: local 1.4 against remote 1.4 gives NO_UPDATE,
			// and any other string gives UPDATE_AVAILABLE.
			result = localVersion.equalsIgnoreCase(remoteVersion) ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
		}
	}

	public static UpdateResult getResult() {
		return result;
	}

}
