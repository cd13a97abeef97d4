/*
 * Handles /paydecline by dropping the player's pending request without moving money. The requester
 * is told only if getPlayer finds them online.
 */
package org.example.payplugin.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.example.payplugin.data.PlayerData;

public class PayDeclineCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player target)) return true;

        PlayerData data = PlayerData.get(target);

        // With no request, nothing is cleared and no one else is told.
        if (data.getPendingSender() == null) {
            target.sendMessage("§cYou have no pending payment requests.");
            return true;
        }

        Player senderPlayer = Bukkit.getPlayer(data.getPendingSender());
        if (senderPlayer != null) {
            senderPlayer.sendMessage("§c" + target.getName() + " declined your payment request.");
        }

        target.sendMessage("§cPayment request declined.");
        // Clearing also resets the amount to 0, so a later /payaccept reports no request.
        data.clearPending();
        return true;
    }
}
