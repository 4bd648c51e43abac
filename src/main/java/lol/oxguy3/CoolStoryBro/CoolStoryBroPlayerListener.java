/*
 * Assigns a bro name to each player who joins while CoolStoryBro.bromode is true, drawing from the
 * plugin's shared bronames pool the same way the /bro commands do.
 */
package lol.oxguy3.CoolStoryBro;

import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class CoolStoryBroPlayerListener extends PlayerListener
{
  public static CoolStoryBro plugin;
  Logger log = Logger.getLogger("Minecraft");

  /**
   * Stores instance in a static field so onPlayerJoin can read its bronames.
   */
  public CoolStoryBroPlayerListener (CoolStoryBro instance)
  {
    plugin = instance;
  }

  public void onPlayerJoin(PlayerJoinEvent event)
  {
    if(CoolStoryBro.bromode)
    {
      Player player = event.getPlayer();
    
      //Give them the next bro name, then reshuffle
      player.setDisplayName(plugin.bronames[0]);
      Collections.shuffle(Arrays.asList(plugin.bronames));
    }
  }
  

}
