// Stand-in for Vault's answer to a transaction.
package net.milkbowl.vault.economy;

public record EconomyResponse(boolean transactionSuccess) {
}
