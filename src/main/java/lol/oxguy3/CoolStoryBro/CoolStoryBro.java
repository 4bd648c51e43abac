/*
 * Gives joining players joke display names while a server-wide bro mode is on, and serves the /bro
 * command that toggles the mode and reassigns names. One shared name array is the pool: a taker
 * reads index 0, then the array is reshuffled in place so index 0 is random for the next taker.
 * The static bromode flag is also read by the join listener on every join. onEnable picks the
 * permission backend that hasPerm uses, and onCommand routes to broCommand, which checks a
 * permission node before each change.
 */
package lol.oxguy3.CoolStoryBro;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;

import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Logger;

import me.taylorkelly.help.Help;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class CoolStoryBro extends JavaPlugin
{

    /**
     * Built during construction with this instance; the listener keeps it in its static plugin
     * field to reach bronames.
     */
    private final CoolStoryBroPlayerListener playerListener = new CoolStoryBroPlayerListener(this);
    protected static Configuration config;
    /**
     * Set from the Permissions plugin in setupPermissions; stays null when that plugin is absent,
     * in which case useperms is false and hasPerm never touches it.
     */
    public static PermissionHandler permissionHandler;
    /**
     * Chooses the check in hasPerm: true means the Permissions plugin's handler, false means
     * Bukkit's sender.hasPermission.
     */
    public static boolean useperms = false;
    
    Logger log = Logger.getLogger("Minecraft");
    /**
     * Version text shown in the enable/disable log lines and the help header.
     */
    String pver = "0.2";
    /**
     * Starts true, so players who join right after enable get names before anyone runs /bro on.
     */
    public static boolean bromode = true;
    /**
     * Name pool whose order changes at runtime; index 0 holds the next name to hand out. Some
     * entries appear twice, and a reshuffle can leave the same entry at index 0, so two players
     * can end up with the same name.
     */
    public String[] bronames = {"Brozo the Clown", "Rag and Brone", "Broledad Bro'Brien", "Breau Brummel",
            "Brole Porter", "Flannery Bro'Connor", "Angelina Brolie", "Marco Brolo", "Placido Bromingo",
            "Brony Seikaly", "Vincent Van Brogh", "Brodhistiva", "Sandy Broufax", "Brosef Stalin",
            "Brojohsephat", "Lebrona Helmsley", "Tom Brolicchio", "Brohan Santana", "Brobi-Wan Kenobi",
            "Haley Broel Osment", "Brometheus", "Fidel Castbro", "Brol Pot", "Elvis Costellbro",
            "Amy Broehler", "Stephen Brolbert", "Nabroleon Bronaparte", "Broliver Cromwell",
            "Evander Brolyfield", "Mario Brotali", "Brophia Loren", "David Brohansen",
            "Terrell Browens", "Tony Bromo", "Braubert", "Pete Brose", "Brony Soprano",
            "Jonathan Safran Broer", "Alex Brovechkin", "Bro Jackson", "Bropher Grace",
            "Renzo Pianbro", "Santiagbro Calatrava", "Broam Chomsky ", "Evelyn Brah",
            "Bronus Wagner", "Brad Brohaus", "Giorgibro Armani", "Al Brolson", "Greg Brostertag",
            "Emilibro Estevez", "Paul \"Bro\" Bryant", "Pablo Picassbro", "Broto Baggins",
            "Diegbro Velazqeuz", "Bromar Sharif", "Scarlett Bro'Hara", "Willem Dabroe",
            "Brolden Caulfield", "Broni Mitchell", "Pebro Almobrovar", "Francis Ford Broppola",
            "Truman Cabrote", "John Broltrane", "Broman Brolanski", "Mary-Kate and Ashley Brolsen",
            "Gary Broldman", "Bronas Salk", "Slobrodan Mibrosevic", "Teddy Broosevelt",
            "Marilyn Monbroe", "Charles Brokowski", "Rimbraud", "Brogi Berra", "Czeslaw Mibroscz",
            "Paul Brauguin", "Tim Tebro", "Edgar Allen Bro", "Christopher Brolumbus",
            "William Jefferson Clinton", "Norah Brones", "Brofessor X", "Brofiteroles",
            "Rice o Broni", "Pete Brozelle", "The Sultan of Bronei", "Deuteronomy", "C-3PBro ",
            "Brodhisattva", "Brohsaphat", "Methuselbrah", "Gandalf", "Bro Chi Minh",
            "Larry, Curly & Bro", "Brodo Baggins", "Bromer Simpson", "Grady Sizemore",
            "Helmut Brohl", "Foghorn Leghorn", "Brobespierre", "Nicolas Sarbrozy",
            "Boutros Boutros-Gali", "Broprah Winfrey", "Brohan Brohan", "Axl Brose",
            "Sherlock Brolmes", "Othellbro", "John Brolmes", "Frank J. Zambroni", "Yoko Brono",
            "Apollo Brohno", "Coolibro", "Broco Crisp", "Broald Dahl", "Brophie Dahl",
            "Bronan the Brahbarian", "Bro Derek", "Brollie Massimino", "Mr. Brojangles",
            "Bro Diddley", "Yo-Yo Brah", "Bro-M-G!", "Brosie O'Donnell", "Gina Brollo Brigida",
            "Peter Bro'Toole", "Brokie Roberts", "Brohammed", "Brony Randall", "Broco Chanel",
            "Brose Feliciano", "Bro. Henry", "Brosephine Baker", "Bromeo O. Bromeo",
            "Frederic Bropin", "Bromeslice", "BrO. J. Simpson", "Johannes Brahms", "Don Breaux",
            "Jon Favbreau", "Jon Bon Jovi", "Mephistophbroles", "Diego Marabrona", "Brony the Tiger",
            "Ben Bronanke", "Raffaello Brollieri", "Wolfgang Amadeus Brozart", "Sen. John Breaux",
            "Salvador Brali", "Giacbrometti", "Landbro Calrissian", "G.I. Bro", "Sonia Brotomayor",
            "Broach K", "Brosama bin Laden", "Khalid Sheik Brohammed", "Nancy Pebrosi",
            "Will Broldham", "Sandra Broh", "Brozymandias", "Bro Vaughan", "Erbrol Flynn",
            "Kareem Abdul-Jabbro", "Bill Brodley", "Fats Bromino", "Brollie Fingers",
            "Ringbro Starr", "Brorence Henderson", "Don Breaux", "Broseidon",
            "Brohim", "Brosius", "Kurt Brobain", "Brody Jenner", "Tom Brody", "Alec Broldwin",
            "T-Brone Burnett", "Broald Dahl", "Broland the Thompson Gunner", "Broe Biden",
            "Bromagnon Man", "Brjoron Borg", "George Brahshington Carver", "James Francbro",
            "Bro Jo White", "Barack Brobama", "Massibro Ambrosini", "Brose Feliciano",
            "Dom DiMaggibro", "Brokely Carmichael", "Bro-klyn Dekker", "Brodi Al-Fayed",
            "Hermann Brorschach", "Magnetbro", "Brol' Dirty Bastard", "Shaquille brO'Neal",
            "Muggsy Brogues"};

    
    @Override
    public void onDisable() {
        log.info("CoolStoryBro v"+pver+" disabled. Later bro.");
    }

    @Override
    public void onEnable() {
        PluginManager pm = this.getServer().getPluginManager();
        
        // Arrays.asList is backed by the array, so shuffling the list reorders bronames itself;
        // the first name handed out is then a random entry rather than the array's first literal.
        Collections.shuffle(Arrays.asList(bronames));
        
        // setupPermissions settles useperms before the join listener is registered.
        this.setupPermissions();
        this.setupHelp();
        
        // Registers the listener for joins; it only assigns names while bromode is true.
        pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);

        log.info("CoolStoryBro "+pver+" enabled");
        // Reads the name of whichever plugin is first in the manager's plugin array, which may be
        // any loaded plugin, this one included.
        log.info(pm.getPlugins()[0].getDescription().getName()+": Cool plugin bro");
        log.info("CoolStoryBro: Thanks bro");
        log.info(pm.getPlugins()[0].getDescription().getName()+": No prob bro");
    }
    
    private void setupHelp() {
        // The Help plugin is optional; when found, each /bro subcommand is registered with it
        // alongside the permission node that broCommand checks for it.
        Plugin plughelp = this.getServer().getPluginManager().getPlugin("Help");

        if (plughelp != null) {
            Help helpPlugin = (Help) plughelp;
            helpPlugin.registerCommand("help CoolStoryBro", "Help for all CSB commands", this, true);
            helpPlugin.registerCommand("bro", "Info about CoolStoryBro", this, false);
            helpPlugin.registerCommand("bro on", "Enables bro mode", this, new String[] { "CoolStoryBro.toggle" });
            helpPlugin.registerCommand("bro off", "Disables bro mode", this, new String[] { "CoolStoryBro.toggle" });
            helpPlugin.registerCommand("bro reset", "Resets all bro names", this, new String[] { "CoolStoryBro.reset.all" });
            helpPlugin.registerCommand("bro reset [username]", "Resets someone's bro name", this, new String[] { "CoolStoryBro.reset" });
            log.info("CoolStoryBro: 'Help' support enabled.");
        }
        else {
            log.info("CoolStoryBro: 'Help' isn't detected. Use '/bro help' for assistance.");
        }
    }
    
    private void setupPermissions() {
        // permissionHandler is static, so once a handler is found it survives a disable/enable
        // cycle and this lookup is skipped.
        if (permissionHandler != null) {
            return;
        }

        Plugin permissionsPlugin = this.getServer().getPluginManager().getPlugin("Permissions");

        if (permissionsPlugin == null) {
            log.info("CoolStoryBro: Permission system not detected, using Bukkit permissions");
            useperms = false;
            return;
        }

        useperms = true;
        // getHandler supplies the object that hasPerm queries whenever useperms is true.
        permissionHandler = ((Permissions) permissionsPlugin).getHandler();
        log.info("CoolStoryBro: Found and will use plugin "+permissionsPlugin.getDescription().getFullName());
    }

    /**
     * Answers whether sender may use perm, writing a log line for every branch taken. Non-player
     * senders such as the console are always allowed. For players, useperms picks the backend:
     * with it true the Permissions handler decides, otherwise Bukkit's hasPermission does.
     */
    public boolean hasPerm(CommandSender sender, String perm)
    {
      if(sender instanceof Player)
      {
        log.info("is a player");
          Player player = (Player)sender;

        if(this.useperms)
          {
          log.info("useperms is true");
          if (!permissionHandler.has(player, perm))
            {
            log.info("not allowed");
                  return false;
                }
          log.info("is allowed");
          return true;
              }
        else if(!sender.hasPermission(perm))
          {
          log.info("using bukkit perms, not allowed");
                return false;
              }
        log.info("using bukkit perms, is allowed");
        return true;
          }
        log.info("is not a player, is allowed");
      return true;
        }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
      
        String commandName = command.getName().toLowerCase();
        if(commandName.equals("bro")){
            broCommand(sender, args);
        } else {
            sender.sendMessage(ChatColor.RED+"[CSB] Unknown command received, what'd you do bro?");
        }
        // Returning true for every command, known or not, keeps Bukkit from printing the command's
        // usage text; all feedback comes from the messages above.
        return true;
    }
    
    /**
     * The two branches print the same lines; only the padding between each command and its
     * description differs for players and for other senders.
     */
    public void needHelp(CommandSender sender){
        if(sender instanceof Player){
            sender.sendMessage(ChatColor.GOLD+"---------- "+ChatColor.BLUE+"CoolStoryBro v"+pver+" by brodev"+ChatColor.GOLD+" ----------");
            sender.sendMessage(ChatColor.GREEN+"/bro on                       "+ChatColor.AQUA+"Turns on bro mode");
            sender.sendMessage(ChatColor.GREEN+"/bro off                      "+ChatColor.AQUA+"Turns off bro mode");
            sender.sendMessage(ChatColor.GREEN+"/bro reset                   "+ChatColor.AQUA+"Resets all bro names");
            sender.sendMessage(ChatColor.GREEN+"/bro reset [username]    "+ChatColor.AQUA+"Resets someone's username");
        } else {
            sender.sendMessage(ChatColor.GOLD+"---------- "+ChatColor.BLUE+"CoolStoryBro v"+pver+" by brodev"+ChatColor.GOLD+" ----------");
            sender.sendMessage(ChatColor.GREEN+"/bro on                  "+ChatColor.AQUA+"Turns on bro mode");
            sender.sendMessage(ChatColor.GREEN+"/bro off                 "+ChatColor.AQUA+"Turns off bro mode");
            sender.sendMessage(ChatColor.GREEN+"/bro reset               "+ChatColor.AQUA+"Resets all bro names");
            sender.sendMessage(ChatColor.GREEN+"/bro reset [username]    "+ChatColor.AQUA+"Resets someone's username");
        }
    }
    
    /**
     * Restores each online player's display name to their account name; broCommand calls this when
     * bro mode is turned off.
     */
    public void removeAllBronames(){
        Player[] allbros = this.getServer().getOnlinePlayers();
        for(int i=0; i<allbros.length; i++)
        {
            allbros[i].setDisplayName(allbros[i].getName());
        }
    }
    
    /**
     * Each online player takes the current index 0 and the array is reshuffled before the next
     * player, so names are drawn one at a time the same way the join listener draws them.
     */
    public void resetAllBronames(){
        Player[] allbros = this.getServer().getOnlinePlayers();
        for(int i=0; i<allbros.length; i++)
        {
            allbros[i].setDisplayName(bronames[0]);
            Collections.shuffle(Arrays.asList(bronames));
        }
    }
    
    /**
     * Returns false when getPlayer finds no player for the name, letting broCommand report "not
     * found"; on success the player gets index 0 and the pool is reshuffled.
     */
    public boolean resetBroname(String playername){
        if(this.getServer().getPlayer(playername)!=null){
            this.getServer().getPlayer(playername).setDisplayName(bronames[0]);
            Collections.shuffle(Arrays.asList(bronames));
            return true;
        }
        return false;
    }
    
    public void forbidPerms(CommandSender sender){
        sender.sendMessage(ChatColor.RED+"[CSB] Sorry bro, but I can't let you do that.");
    }
    
    /**
     * Dispatches on args[0] case-insensitively; no arguments, "help" or "?" print the help text,
     * and anything unmatched falls through to the error message at the end.
     */
    public void broCommand(CommandSender sender, String[] args){
        if(args.length==0){
            needHelp(sender);
            return;
        }
        if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")){
            needHelp(sender);
            return;
        }
        if(args[0].equalsIgnoreCase("on")){
            if(!hasPerm(sender, "CoolStoryBro.toggle")){
                forbidPerms(sender);
                return;
            }
            CoolStoryBro.bromode=true;
            // Names are reassigned to every online player even if bro mode was already on.
            resetAllBronames();
            sender.sendMessage(ChatColor.AQUA+"[CSB] Bro mode enabled!");
            return;
        }
        if(args[0].equalsIgnoreCase("off")){
            if(!hasPerm(sender, "CoolStoryBro.toggle")){
                forbidPerms(sender);
                return;
            }
            // Clearing the flag stops the join listener from naming players who join later.
            CoolStoryBro.bromode=false;
            removeAllBronames();
            sender.sendMessage(ChatColor.AQUA+"[CSB] Bro mode disabled.");
            return;
        }
        if(args[0].equalsIgnoreCase("reset")){
            // Only exactly two arguments target one player; any other count takes the else branch.
            // For example "/bro reset" and "/bro reset Steve extra" (three arguments) both reset
            // every online player's name, and need CoolStoryBro.reset.all rather than
            // CoolStoryBro.reset.
            if(args.length==2){
                if(!hasPerm(sender, "CoolStoryBro.reset")){
                    forbidPerms(sender);
                    return;
                }
                if(resetBroname(args[1]))
                    sender.sendMessage(ChatColor.AQUA+"[CSB] Successfully reset the bro name of "+args[1]+".");
                else
                    sender.sendMessage(ChatColor.RED+"[CSB] Player "+args[1]+" not found.");
                return;
            } else {
                if(!hasPerm(sender, "CoolStoryBro.reset.all")){
                    forbidPerms(sender);
                    return;
                }
                resetAllBronames();
                sender.sendMessage(ChatColor.AQUA+"[CSB] All bro names reset.");
                return;
            }
        }
        // Reached by any first argument other than help, ?, on, off or reset.
        sender.sendMessage(ChatColor.RED+"[CSB] You're not making any sense bro. Type "+ChatColor.GREEN+"/bro help"+ChatColor.RED+" for a list of commands.");
    }
}
