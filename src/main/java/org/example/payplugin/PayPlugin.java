/*
 * Provides player-to-player payments on top of a Vault economy service. onEnable stores the
 * Economy provider in a static field that the /pay handling relies on, and hands /payaccept and
 * /paydecline to separate executors. onCommand switches on the command name. /pay checks the input
 * and moves funds with a withdrawal followed by a deposit. /payrequest stores a pending request in
 * the target's PlayerData, or under auto-pay makes the target run /pay at once. Accepting a
 * request also dispatches /pay, so these transfers pass the same checks.
 */
package org.example.payplugin;

import java.math.BigDecimal;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.example.payplugin.commands.PayAcceptCommand;
import org.example.payplugin.commands.PayDeclineCommand;
import org.example.payplugin.data.PlayerData;

public class PayPlugin extends JavaPlugin {

    /**
     * Set only by setupEconomy. If it cannot be set, onEnable disables the plugin and returns.
     */
    private static Economy econ;

    @Override
    public void onEnable() {
        if (!setupEconomy()) {
            getLogger().severe("Vault not found or no economy plugin. Disabling.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // With an executor set, these two commands go to PayAcceptCommand and PayDeclineCommand
        // instead of to this class's onCommand.
        getCommand("payaccept").setExecutor(new PayAcceptCommand());
        getCommand("paydecline").setExecutor(new PayDeclineCommand());
        getLogger().info("PayPlugin enabled!");
    }

    /**
     * Succeeds only when the Vault plugin is loaded and an Economy service is registered with a
     * non-null provider.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp =
                getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players get a message and true, so Bukkit shows no usage text; the pattern binding
        // supplies the player used by every case.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        // getName is the registered command name, so an alias reaches the same case as the full
        // name.
        String cmd = command.getName().toLowerCase();

        switch (cmd) {

            case "pay" -> {
                if (args.length != 2) {
                    player.sendMessage("§c§l✘ §7Usage: /pay <player> <amount>");
                    return true;
                }

                Player target = Bukkit.getPlayerExact(args[0]);
                if (target == null || !target.isOnline()) {
                    player.sendMessage("§c§l✘ §7That player is not online.");
                    return true;
                }

                if (target.equals(player)) {
                    player.sendMessage("§c§l✘ §7You cannot pay yourself.");
                    return true;
                }

                BigDecimal amountBD = NumberParser.parse(args[1]);
                // compareTo is used rather than equals so that values like "0.00" also count as
                // zero.
                if (amountBD == null || amountBD.compareTo(BigDecimal.ZERO) <= 0) {
                    player.sendMessage("§c§l✘ §7Invalid amount.");
                    return true;
                }

                // The economy takes a double, so the converted value is checked too. "1e400"
                // passes the BigDecimal check but becomes Infinity, and "1e-400" becomes 0.0; both
                // are rejected here.
                double amount = amountBD.doubleValue();
                if (Double.isNaN(amount) || Double.isInfinite(amount) || amount <= 0) {
                    player.sendMessage("§c§l✘ §7Invalid amount.");
                    return true;
                }

                // This check gives an early message; the withdrawal result is still checked below
                // and gets the same message.
                if (!econ.has(player, amount)) {
                    player.sendMessage("§c§l✘ §7You don't have enough money.");
                    return true;
                }

                OfflinePlayer from = player;
                OfflinePlayer to = target;

                // The payer is debited first, and a failed deposit is answered by depositing the
                // amount back to the payer.
                EconomyResponse withdrawal = econ.withdrawPlayer(from, amount);
                if (withdrawal == null || !withdrawal.transactionSuccess()) {
                    player.sendMessage("§c§l✘ §7You don't have enough money.");
                    return true;
                }
                EconomyResponse deposit = econ.depositPlayer(to, amount);
                if (deposit == null || !deposit.transactionSuccess()) {
                    econ.depositPlayer(from, amount);
                    player.sendMessage("§c§l✘ §7The payment failed.");
                    return true;
                }

                // Messages show the exact BigDecimal, so "1e3" prints as 1000 and "1.5k" as
                // 1500.0, while the economy received the double.
                player.sendMessage("§a§l✔ §7You paid §a" + target.getName() + " §f$" + amountBD.toPlainString());
                target.sendMessage("§a§l✔ §a" + player.getName() + " §7paid you §f$" + amountBD.toPlainString());
                return true;
            }

            case "payrequest" -> {
                if (args.length != 2) {
                    player.sendMessage("§cUsage: /payrequest <player> <amount>");
                    return true;
                }

                Player target = Bukkit.getPlayerExact(args[0]);
                if (target == null) {
                    player.sendMessage("§cPlayer not found.");
                    return true;
                }

                BigDecimal amountBD = NumberParser.parse(args[1]);
                if (amountBD == null || amountBD.compareTo(BigDecimal.ZERO) <= 0) {
                    player.sendMessage("§cInvalid amount.");
                    return true;
                }

                double amount = amountBD.doubleValue();
                if (Double.isNaN(amount) || Double.isInfinite(amount) || amount <= 0) {
                    player.sendMessage("§cInvalid amount.");
                    return true;
                }

                // The request and the flags are kept on the target's record, which is created on
                // first use.
                PlayerData data = PlayerData.get(target);

                if (data.isAutoDeny()) {
                    player.sendMessage("§cThat player is not accepting payment requests.");
                    return true;
                }

                // The target runs /pay to the requester, so the usual balance and amount checks
                // apply. The double is joined in as text: 1500 becomes "1500.0" and 1e30 becomes
                // "1.0E30", which NumberParser reads through its "e" branch after lowercasing.
                if (data.isAutoPay()) {
                    Bukkit.dispatchCommand(target, "pay " + player.getName() + " " + amount);
                    return true;
                }

                // Replaces any earlier request, so a player has at most one pending at a time.
                data.setPending(player.getUniqueId(), amount);

                target.sendMessage("§e" + player.getName() + " §fwants to send you §a$" + amountBD.toPlainString());
                target.sendMessage("§a/payaccept §7or §c/paydecline");

                player.sendMessage("§aPayment request sent.");
                return true;
            }

            // The accepting player pays the requester the stored amount. The request is cleared
            // whether or not that /pay succeeds.
            case "payaccept" -> {
                PlayerData data = PlayerData.get(player);
                UUID senderUUID = data.getPendingSender();

                if (senderUUID == null) {
                    player.sendMessage("§cYou have no pending payment requests.");
                    return true;
                }

                // getPlayer with a UUID finds only online players; an offline requester causes the
                // request to be dropped.
                Player senderPlayer = Bukkit.getPlayer(senderUUID);
                if (senderPlayer == null) {
                    player.sendMessage("§cThe sender is no longer online.");
                    data.clearPending();
                    return true;
                }

                double amount = data.getPendingAmount();

                Bukkit.dispatchCommand(player, "pay " + senderPlayer.getName() + " " + amount);

                data.clearPending();
                return true;
            }

            case "paydecline" -> {
                PlayerData data = PlayerData.get(player);
                UUID senderUUID = data.getPendingSender();

                if (senderUUID == null) {
                    player.sendMessage("§cYou have no pending payment requests.");
                    return true;
                }

                Player senderPlayer = Bukkit.getPlayer(senderUUID);
                if (senderPlayer != null) {
                    senderPlayer.sendMessage("§c" + player.getName() + " declined your payment request.");
                }

                player.sendMessage("§cPayment request declined.");
                data.clearPending();
                return true;
            }

            // Each use flips the flag. In /payrequest, auto-deny is checked before auto-pay, so it
            // wins when both are on.
            case "payauto" -> {
                PlayerData data = PlayerData.get(player);
                boolean newState = !data.isAutoPay();
                data.setAutoPay(newState);
                player.sendMessage(newState ? "§aAuto‑Pay enabled." : "§cAuto‑Pay disabled.");
                return true;
            }

            case "paydeny" -> {
                PlayerData data = PlayerData.get(player);
                boolean newState = !data.isAutoDeny();
                data.setAutoDeny(newState);
                player.sendMessage(newState ? "§cAuto‑Deny enabled." : "§aAuto‑Deny disabled.");
                return true;
            }
        }

        // Returning false makes Bukkit show the usage text for command names not handled above.
        return false;
    }
}
