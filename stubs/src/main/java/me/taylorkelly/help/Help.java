/*
 * Records each registered command as one line and prints them all on help.
 */
package me.taylorkelly.help;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Help plug-in: keeps the commands plug-ins register, and its command "help" lists them. */
public class Help extends JavaPlugin {
    private final List<String> entries = new ArrayList<>();

    public void registerCommand(String command, String description, Plugin plugin, boolean main) {
        entries.add("/" + command + " - " + description);
    }

    public void registerCommand(String command, String description, Plugin plugin, String[] nodes) {
        registerCommand(command, description, plugin, false);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        entries.forEach(sender::sendMessage);
        return true;
    }
}
