// Stand-in for a Minecraft server: it loads the plugin named by plugin.yml, lists Vault and the
// economy unless told not to, and runs the lines typed on standard input as players' commands.
// It also stands for the plugin and services managers that getPluginManager and getServicesManager answer.
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private JavaPlugin plugin;

    /** With an economy, Vault is listed and the economy registered; with null, neither. */
    public Server(Economy economy) {
        Bukkit.server = this;
        if (economy != null) {
            plugins.put("Vault", new JavaPlugin());
            services.put(Economy.class, new RegisteredServiceProvider<>(economy));
        }
    }

    /** Creates the main class that plugin.yml names, registers its commands and enables it. */
    public void loadPlugin() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        for (String name : ((Map<String, ?>) description.get("commands")).keySet()) {
            commands.put(name, new Command(name, plugin));
        }
        plugin.setEnabled(true);
    }

    public Player join(String name) {
        Player player = new Player(name);
        online.put(name, player);
        return player;
    }

    public void quit(Player player) {
        online.remove(player.getName());
    }

    public Server getPluginManager() { return this; }
    public Server getServicesManager() { return this; }
    public JavaPlugin getPlugin(String name) { return plugins.get(name); }
    /**
     * Only clears the flag; Bukkit's disablePlugin also calls the plugin's onDisable, which this
     * stub's JavaPlugin does not have.
     */
    public void disablePlugin(JavaPlugin plugin) { plugin.setEnabled(false); }
    public Command getPluginCommand(String name) { return commands.get(name); }
    /**
     * The name lookup is case-sensitive here, whereas Bukkit's getPlayerExact ignores case.
     */
    public Player getPlayerExact(String name) { return online.get(name); }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    public Player getPlayer(UUID uuid) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        // Checks the one loaded plugin and answers with a message, whereas Bukkit's PluginCommand
        // throws a CommandException when its plugin is disabled.
        if (!plugin.isEnabled()) {
            sender.sendMessage("Cannot run " + words[0] + ": its plugin is disabled.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** java org.bukkit.Server [--no-vault] Name=balance ...; then lines "Name command args", "console command args" or "Name quit". */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        List<String> options = new ArrayList<>(List.of(args));
        MemoryEconomy economy = new MemoryEconomy();
        Server server = new Server(options.remove("--no-vault") ? null : economy);
        Map<String, Player> players = new LinkedHashMap<>();
        for (String option : options) {
            String[] nameAndBalance = option.split("=");
            Player player = server.join(nameAndBalance[0]);
            economy.depositPlayer(player, Double.parseDouble(nameAndBalance[1]));
            players.put(player.getName(), player);
        }
        server.loadPlugin();
        CommandSender console = message -> System.out.println("[console] " + message.replaceAll("§.", ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            if (words.length < 2) continue;
            Player player = players.get(words[0]);
            if (words[0].equals("console")) server.dispatchCommand(console, words[1]);
            else if (player == null) System.out.println("No player named " + words[0]);
            else if (words[1].equals("quit")) server.quit(player);
            else server.dispatchCommand(player, words[1]);
        }
        players.values().forEach(p -> System.out.println(p.getName() + ": " + economy.getBalance(p)));
    }
}
