package org.bukkit.event;

/** Stand-in for Bukkit's Event (early API): the base of events, with their types and listener priorities. */
public abstract class Event {
    public enum Type { PLAYER_JOIN }

    public enum Priority { Normal }
}
