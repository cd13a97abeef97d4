package org.example.payplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PayPluginTest {

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream chat = new ByteArrayOutputStream();
    /**
     * Deposits to exactly this player object fail; it stays null unless a test sets it, so by
     * default every deposit goes through.
     */
    private OfflinePlayer refused;
    private final MemoryEconomy economy = new MemoryEconomy() {
        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            return player == refused ? new EconomyResponse(false) : super.depositPlayer(player, amount);
        }
    };
    private Server server;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        start(economy);
    }

    private void start(Economy vault) throws Exception {
        // UTF-8 with autoflush lets the ✔, ✘ and non-breaking hyphens in messages compare exactly
        // and reach the buffer at once.
        System.setOut(new PrintStream(chat, true, StandardCharsets.UTF_8));
        server = new Server(vault);
        alice = server.join("Alice");
        bob = server.join("Bob");
        // Balances are keyed by Player object, so these deposits belong only to the players just
        // joined.
        economy.depositPlayer(alice, 100);
        economy.depositPlayer(bob, 50);
        server.loadPlugin();
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    private String run(CommandSender sender, String line) {
        // Clearing first keeps output from earlier commands, including request notices, out of
        // this command's result.
        chat.reset();
        Bukkit.dispatchCommand(sender, line);
        return chat.toString(StandardCharsets.UTF_8);
    }

    private void assertTold(CommandSender sender, String line, String expected) {
        String told = run(sender, line);
        // Contains rather than equals, because one command may tell several players; the full
        // output is the failure message.
        assertTrue(told.contains(expected), told);
    }

    private void assertBalances(double alices, double bobs) {
        assertEquals(alices, economy.getBalance(alice));
        assertEquals(bobs, economy.getBalance(bob));
    }

    @Test
    void enablesWithVaultAndDisablesItselfWithout() throws Exception {
        assertTold(alice, "pay Bob 1", "[Alice] ✔ You paid Bob $1");

        // The new server takes over Bukkit without Vault; Alice and Bob rejoin as new objects with
        // fresh balances of 100 and 50, so the earlier $1 payment does not show.
        start(null);
        assertTold(alice, "pay Bob 1", "disabled");
        assertBalances(100, 50);
    }

    @Test
    void payMovesTheAmountWithItsSuffix() {
        economy.depositPlayer(alice, 2000);
        // 1.5k reads as 1500: Alice goes from 100 + 2000 = 2100 to 600, and Bob from 50 to 1550.
        assertTold(alice, "pay Bob 1.5k", "[Alice] ✔ You paid Bob $1500.0\n[Bob] ✔ Alice paid you $1500.0");
        assertBalances(600, 1550);
    }

    @Test
    void acceptedRequestIsPaidByTheAskedPlayer() {
        assertTold(bob, "payrequest Alice 5", "[Alice] Bob wants to send you $5");
        // Accepting moves the 5 from Alice to Bob and uses up the request, so the second accept
        // finds nothing pending.
        run(alice, "payaccept");
        assertBalances(95, 55);
        assertTold(alice, "payaccept", "no pending");
    }

    @Test
    void declinedRequestTellsTheAskerAndMovesNothing() {
        run(bob, "payrequest Alice 5");
        assertTold(alice, "paydecline", "[Bob] Alice declined your payment request.\n[Alice] Payment request declined.");
        assertTold(alice, "payaccept", "no pending");
        assertBalances(100, 50);
    }

    @Test
    void autoPayPaysRequestsAtOnceUntilTurnedOff() {
        // The same command toggles, so the second payauto turns it off and Bob's next request then
        // waits unpaid.
        assertTold(alice, "payauto", "Auto‑Pay enabled.");
        run(bob, "payrequest Alice 5");
        assertBalances(95, 55);

        assertTold(alice, "payauto", "Auto‑Pay disabled.");
        assertTold(bob, "payrequest Alice 5", "Payment request sent.");
        assertBalances(95, 55);
    }

    @Test
    void autoDenyRefusesRequests() {
        assertTold(alice, "paydeny", "Auto‑Deny enabled.");
        assertTold(bob, "payrequest Alice 5", "[Bob] That player is not accepting payment requests.");
        assertTold(alice, "payaccept", "no pending");
    }

    @Test
    void payRefusesEachFaultWithItsOwnMessage() {
        String[][] cases = {
            {"pay Bob", "Usage: /pay <player> <amount>"},
            {"pay Carol 5", "That player is not online."},
            {"pay Alice 5", "You cannot pay yourself."},
            {"pay Bob 0", "Invalid amount."},
            {"pay Bob five", "Invalid amount."},
            {"pay Bob 101", "You don't have enough money."},
        };
        // Every faulty command comes from Alice holding 100, so "pay Bob 101" is short by exactly
        // 1; balances are checked after each case so that no rejected case can move money.
        for (String[] c : cases) {
            assertTold(alice, c[0], "[Alice] ✘ " + c[1]);
            assertBalances(100, 50);
        }
        // Bob's deposit now fails; Alice still holding 100 shows that a failed payment loses
        // nothing.
        refused = bob;
        assertTold(alice, "pay Bob 5", "[Alice] ✘ The payment failed.");
        assertBalances(100, 50);
    }

    @Test
    void payRequestRefusesUnknownPlayerAndInvalidAmount() {
        assertTold(bob, "payrequest Carol 5", "[Bob] Player not found.");
        assertTold(bob, "payrequest Alice -5", "[Bob] Invalid amount.");
        assertTold(alice, "payaccept", "no pending");
    }

    @Test
    void answersWithNothingPendingOrTheAskerGone() {
        assertTold(alice, "payaccept", "[Alice] You have no pending payment requests.");
        assertTold(alice, "paydecline", "[Alice] You have no pending payment requests.");

        run(bob, "payrequest Alice 5");
        // Bob leaves before Alice answers, so accepting reports the sender gone and drops the
        // request.
        server.quit(bob);
        assertTold(alice, "payaccept", "[Alice] The sender is no longer online.");
        assertTold(alice, "payaccept", "no pending");
        assertBalances(100, 50);
    }

    @Test
    void consoleIsRefused() {
        // A bare lambda sender is not a Player, which is what triggers the players-only refusal.
        CommandSender console = message -> System.out.println("[console] " + message);
        assertTold(console, "pay Bob 1", "[console] Only players can use this command.");
        assertBalances(100, 50);
    }

    @Test
    void numberParserReadsSuffixesCommasAndExponents() {
        // compareTo ignores scale, unlike BigDecimal.equals, which would treat 2500 and 2.5E3 as
        // different; the cases show K as a thousand in either case, qi 1e18, sx 1e21 and sp 1e24,
        // with commas skipped, e-notation read, and null for text that is not a number.
        assertEquals(0, new BigDecimal("2500").compareTo(NumberParser.parse("2.5K")));
        assertEquals(0, new BigDecimal("3E18").compareTo(NumberParser.parse("3qi")));
        assertEquals(0, new BigDecimal("2E21").compareTo(NumberParser.parse("2sx")));
        assertEquals(0, new BigDecimal("1E24").compareTo(NumberParser.parse("1sp")));
        assertEquals(0, new BigDecimal("1234567").compareTo(NumberParser.parse("1,234,567")));
        assertEquals(0, new BigDecimal("1500").compareTo(NumberParser.parse("1.5e3")));
        assertNull(NumberParser.parse("lots"));
    }
}
