/*
 * Loads settings from a config file into static fields when an instance is built, and exposes them
 * through static getters so other code can read them without a reference to the instance. The
 * constructor passes the plugin and file name to ConfigHandler, takes the MainHandler from the
 * plugin, then calls loadConfig, which reads the misc, punishment and message keys in turn.
 * Message strings go through MainHandler.reformateText before they are stored. Because the fields
 * are static, each new instance overwrites the values that every getter returns.
 */
package com.raltavik.MineVid.misc;

import com.raltavik.MineVid.ACL;
import com.raltavik.MineVid.handlers.ConfigHandler;
import com.raltavik.MineVid.handlers.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class ACLConfig extends ConfigHandler {

    /**
     * Kept so that loadConfig can reach reformateText; that is its only use in this class.
     */
    private MainHandler mainHandler;

    //misc section
    private static List<String> whitelistedCommands;
    private static List<String> disabledRegions;
    private static List<String> disabledWorlds;
    private static boolean allowRunning;
    private static boolean updateChecker;

    //punishment section
    private static boolean allowPunishments;
    private static boolean allowBanning;
    private static int timeBeforeExpire;
    private static int amountWarnings;
    private static int amountDaysBanned;
    private static String bypassPermission;

    //messages section
    private static String playerTaggedMessage;
    private static String playerTagTimeMessage;
    private static String playerUntaggedMessage;
    private static String playerMovedMessage;
    private static String playerCommandMessage;
    private static String prefix;
    private static String warningMessage;
    private static String banMessage;

    public ACLConfig(ACL plugin, String fileName) {
        super(plugin, fileName);
        // Must run before loadConfig, because the message lines call reformateText on mainHandler
        // and would throw a NullPointerException while it is still null.
        mainHandler = plugin.getMainHandler();
        loadConfig();
    }

    private void loadConfig() {
        updateChecker = getConfig().getBoolean("updatechecker");
        // A new list is built on every load, so entries from an earlier instance are dropped
        // rather than added to.
        whitelistedCommands = new ArrayList<>();
        // Each configured name gets a leading slash, so "spawn" in command-whitelist is stored as
        // "/spawn", while an entry already written as "/spawn" becomes "//spawn".
        for (String cmd : getConfig().getStringList("command-whitelist"))
            whitelistedCommands.add("/" + cmd);
        // Unlike the whitelist, these lists are stored exactly as getStringList returns them.
        disabledRegions = getConfig().getStringList("disabled-regions");
        disabledWorlds = getConfig().getStringList("disabled-worlds");
        allowRunning = getConfig().getBoolean("allow-running");
        allowPunishments = getConfig().getBoolean("allow-punishments");
        allowBanning = getConfig().getBoolean("allow-banning");
        timeBeforeExpire = getConfig().getInt("tag-time");
        amountWarnings = getConfig().getInt("amount-warnings");
        amountDaysBanned = getConfig().getInt("days-banned");
        bypassPermission = getConfig().getString("bypass-permission");
        //messages
        prefix = mainHandler.reformateText(getConfig().getString("Messages.prefix"));
        playerTaggedMessage = mainHandler.reformateText(getConfig().getString("Messages.player-tagged"));
        playerTagTimeMessage = mainHandler.reformateText(getConfig().getString("Messages.player-tagtime"));
        playerUntaggedMessage = mainHandler.reformateText(getConfig().getString("Messages.player-untagged"));
        playerMovedMessage = mainHandler.reformateText(getConfig().getString("Messages.player-moved"));
        playerCommandMessage = mainHandler.reformateText(getConfig().getString("Messages.command-blacklisted"));
        warningMessage = mainHandler.reformateText(getConfig().getString("Messages.warning"));
        banMessage = mainHandler.reformateText(getConfig().getString("Messages.ban"));
    }

    /**
     * All getters are static and return the values from the most recent loadConfig; before any
     * ACLConfig exists, the lists and strings are null, the booleans false and the ints 0.
     */
    public static List<String> getWhitelistedCommands() {
        // The stored ArrayList itself is returned, so a caller that changes it changes what later
        // callers see.
        return whitelistedCommands;
    }

    public static List<String> getDisabledRegions() {
        return disabledRegions;
    }

    public static List<String> getDisabledWorlds() {
        return disabledWorlds;
    }

    public static boolean isAllowRunning() {
        return allowRunning;
    }

    public static boolean isUpdateChecker() {
        return updateChecker;
    }

    public static boolean isAllowPunishments() {
        return allowPunishments;
    }

    public static boolean isAllowBanning() {
        return allowBanning;
    }

    public static int getTimeBeforeExpire() {
        return timeBeforeExpire;
    }

    public static int getAmountWarnings() {
        return amountWarnings;
    }

    public static int getAmountDaysBanned() {
        return amountDaysBanned;
    }

    public static String getBypassPermission() {
        return bypassPermission;
    }

    public static String getPlayerTaggedMessage() {
        return playerTaggedMessage;
    }

    public static String getPlayerTagTimeMessage() {
        return playerTagTimeMessage;
    }

    public static String getPlayerUntaggedMessage() {
        return playerUntaggedMessage;
    }

    public static String getPlayerMovedMessage() {
        return playerMovedMessage;
    }

    public static String getPlayerCommandMessage() {
        return playerCommandMessage;
    }

    public static String getPrefix() {
        return prefix;
    }

    public static String getWarningMessage() {
        return warningMessage;
    }

    public static String getBanMessage() {
        return banMessage;
    }
}
