// Stand-in for the Bukkit API's player: what the player is told is printed as a chat window shows it.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {

    private final String name;
    private final UUID uuid = UUID.randomUUID();

    public Player(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean isOnline() { return Bukkit.getPlayerExact(name) == this; }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
    }
}
