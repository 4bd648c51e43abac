package com.nijiko.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.entity.Player;

/** Stand-in for the Permissions plug-in's PermissionHandler: answers from the nodes granted to each player. */
public class PermissionHandler {
    private final Map<String, Set<String>> nodes = new HashMap<>();

    public void grant(String playerName, String node) {
        nodes.computeIfAbsent(playerName.toLowerCase(), name -> new HashSet<>()).add(node);
    }

    public boolean has(Player player, String node) {
        return nodes.getOrDefault(player.getName().toLowerCase(), Set.of()).contains(node);
    }
}
