/*
 * Holds each player's auto-pay and auto-deny flags and at most one pending payment request. These
 * are kept in a memory map keyed by UUID.
 */
package org.example.payplugin.data;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PlayerData {

    /**
     * The map only grows: get adds a record on first lookup and no method removes one.
     */
    private static final HashMap<UUID, PlayerData> dataMap = new HashMap<>();

    public static PlayerData get(Player p) {
        return dataMap.computeIfAbsent(p.getUniqueId(), k -> new PlayerData());
    }

    private boolean autoPay = false;
    private boolean autoDeny = false;

    private UUID pendingSender = null;
    private double pendingAmount = 0;

    public boolean isAutoPay() { return autoPay; }
    public void setAutoPay(boolean autoPay) { this.autoPay = autoPay; }

    public boolean isAutoDeny() { return autoDeny; }
    public void setAutoDeny(boolean autoDeny) { this.autoDeny = autoDeny; }

    public UUID getPendingSender() { return pendingSender; }
    public double getPendingAmount() { return pendingAmount; }

    /**
     * A new request replaces the earlier sender and amount together.
     */
    public void setPending(UUID sender, double amount) {
        this.pendingSender = sender;
        this.pendingAmount = amount;
    }

    public void clearPending() {
        this.pendingSender = null;
        this.pendingAmount = 0;
    }
}
