/*
 * A plain stand-in for the LiteBans plug-in (not served here): only the console ban command that
 * the ACL plug-in dispatches, on the server's own ban list.
 */
package standin.litebans;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bukkit.BanList;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LiteBans extends JavaPlugin {

	/**
	 * ban <player> --sender=<name> [<N>d] <reason ...>: bans for N days when given, else for good,
	 * and kicks the player if online.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length < 2 || !args[1].startsWith("--sender=")) {
			sender.sendMessage("Usage: /ban <player> --sender=<name> [<days>d] <reason>");
			return false;
		}
		int reasonStart = 2;
		Date expires = null;
		if (args.length > 2 && args[2].matches("\\d+d")) {
			expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(Long.parseLong(args[2].substring(0, args[2].length() - 1))));
			reasonStart = 3;
		}
		String reason = String.join(" ", Arrays.copyOfRange(args, reasonStart, args.length));
		getServer().getBanList(BanList.Type.NAME).addBan(args[0], reason, expires, args[1].substring("--sender=".length()));
		Player player = getServer().getPlayer(args[0]);
		if (player != null) {
			player.kickPlayer(reason);
		}
		return true;
	}
}
