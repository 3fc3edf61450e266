// The example: a short console over the host. Reads lines from standard input and prints what
// each one caused. Usage: Console [worldFolder] (default run/world, kept between runs).
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import host.Host;
import io.github.lightman314.lightmanscurrency.api.money.MoneyAPI;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Host.LOG is static and only grows, so printed is the index of the first log line not yet shown;
 * flush moves it forward and it is never reset during a run.
 */
public class Console {
    private static int printed;

    public static void main(String[] args) throws Exception {
        // A relative folder such as the default resolves against the working directory, and Host
        // creates it if it is missing.
        Path world = Path.of(args.length > 0 ? args[0] : "run/world");
        Host host = new Host(world);
        System.out.println("World " + world.toAbsolutePath() + " loaded. Type lines; quit to stop.");
        // Shows the lines that booting the host and loading the mod logged, before any input is
        // read.
        flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed, so input
            // scripts can carry comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Both quit and end of input leave the loop, and either way host.stop still runs and
            // its log lines are flushed.
            if (line.equals("quit")) break;
            try {
                run(host, line);
            } catch (Exception e) {
                // A bad line does not end the console. For example, "move bob 1" throws an
                // ArrayIndexOutOfBoundsException for the missing w[3], its message is printed
                // here, and the next line is read.
                System.out.println("  ! " + e.getMessage());
            }
            flush();
        }
        host.stop();
        flush();
    }

    private static void run(Host host, String line) throws Exception {
        if (line.startsWith("/")) {
            // A slash line runs as a command from the local player's name, which is set by the
            // first join or by "as".
            if (host.client.f_91074_ == null) throw new IllegalStateException("no local player: join first");
            host.command(host.client.f_91074_.m_6302_(), line);
            return;
        }
        // The first word chooses the action and arg is the second word or null. Later words are
        // read by index, so a missing one throws.
        String[] w = line.split("\\s+");
        String arg = w.length > 1 ? w[1] : null;
        switch (w[0]) {
            // Only a literal third word "op" gives permission level 2. For example, "join bob op".
            case "join" -> host.join(arg, w.length > 2 && w[2].equals("op"));
            case "leave" -> host.leave(arg);
            case "as" -> host.playAs(arg);
            case "team" -> host.team(arg, w.length > 2 ? w[2] : null);
            case "move" -> host.move(arg, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "give" -> host.give(arg, w[2]);
            case "respawn" -> host.respawn(arg);
            // "tick" with no count runs a single tick.
            case "tick" -> host.tick(arg == null ? 1 : Integer.parseInt(arg));
            // With no argument, parseDouble(null) throws, and main prints the error.
            case "wait" -> host.waitSeconds(Double.parseDouble(arg));
            case "key" -> {
                host.press(Host.keyCode(arg));
                host.release(Host.keyCode(arg));
            }
            case "press" -> host.press(Host.keyCode(arg));
            case "release" -> host.release(Host.keyCode(arg));
            case "click" -> host.click(Double.parseDouble(arg), Double.parseDouble(w[2]));
            case "scroll" -> host.scroll(Double.parseDouble(arg));
            case "frame" -> {
                GuiGraphics g = host.frame();
                if (g.drawn.isEmpty()) System.out.println("  (nothing drawn)");
                // Removes each section sign together with the character after it, so "§cRed"
                // prints as "Red".
                g.drawn.forEach(d -> System.out.println("  | " + d.replaceAll("\u00a7.", "")));
            }
            case "config" -> host.openConfig();
            case "save" -> host.save();
            // With no name, host.player(null) throws "No player null".
            case "wallet" -> System.out.println("  wallet " + arg + ": "
                    + MoneyAPI.API.GetPlayersMoneyHandler(host.player(arg)).getStoredCoins());
            default -> throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /** New log lines since the last call; a run of the same line is shown once with its count. */
    private static void flush() {
        List<String> log = Host.LOG;
        while (printed < log.size()) {
            String line = log.get(printed);
            int n = 1;
            while (printed + n < log.size() && log.get(printed + n).equals(line)) n++;
            System.out.println("  " + line + (n > 1 ? "  x" + n : ""));
            printed += n;
        }
    }
}
