package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: a player online on the Server stand-in. */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private String displayName;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /** The server's default for a node that no plug-in declares: operators alone have it. */
    public boolean hasPermission(String node) {
        return server.isOp(name);
    }
}
