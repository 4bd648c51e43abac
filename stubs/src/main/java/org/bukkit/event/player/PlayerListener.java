package org.bukkit.event.player;

/** Stand-in for Bukkit's PlayerListener (early API): the adapter a plug-in overrides for player events. */
public class PlayerListener {
    public void onPlayerJoin(PlayerJoinEvent event) {
    }
}
