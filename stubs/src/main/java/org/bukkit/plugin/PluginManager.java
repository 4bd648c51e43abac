/*
 * Loads plug-ins from plugin.yml paths in order and calls join listeners.
 */
package org.bukkit.plugin;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's PluginManager: the plug-ins the Server stand-in loaded, in load order, and their listeners. */
public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<Event.Type, List<PlayerListener>> listeners = new EnumMap<>(Event.Type.class);

    /** Creates the main class that a plugin.yml names and hands it the server and its description. */
    public void load(Server server, String descriptor) throws Exception {
        PluginDescriptionFile description;
        try (Reader reader = new FileReader(descriptor)) {
            description = new PluginDescriptionFile(reader);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description);
        plugins.add(plugin);
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /**
     * Priority and plugin are ignored, and listeners run in registration order, whereas Bukkit
     * orders them by priority.
     */
    public void registerEvent(Event.Type type, PlayerListener listener, Event.Priority priority, Plugin plugin) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public void callJoin(PlayerJoinEvent event) {
        for (PlayerListener listener : listeners.getOrDefault(Event.Type.PLAYER_JOIN, List.of())) {
            listener.onPlayerJoin(event);
        }
    }
}
