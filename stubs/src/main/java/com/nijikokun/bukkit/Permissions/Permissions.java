package com.nijikokun.bukkit.Permissions;

import com.nijiko.permissions.PermissionHandler;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Permissions plug-in: holds the handler, and its command "perm NAME NODE" grants a node. */
public class Permissions extends JavaPlugin {
    private final PermissionHandler handler = new PermissionHandler();

    public PermissionHandler getHandler() {
        return handler;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        if (args.length != 2) {
            sender.sendMessage("Usage: perm NAME NODE");
        } else {
            handler.grant(args[0], args[1]);
            sender.sendMessage("Granted " + args[1] + " to " + args[0] + ".");
        }
        return true;
    }
}
