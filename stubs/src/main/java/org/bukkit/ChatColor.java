package org.bukkit;

/** Stand-in for Bukkit's ChatColor: the chat colours the plug-in uses, each printing as its colour code. */
public enum ChatColor {
    GOLD('6'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
