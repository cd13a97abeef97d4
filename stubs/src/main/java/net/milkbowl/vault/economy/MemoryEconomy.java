// Stand-in for the economy plug-in that Vault hands on to: a balance per player, kept in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {

    private final Map<OfflinePlayer, Double> balances = new HashMap<>();

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player, 0.0);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (!has(player, amount)) return new EconomyResponse(false);
        balances.put(player, getBalance(player) - amount);
        return new EconomyResponse(true);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        balances.put(player, getBalance(player) + amount);
        return new EconomyResponse(true);
    }
}
