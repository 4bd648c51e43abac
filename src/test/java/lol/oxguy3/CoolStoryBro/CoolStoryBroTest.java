/*
 * Runs the plug-in on a console server fed scripted lines and checks what it prints. Each test
 * builds the console input. run loads the plugin.yml files, enables them in order and feeds the
 * lines, while printed captures System.out for the whole session. The plug-in keeps its mode and
 * permission settings in static fields, so resetStatics puts them back before each test, and a
 * test may change them before calling run to start from another state.
 */
package lol.oxguy3.CoolStoryBro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the plug-in as the stand-in server loads it, with the lines its console takes. */
class CoolStoryBroTest {
    /**
     * A relative path, so the tests must run with the project root as the working directory.
     */
    static final String PLUGIN = "src/main/resources/plugin.yml";
    /**
     * Read once from a fresh instance; assertBroName accepts only names from this list.
     */
    static final List<String> BRONAMES = Arrays.asList(new CoolStoryBro().bronames);

    /**
     * Every test shares the loaded class, so without this the static state would carry over from
     * one test to the next; tests that need bro mode off set it after this runs.
     */
    @BeforeEach
    void resetStatics() {
        CoolStoryBro.bromode = true;
        CoolStoryBro.permissionHandler = null;
        CoolStoryBro.useperms = false;
    }

    interface Session {
        void run() throws Exception;
    }

    /** Runs the session and gives back all it printed, one entry a line. */
    static List<String> printed(Session session) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush, with UTF-8 on both the write and read side, so the section sign in colour
        // codes survives the round trip.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            session.run();
        } finally {
            // Restored in finally so that a failing session does not leave later output captured.
            System.setOut(stdout);
        }
        // split drops trailing empty pieces, so the last entry is the last printed line, which the
        // disable test relies on.
        return Arrays.asList(printed.toString("UTF-8").split("\n"));
    }

    /** A server session that loads the given plugin.yml files (the plug-in's own when none) and reads the console lines. */
    static List<String> run(String console, String... descriptors) throws Exception {
        // With no descriptors, only the plug-in's own plugin.yml loads; reaching the end of the
        // input string ends the session just as stop does.
        return printed(() -> new Server().run(descriptors.length > 0 ? descriptors : new String[] {PLUGIN},
                new BufferedReader(new StringReader(console))));
    }

    static long count(List<String> lines, String part) {
        return lines.stream().filter(line -> line.contains(part)).count();
    }

    static void assertBroName(List<String> lines, String player) {
        // Keeps the last list line for the player, so a later list overrides an earlier one; for
        // "Al: X" the name is what follows the player name plus two characters, here X. With no
        // such line, orElseThrow fails the test.
        String shown = lines.stream().filter(line -> line.startsWith(player + ": ")).reduce((a, b) -> b).orElseThrow();
        assertTrue(BRONAMES.contains(shown.substring(player.length() + 2)), shown);
    }

    @Test
    void enableGreetsAndDisableSaysLater() throws Exception {
        // stop ends the loop before any command runs, so only enable and disable output appears,
        // and the disable message must be the final line.
        List<String> lines = run("stop\n");
        assertTrue(lines.contains("CoolStoryBro: Permission system not detected, using Bukkit permissions"));
        assertTrue(lines.contains("CoolStoryBro: 'Help' isn't detected. Use '/bro help' for assistance."));
        assertTrue(lines.contains("CoolStoryBro: Cool plugin bro"));
        assertEquals("CoolStoryBro v0.2 disabled. Later bro.", lines.get(lines.size() - 1));
    }

    @Test
    void joiningPlayerGetsABroName() throws Exception {
        assertBroName(run("join Al\nlist\n"), "Al");
    }

    @Test
    void broHelpAndQuestionMarkPrintTheHelpInEachLayout() throws Exception {
        // Four help prints: bare bro, bro help and bro ? from the console, plus bro help typed by
        // Al; console and player lines use different padding.
        List<String> lines = run("join Al\nbro\nbro help\nbro ?\nas Al bro help\n");
        assertEquals(4, count(lines, "Turns on bro mode"));
        assertTrue(lines.contains("\u00a7a/bro on                  \u00a7bTurns on bro mode"));
        assertTrue(lines.contains("[Al] \u00a7a/bro on                       \u00a7bTurns on bro mode"));
    }

    @Test
    void broOffGivesNamesBackAndBroOnHandsOutBroNames() throws Exception {
        // Al is an operator, so the server's default permission lets Al toggle; Bo joins while bro
        // mode is off and keeps the plain name until bro on.
        List<String> lines = run("op Al\njoin Al\nas Al bro off\njoin Bo\nlist\nas Al bro on\nlist\n");
        assertTrue(lines.contains("[Al] \u00a7b[CSB] Bro mode disabled."));
        assertTrue(lines.containsAll(List.of("Al: Al", "Bo: Bo")));
        assertTrue(lines.contains("[Al] \u00a7b[CSB] Bro mode enabled!"));
        assertBroName(lines, "Al");
        assertBroName(lines, "Bo");
    }

    @Test
    void resetGivesEveryoneABroName() throws Exception {
        // Set after resetStatics so that reset is tested with bro mode off; the console passes
        // every permission check.
        CoolStoryBro.bromode = false;
        List<String> lines = run("join Al\nbro reset\nlist\n");
        assertTrue(lines.contains("\u00a7b[CSB] All bro names reset."));
        assertBroName(lines, "Al");
    }

    @Test
    void resetOfOnePlayerNeedsThemOnline() throws Exception {
        CoolStoryBro.bromode = false;
        // al finds Al because player lookup ignores case, and the success message echoes the name
        // as typed.
        List<String> lines = run("join Al\nbro reset al\nbro reset Zed\nlist\n");
        assertTrue(lines.contains("\u00a7b[CSB] Successfully reset the bro name of al."));
        assertTrue(lines.contains("\u00a7c[CSB] Player Zed not found."));
        assertBroName(lines, "Al");
    }

    @Test
    void unknownWordMakesNoSense() throws Exception {
        assertEquals(1, count(run("bro dance\n"), "You're not making any sense bro."));
    }

    @Test
    void playerWithoutTheNodeIsRefusedAndNothingChanges() throws Exception {
        // Al is not an operator and no permissions plug-in is loaded, so all three commands are
        // refused and the static mode stays on.
        List<String> lines = run("join Al\nas Al bro off\nas Al bro reset\nas Al bro reset Al\nlist\n");
        assertEquals(3, count(lines, "[Al] \u00a7c[CSB] Sorry bro, but I can't let you do that."));
        assertTrue(CoolStoryBro.bromode);
        assertBroName(lines, "Al");
    }

    @Test
    void commandOtherThanBroIsUnknown() throws Exception {
        // Calls onCommand directly, because the server would route brew to no plug-in and print
        // its own unknown-command line instead.
        List<String> lines = printed(() -> new CoolStoryBro().onCommand(new Player(new Server(), "Al"),
                new Command("brew"), "brew", new String[0]));
        assertEquals(1, count(lines, "[Al] \u00a7c[CSB] Unknown command received"));
    }

    @Test
    void permissionsPluginDecidesForPlayers() throws Exception {
        // Permissions loads first so the plug-in finds it on enable, and the console's perm line
        // grants Al the node. Bo is an operator but lacks the node and is refused, so the handler,
        // not operator status, decides.
        List<String> lines = run("perm Al CoolStoryBro.toggle\njoin Al\nop Bo\njoin Bo\nas Al bro off\nas Bo bro on\n",
                "stubs/Permissions.yml", PLUGIN);
        assertTrue(lines.contains("CoolStoryBro: Found and will use plugin Permissions v0.0-stand-in"));
        assertTrue(lines.contains("[Al] \u00a7b[CSB] Bro mode disabled."));
        assertTrue(lines.contains("[Bo] \u00a7c[CSB] Sorry bro, but I can't let you do that."));
    }

    @Test
    void helpPluginListsTheSixEntries() throws Exception {
        // Help loads first so the plug-in's registrations reach it; the six entries are checked in
        // registration order from the first one.
        List<String> lines = run("help\n", "stubs/Help.yml", PLUGIN);
        assertTrue(lines.contains("CoolStoryBro: 'Help' support enabled."));
        int first = lines.indexOf("/help CoolStoryBro - Help for all CSB commands");
        assertEquals(List.of("/help CoolStoryBro - Help for all CSB commands", "/bro - Info about CoolStoryBro",
                "/bro on - Enables bro mode", "/bro off - Disables bro mode", "/bro reset - Resets all bro names",
                "/bro reset [username] - Resets someone's bro name"), lines.subList(first, first + 6));
    }
}
