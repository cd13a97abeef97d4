// Stand-in for the Bukkit API's static entry point: each call goes to the running stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

    /**
     * Each Server replaces it, while real Bukkit refuses a second.
     */
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }
}
