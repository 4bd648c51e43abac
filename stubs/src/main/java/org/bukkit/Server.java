package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Minecraft server and Bukkit's Server: a console program that loads the plug-ins
 * whose plugin.yml files it is given, enables them in that order, takes console lines until "stop"
 * or the end of input, then disables them. The "Minecraft" log prints to the console.
 */
public class Server {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    static {
        LOG.setUseParentHandlers(false);
        LOG.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public boolean hasPermission(String node) {
            return true;
        }
    };

    public static void main(String[] args) throws Exception {
        String[] descriptors = args.length > 0 ? args : new String[] {"src/main/resources/plugin.yml"};
        new Server().run(descriptors, new BufferedReader(new InputStreamReader(System.in)));
    }

    /**
     * Console lines: "join NAME", "op NAME", "list", "as NAME COMMAND ARGS..." (a player types a
     * command), "stop", and any other line is a command the console types.
     */
    public void run(String[] descriptors, BufferedReader input) throws Exception {
        for (String descriptor : descriptors) {
            pluginManager.load(this, descriptor);
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            ((JavaPlugin) plugin).onEnable();
        }
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && words[0].equals("join")) {
                Player player = new Player(this, words[1]);
                players.put(words[1].toLowerCase(), player);
                pluginManager.callJoin(new PlayerJoinEvent(player));
            } else if (words.length == 2 && words[0].equals("op")) {
                ops.add(words[1].toLowerCase());
            } else if (words[0].equals("list")) {
                players.values().forEach(p -> System.out.println(p.getName() + ": " + p.getDisplayName()));
            } else if (words.length > 2 && words[0].equals("as")) {
                Player player = getPlayer(words[1]);
                if (player == null) {
                    System.out.println(words[1] + " is not online.");
                } else {
                    dispatch(player, Arrays.copyOfRange(words, 2, words.length));
                }
            } else if (!words[0].isEmpty()) {
                dispatch(console, words);
            }
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            ((JavaPlugin) plugin).onDisable();
        }
    }

    /** Hands a typed command to the plug-in whose plugin.yml declares it. */
    private void dispatch(CommandSender sender, String[] words) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin.getDescription().getCommands().containsKey(words[0])) {
                String[] args = Arrays.copyOfRange(words, 1, words.length);
                ((JavaPlugin) plugin).onCommand(sender, new Command(words[0]), words[0], args);
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    /** The online player of that name, ignoring case, else null. */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }
}
