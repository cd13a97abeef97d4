// Stand-in for the Bukkit API type of the same name: a player the economy keeps a balance for.
package org.bukkit;

public interface OfflinePlayer {
}
