/*
 * Handles /payaccept. The accepting player pays the stored requester by dispatching /pay as
 * themselves, so /pay's checks and messages apply. The request is cleared afterwards whatever /pay
 * did, or right away if the requester is not online.
 */
package org.example.payplugin.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.example.payplugin.data.PlayerData;

public class PayAcceptCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-players are ignored silently.
        if (!(sender instanceof Player target)) return true;

        PlayerData data = PlayerData.get(target);

        if (data.getPendingSender() == null) {
            target.sendMessage("§cYou have no pending payment requests.");
            return true;
        }

        // The amount comes from the double stored by /payrequest.
        Player senderPlayer = Bukkit.getPlayer(data.getPendingSender());
        if (senderPlayer == null) {
            target.sendMessage("§cThe sender is no longer online.");
            data.clearPending();
            return true;
        }

        double amount = data.getPendingAmount();
        Bukkit.dispatchCommand(target, "pay " + senderPlayer.getName() + " " + amount);
        data.clearPending();
        return true;
    }
}
