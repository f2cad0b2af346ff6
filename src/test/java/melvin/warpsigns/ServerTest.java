package melvin.warpsigns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server in a fresh folder, which loads WarpSigns from its plugin.yml, and
 * drives it through the console's lines.
 */
abstract class ServerTest {
    @TempDir
    Path folder;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    private Console console;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(folder.toFile(), new PrintStream(out, true, "UTF-8"));
        server.start();
        console = new Console(server);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Performs the console lines and returns what they printed. */
    String run(String... lines) throws UnsupportedEncodingException {
        out.reset();
        for (String line : lines) {
            console.perform(line);
        }
        return out.toString("UTF-8");
    }

    Path configFile() {
        return folder.resolve("plugins/WarpSigns/config.yml");
    }

    String config() throws IOException {
        return new String(Files.readAllBytes(configFile()), StandardCharsets.UTF_8);
    }
}
