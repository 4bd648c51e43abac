package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: a plug-in loaded on the server. */
public interface Plugin {
    PluginDescriptionFile getDescription();
}
