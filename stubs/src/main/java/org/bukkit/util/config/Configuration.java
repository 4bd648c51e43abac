package org.bukkit.util.config;

/** Stand-in for Bukkit's Configuration: a type only, for a field the plug-in declares and never uses. */
public class Configuration {
}
